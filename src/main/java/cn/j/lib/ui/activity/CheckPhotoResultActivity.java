/*
 * Shows the result of a photo quality check for the image named by the "fileName" extra, using an
 * "imageQuality" extra that holds an error code and a score separated by one space. onCreate reads
 * the extras and picks one of two image views by "isSelect". showViewData then loads the image,
 * sorts the score into three bands and has showDiffTipView turn the error code into reason lines.
 * Only the two upper bands give the confirm button a click listener, so only they can return
 * RESULT_OK. Back handling depends on isSelect.
 */
package cn.j.lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.j.lib.JcnApplication;
import cn.j.lib.R;
import cn.j.lib.wedgit.GlideRoundTransform;

import com.bumptech.glide.Glide;

/**
 * 照片质量识别结果界面
 */

public class CheckPhotoResultActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * imageQuality has the form "errorCode score", for example "5 72"; fileName is handed to Glide
     * as the load source.
     */
    private String imageQuality, fileName;
    private TextView resultTv, scoreDataTv, reasonTv, sureButton;
    private ImageView selectResultView, takeResultView;
    private boolean isSelect; // true: 从相册选择，false:拍照
    private View bgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_photo_result);
        // Read before the visibility branch below, which depends on it; a missing extra means
        // false, the camera case.
        isSelect = getIntent().getBooleanExtra("isSelect", false);

        sureButton = findViewById(R.id.tv_ok);
        // The back arrow shares onClick, which routes it through onBackPressed so the isSelect
        // result rule applies to it too.
        findViewById(R.id.picture_left_back).setOnClickListener(this);
        bgView = findViewById(R.id.bg_rl);
        resultTv = findViewById(R.id.result_tv);
        scoreDataTv = findViewById(R.id.score_data);
        reasonTv = findViewById(R.id.reason_tv);
        selectResultView = findViewById(R.id.select_result_iv);
        takeResultView = findViewById(R.id.take_result_iv);
        // The camera case gets a white background and shows takeResultView; both views receive the
        // same image later, and only their visibility differs.
        if (!isSelect) {
            bgView.setBackgroundResource(R.color.white);
            takeResultView.setVisibility(View.VISIBLE);
            selectResultView.setVisibility(View.INVISIBLE);
        } else {
            takeResultView.setVisibility(View.INVISIBLE);
            selectResultView.setVisibility(View.VISIBLE);
        }
        fileName = getIntent().getStringExtra("fileName");
        imageQuality = getIntent().getStringExtra("imageQuality");
        // A missing or empty value becomes "0 0": error code 0 adds no reason lines, and score 0
        // falls into the lowest band.
        if (TextUtils.isEmpty(imageQuality)) {
            imageQuality = "0 0";
        }
        // Runs last because it reads every view and extra set above.
        showViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JcnApplication.getLifeCycleListener() != null){
            JcnApplication.getLifeCycleListener().onResume(CheckPhotoResultActivity.class.getSimpleName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (JcnApplication.getLifeCycleListener() != null){
            JcnApplication.getLifeCycleListener().onPause(CheckPhotoResultActivity.class.getSimpleName());
        }
    }

    private void showViewData() {
        // Both views load the same file with the same rounding transform, so whichever view is
        // visible already holds the image.
        Glide.with(this).load(fileName).transform(new GlideRoundTransform(5)).into(selectResultView);
        Glide.with(this).load(fileName).transform(new GlideRoundTransform(5)).into(takeResultView);

        // Needs at least two space-separated integers; a single token throws
        // ArrayIndexOutOfBoundsException and non-numeric text throws NumberFormatException.
        int errorCode = Integer.parseInt(imageQuality.split(" ")[0]);
        int score = Integer.parseInt(imageQuality.split(" ")[1]);

        scoreDataTv.setText(score + "");
        // Bands are below 60, 60 to 89, and 90 or more; for example, 72 takes the middle branch,
        // showing reasons and enabling the confirm button.
        if (score < 60) {
            scoreDataTv.setTextColor(getResources().getColor(R.color.cant_use));
            resultTv.setTextColor(getResources().getColor(R.color.cant_use));
            resultTv.setText(R.string.result_cant_tv);
            reasonTv.setVisibility(View.VISIBLE);
            // No click listener is attached in this band, so the grey button cannot confirm.
            sureButton.setBackgroundResource(R.mipmap.login_btn_gery);
        } else if (score < 90) {
            scoreDataTv.setTextColor(getResources().getColor(R.color.inadequate_use));
            resultTv.setTextColor(getResources().getColor(R.color.inadequate_use));
            resultTv.setText(R.string.result_inadequate_tv);
            sureButton.setBackgroundResource(R.mipmap.login_shiyong_btn);
            reasonTv.setVisibility(View.VISIBLE);
            sureButton.setOnClickListener(this);
        } else {
            scoreDataTv.setTextColor(getResources().getColor(R.color.perfect));
            resultTv.setTextColor(getResources().getColor(R.color.perfect));
            resultTv.setText(R.string.result_perfect_tv);
            sureButton.setBackgroundResource(R.mipmap.login_shiyong_btn);
            // Reasons are hidden in the top band, although showDiffTipView still fills in the
            // text.
            reasonTv.setVisibility(View.INVISIBLE);
            sureButton.setOnClickListener(this);
        }
        showDiffTipView(errorCode);
    }

    /**
     * Builds newline-separated reason text. Codes below 1000 are bit flags, and each set bit adds
     * its message in bit order: 5 = 0x1 | 0x4 gives eye_occlusion, then photo_blurry. 1004, 1005
     * and 1006 each pick one message; any other code of 1000 or more leaves the text empty.
     */
    private void showDiffTipView(int errorCode) {
        StringBuffer stringBuffer = new StringBuffer();
        if (errorCode < 1000) {
            if ((errorCode & 0x1) == 1) {
                stringBuffer.append(getString(R.string.eye_occlusion));
            }
            if ((errorCode & 0x2) == 2) {
                // A separator is added only after an earlier entry, so the text never starts with
                // a line break.
                if (!stringBuffer.toString().isEmpty()){
                    stringBuffer.append("\n");
                }
                stringBuffer.append(getString(R.string.face_occlusion));
            }
            if ((errorCode & 0x4) == 4) {
                if (!stringBuffer.toString().isEmpty()){
                    stringBuffer.append("\n");
                }
                stringBuffer.append(getString(R.string.photo_blurry));
            }
            if ((errorCode & 0x8) == 8) {
                if (!stringBuffer.toString().isEmpty()){
                    stringBuffer.append("\n");
                }
                stringBuffer.append(getString(R.string.photo_illumination));
            }
            if ((errorCode & 0x10) == 16) {
                if (!stringBuffer.toString().isEmpty()){
                    stringBuffer.append("\n");
                }
                stringBuffer.append(getString(R.string.yaw_range));
            }
            if ((errorCode & 0x20) == 32) {
                if (!stringBuffer.toString().isEmpty()){
                    stringBuffer.append("\n");
                }
                stringBuffer.append(getString(R.string.pitch_up_camera));
            }
            if ((errorCode & 0x40) == 64) {
                if (!stringBuffer.toString().isEmpty()){
                    stringBuffer.append("\n");
                }
                stringBuffer.append(getString(R.string.pitch_down_camera));
            }
            if ((errorCode & 0x80) == 128) {
                if (!stringBuffer.toString().isEmpty()){
                    stringBuffer.append("\n");
                }
                stringBuffer.append(getString(R.string.emoji_big));
            }
            if ((errorCode & 0x100) == 256) {
                if (!stringBuffer.toString().isEmpty()){
                    stringBuffer.append("\n");
                }
                stringBuffer.append(getString(R.string.face_block_reason));
            }
        }
        // These exact codes are 1000 or more, so the bit block has not run and the buffer is still
        // empty; no newline is added.
        if (errorCode == 1004) {
            if (!stringBuffer.toString().isEmpty()){
                stringBuffer.append("\n");
            }
            stringBuffer.append(getString(R.string.far_reason));
        }
        if (errorCode == 1005) {
            if (!stringBuffer.toString().isEmpty()){
                stringBuffer.append("\n");
            }
            stringBuffer.append(getString(R.string.near_reason));
        }
        if (errorCode == 1006) {
            if (!stringBuffer.toString().isEmpty()){
                stringBuffer.append("\n");
            }
            stringBuffer.append(getString(R.string.out_reason));
        }
        reasonTv.setText(stringBuffer);
    }

    @Override
    public void onClick(View v) {
        // Any other click comes from sureButton, which has this listener only in the two upper
        // bands.
        if (v.getId() == R.id.picture_left_back){
            onBackPressed();
        }else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A gallery pick returns result code 100 and closes; the camera case uses default back
        // handling, which leaves the default RESULT_CANCELED.
        if (isSelect) {
            setResult(100);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
