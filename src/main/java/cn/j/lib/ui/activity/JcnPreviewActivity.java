/*
 * Extends the picture library's external preview so that deleting a photo also deletes it on the
 * server through HttpApi, and so that saved and deleted photos are recorded by origin id. Ids
 * gather in two lists while the screen is open. In onDestroy they go to Unity as JSON arrays, sent
 * to the "InitObj" object's DeletePhotoList and SavedPhotoList methods, and both lists are then
 * cleared.
 */
package cn.j.lib.ui.activity;

import android.annotation.SuppressLint;

import cn.j.lib.R;
import cn.j.lib.net2.HttpApi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ToastCompat;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JcnPreviewActivity extends PictureExternalPreviewActivity {
    private final ArrayList<Integer> deleteListId = new ArrayList<>();
    private final ArrayList<Integer> saveClickListId = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void deletePicture(List<LocalMedia> images, int position) {
        // An empty list or an out-of-range position closes the preview instead of deleting.
        if (images == null || images.isEmpty() || position >= images.size()) {
            finish();
            return;
        }
        super.deletePicture(images, position); //更新图片列表
        //删除自己服务器的图片
        int id = images.get(position).getOriginId();
        HttpApi.getInstance().deletePhoto(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                        // The inherited dialog is dismissed on both completion and error.
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dialog.dismiss();
                        ToastCompat.ShowToast(JcnPreviewActivity.this, getString(R.string.delete_fail));
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // An id is recorded only after the server returns a response; on error the
                        // list and images stay unchanged.
                        deleteListId.add(id);
                        if (images.size() > position) {
                            images.remove(position);
                            if (images.size() == 0) {  // 如果没图片了，直接返回并销毁当前界面
                                finish();
                            } else {
                                // 删除的是最后一张时，指向前一张
                                int newPosition = position;
                                // For example, with 3 images, deleting position 2 leaves size 2,
                                // which equals position, so newPosition becomes 1 and the title
                                // reads "2/2".
                                if (images.size() == position) {
                                    newPosition--;
                                }

                                JcnPreviewActivity.this.position = newPosition;
                                JcnPreviewActivity.this.tv_title.setText((newPosition + 1) + "/" + images.size());
                                JcnPreviewActivity.this.adapter.notifyDataSetChanged();
                                JcnPreviewActivity.this.viewPager.setCurrentItem(JcnPreviewActivity.this.position);

                            }
                        }
                    }
                });
    }


    @Override
    protected void OnSaveClick(List<LocalMedia> datas, int position) {
        super.OnSaveClick(datas, position);
        // Each save click adds the id, so saving the same photo twice lists it twice.
        Integer id = datas.get(position).getOriginId();
        saveClickListId.add(id);
    }

    @Override
    protected void onDestroy() {
        // Gson turns each list into a JSON array such as [12,15]; both are sent before the lists
        // are cleared and before super.onDestroy.
        UnityPlayer.UnitySendMessage("InitObj", "DeletePhotoList", new Gson().toJson(deleteListId));
        UnityPlayer.UnitySendMessage("InitObj", "SavedPhotoList", new Gson().toJson(saveClickListId));
        saveClickListId.clear();
        deleteListId.clear();
        super.onDestroy();
    }
}
