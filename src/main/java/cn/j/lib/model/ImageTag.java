/*
 * Holds one tag's name; Gson fills it from the post data, and it is written back out unchanged.
 */
package cn.j.lib.model;

/**
 * Tag of a post, given by Unity in the post data and sent back in the publish request.
 */
public class ImageTag {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
