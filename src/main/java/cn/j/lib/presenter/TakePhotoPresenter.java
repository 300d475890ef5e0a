/*
 * Sends counting statistics events for the photo-taking screens, with no view attached. Each
 * report parses a CommonStatusModel from the UrlConfig.COMMON_STATUS JSON template, fills in the
 * action, type, item and optional source, gives it a new random UUID and hands it to the base
 * class to send.
 */
package cn.j.lib.presenter;

import android.content.Context;

import cn.j.lib.model.CommonStatusModel;
import cn.j.lib.net2.UrlConfig;
import cn.j.lib.presenter.iview.IPostPublish;

import com.google.gson.Gson;

import java.util.UUID;

public final class TakePhotoPresenter extends BasePresenter<IPostPublish> {
    private String sourceFrom;

    @Override
    public void release() {
        unSubcription();
    }

    public TakePhotoPresenter(Context context) {
        super(context, null);
    }

    public final void setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    private final void reportPostCommonStatus(String typeId, String itemId) {
        // Parsed fresh on every call, so the setters below change only this report's object. If
        // parsing yields null, nothing is reported.
        CommonStatusModel commonModel = new Gson().fromJson(UrlConfig.COMMON_STATUS, CommonStatusModel.class);
        if (commonModel != null) {
            commonModel.setAction("count");
            commonModel.setTypeId(typeId);
            commonModel.setItemId(itemId);
            // When setSourceFrom was never called, the template's own subTypeId and from values
            // are kept.
            if (this.sourceFrom != null) {
                commonModel.setSubTypeId(this.sourceFrom);
                commonModel.setFrom(this.sourceFrom);
            }

            commonModel.setUuid(UUID.randomUUID().toString());
            super.reportCommonStatus(commonModel);
        }

    }

    /**
     * Both public reports share the type "registerB" and differ only in the item id.
     */
    public final void reportTakeFacePhotoExpCommonStatus() {
        this.reportPostCommonStatus("registerB", "Camera_exp");
    }

    public final void reportConfirmPhotoExpCommonStatus() {
        this.reportPostCommonStatus("registerB", "ConfirmPhoto_exp");
    }
}
