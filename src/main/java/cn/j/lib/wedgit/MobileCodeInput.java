package cn.j.lib.wedgit;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

/**
 * 验证码输入视图: a native input box laid over the Unity view at the given pixel rectangle.
 * Each change of the code is sent to the login panel.
 */
public class MobileCodeInput {
    private static final int CODE_LENGTH = 6;
    private static EditText codeView;

    public static void createView(double width, double height, double left, double top, double textSize, Activity activity) {
        activity.runOnUiThread(() -> {
            destroyView();
            EditText view = new EditText(activity);
            view.setInputType(InputType.TYPE_CLASS_NUMBER);
            view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);
            view.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    UnityPlayer.UnitySendMessage("UI_LoginPanel", "OnInputCodeChanged", s.toString());
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height);
            params.leftMargin = (int) left;
            params.topMargin = (int) top;
            activity.addContentView(view, params);
            view.requestFocus();
            codeView = view;
        });
    }

    public static void setInputCodeVisible(boolean isVisible) {
        EditText view = codeView;
        if (view != null) {
            view.post(() -> view.setVisibility(isVisible ? EditText.VISIBLE : EditText.GONE));
        }
    }

    public static void destroyView() {
        EditText view = codeView;
        codeView = null;
        if (view != null && view.getParent() != null) {
            view.post(() -> ((ViewGroup) view.getParent()).removeView(view));
        }
    }
}
