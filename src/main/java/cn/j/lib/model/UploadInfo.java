/*
 * Response model holding a MIME type and a list of upload detail entries, filled when the response
 * is deserialized; the getter returns the stored list itself.
 */
package cn.j.lib.model;

import java.util.List;

public final class UploadInfo {

    /**
     * mime类型
     */
    private String mimeType;

    /**
     * 上传详情列表
     */
    private List<UploadDetailInfo> uploadInfoList;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public List<UploadDetailInfo> getUploadInfoList() {
        return uploadInfoList;
    }

    public void setUploadInfoList(List<UploadDetailInfo> uploadInfoList) {
        this.uploadInfoList = uploadInfoList;
    }
}
