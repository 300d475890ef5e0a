/*
 * Read-only holder that Gson fills from a reply; each reply fills the field its endpoint returns,
 * and a field the reply lacks stays null.
 */
package cn.j.lib.model;

/**
 * Reply of stylize/upload (imageId of the stored picture) and stylize/convert (url of the result).
 */
public class ImgData {

    private String imageId;

    private String url;

    public String getImageId() {
        return imageId;
    }

    public String getUrl() {
        return url;
    }
}
