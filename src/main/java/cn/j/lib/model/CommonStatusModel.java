/*
 * Holds the fields of one statistics event on top of what StatisticsBaseModel carries; there are
 * only setters, so the values leave the object only when it is serialized into the request body.
 */
package cn.j.lib.model;

/**
 * Statistics event posted to commonStatusUrl + api/commonStats. The template comes from the
 * COMMON_STATUS JSON that Unity sets; callers fill the event fields.
 */
public class CommonStatusModel extends StatisticsBaseModel {

    private String action;

    private String typeId;

    private String subTypeId;

    private String itemId;

    private String from;

    /**
     * PostPublishPresenter sets a new random UUID for each event, so repeated events stay
     * distinct.
     */
    private String uuid;

    public void setAction(String action) {
        this.action = action;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setSubTypeId(String subTypeId) {
        this.subTypeId = subTypeId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
