/*
 * Filled by Gson from one list entry; name and url also have setters so an entry can be made in
 * code, while styleId only comes from a reply.
 */
package cn.j.lib.model;

/**
 * One style of stylize/list: its id, name and preview url.
 */
public class StyleData {

    private String styleId;

    private String name;

    private String url;

    public String getStyleId() {
        return styleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
