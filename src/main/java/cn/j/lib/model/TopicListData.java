/*
 * Gson fills it from the topic reply; list is null when the reply has none, and fetchTopicList
 * passes that null to the view.
 */
package cn.j.lib.model;

import java.util.List;

/**
 * Reply of api/fetchMomentPostTopic; pageRecord is the key to ask for the next page with.
 */
public class TopicListData {

    private List<TopicData> list;

    private String pageRecord;

    public List<TopicData> getList() {
        return list;
    }
}
