/*
 * Paged topic search request: the text to match, the last key of the previous page used as a
 * cursor, and a page size. HttpApi.fetchTopicList fills all three and always sends a page size of
 * 0.
 */
package cn.j.lib.model;

public final class TopicListRequest extends BaseRequest {

    /**
     * 查询条件，负责匹配的文本
     */
    private String inputTopic;

    /**
     * 上一页最后一个Key
     */
    private String pageRecord;

    /**
     * 页长
     */
    private int pageSize;

    public String getInputTopic() {
        return inputTopic;
    }

    public void setInputTopic(String inputTopic) {
        this.inputTopic = inputTopic;
    }

    public String getPageRecord() {
        return pageRecord;
    }

    public void setPageRecord(String pageRecord) {
        this.pageRecord = pageRecord;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
