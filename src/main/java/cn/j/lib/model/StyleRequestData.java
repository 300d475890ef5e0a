/*
 * Setters only; an unset field stays null and a default Gson omits nulls, so the list call sends
 * no imageId or styleId.
 */
package cn.j.lib.model;

/**
 * Body of stylize/list (clientEnv only) and stylize/convert (imageId and styleId).
 */
public class StyleRequestData extends BaseRequest {

    private String imageId;

    private String styleId;

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }
}
