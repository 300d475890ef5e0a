/*
 * Extends BaseRequest with statistics fields: a timestamp, an identity id, integer gender,
 * new-user and age-group values, and a status URL prefix. Every accessor is final, so subclasses
 * cannot change how these fields are read or written.
 */
package cn.j.lib.model;

public class StatisticsBaseModel extends BaseRequest {
    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long serverTimeStamp) {
        this.timestamp = serverTimeStamp;
    }

    public final String getIdentityId() {
        return identityId;
    }

    public final void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public final int getGender() {
        return gender;
    }

    public final void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Returns the stored int as is rather than a boolean; setNew writes it unchanged.
     */
    public final int isNew() {
        return isNew;
    }

    public final void setNew(int value) {
        this.isNew = value;
    }

    public final int getAgeGroup() {
        return ageGroup;
    }

    public final void setAgeGroup(int ageGroup) {
        this.ageGroup = ageGroup;
    }

    private long timestamp;
    private String identityId;

    private int gender;
    private int isNew;
    private int ageGroup;

    /**
     * Starts as an empty string rather than null, so the getter returns null only after
     * setCommonStatusUrl(null).
     */
    private String commonStatusUrl = "";

    public final String getCommonStatusUrl() {
        return commonStatusUrl;
    }

    public final void setCommonStatusUrl(String url) {
        commonStatusUrl = url;
    }


}
