/*
 * Request body carrying a single foreground/background flag beside the inherited client
 * environment.
 */
package cn.j.lib.model;

public class SwitchBackgroundRequest extends BaseRequest {

    /**
     * 是否在后台
     */
    public boolean background;

}
