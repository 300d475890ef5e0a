/*
 * Filled by Gson; icon and schema are only read, while name can also be set in code.
 */
package cn.j.lib.model;

/**
 * A quick-select topic: its text, icon and the app link opened when it is picked.
 */
public class TopicData {

    private String name;

    private String icon;

    private String schema;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getSchema() {
        return schema;
    }
}
