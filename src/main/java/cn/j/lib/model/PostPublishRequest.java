/*
 * Holds a post to publish: its text, a list of image tags, an integer visibility setting, an
 * integer post type and a list of media items. Callers fill it through the setters and pass it to
 * HttpApi.postPublish, which sets the client environment before it is sent as the request body. No
 * setter checks or copies its argument, so the request keeps the caller's own list objects.
 */
package cn.j.lib.model;

import java.util.List;

public final class PostPublishRequest extends BaseRequest {

    private String content;

    private List<ImageTag> tagList;

    private int visibleStatus;

    private int postType;

    private List<MomentUploadMedia> multimediaList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<ImageTag> tagList) {
        this.tagList = tagList;
    }

    public int getVisibleStatus() {
        return visibleStatus;
    }

    public void setVisibleStatus(int visibleStatus) {
        this.visibleStatus = visibleStatus;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public List<MomentUploadMedia> getMultimediaList() {
        return multimediaList;
    }

    public void setMultimediaList(List<MomentUploadMedia> multimediaList) {
        this.multimediaList = multimediaList;
    }
}
