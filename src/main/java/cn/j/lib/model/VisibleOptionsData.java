/*
 * Filled by Gson from the options reply; only lastUse changes afterwards, set by the popup so that
 * just the picked entry is true.
 */
package cn.j.lib.model;

/**
 * A visibility option of a post; value becomes the post's visibleStatus, lastUse marks the one
 * picked last.
 */
public class VisibleOptionsData {

    private String icon;

    private String smallIcon;

    private String label;

    private boolean lastUse;

    /**
     * Passed on as it is as the publish request's visibleStatus.
     */
    private int value;

    public String getIcon() {
        return icon;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public String getLabel() {
        return label;
    }

    public boolean getLastUse() {
        return lastUse;
    }

    public void setLastUse(boolean lastUse) {
        this.lastUse = lastUse;
    }

    public int getValue() {
        return value;
    }
}
