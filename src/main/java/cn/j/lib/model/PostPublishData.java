/*
 * Parsed by Gson from the draft JSON and only read afterwards; a field the JSON leaves out is
 * null, so callers check before use.
 */
package cn.j.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Post draft that Unity hands to PostPublishActivity as the "postData" JSON.
 */
public class PostPublishData {

    private String content;

    /**
     * An ArrayList so it can go as it is into PostPublishRequest.setTagList.
     */
    private ArrayList<ImageTag> tagList;

    private List<SourceData> sourceData;

    public String getContent() {
        return content;
    }

    public ArrayList<ImageTag> getTagList() {
        return tagList;
    }

    public List<SourceData> getSourceData() {
        return sourceData;
    }
}
