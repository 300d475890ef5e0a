/*
 * Built by PostPublishPresenter.uploadMedia for each uploaded item and sent inside the publish
 * request; it has only setters.
 */
package cn.j.lib.model;

/**
 * One uploaded picture or video of a post: where it was uploaded to and its size; a video also
 * carries its uploaded cover.
 */
public class MomentUploadMedia {

    private String url;

    /**
     * Null for a picture, and for a video that has no saved cover.
     */
    private String coverUrl;

    /**
     * Taken from the bounds of the cover (video) or of the sent file (picture), else the size the
     * media store reported.
     */
    private int width;

    private int height;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
