/*
 * Plain holder pairing a local file path with an integer type code; unlike the request classes it
 * does not extend BaseRequest.
 */
package cn.j.lib.model;

public class SourceData {

    private String localFilePath;

    private int type;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
