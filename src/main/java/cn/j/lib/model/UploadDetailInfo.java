/*
 * Read-only, filled by Gson from api/getUploadInfo; PostPublishPresenter.upload takes the first
 * entry, PUTs the file to uploadUrl and returns url.
 */
package cn.j.lib.model;

/**
 * Where to upload one file (uploadUrl, taken by HttpApi.uploadFile as a PUT) and the url the file
 * has once uploaded.
 */
public class UploadDetailInfo {

    private String uploadUrl;

    private String url;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getUrl() {
        return url;
    }
}
