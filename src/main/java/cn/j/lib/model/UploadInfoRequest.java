/*
 * Request for upload information: file suffixes joined by commas, such as "jpg,png", and a type
 * held as a Number so it can stay null; HttpApi.fetchUploadInfo sets only the suffixes.
 */
package cn.j.lib.model;

public final class UploadInfoRequest extends BaseRequest {

    /**
     * 文件后缀类型，逗号隔开
     */
    private String suffixes;

    /**
     * 上传类型
     */
    private Number type;

    public String getSuffixes() {
        return suffixes;
    }

    public void setSuffixes(String suffixes) {
        this.suffixes = suffixes;
    }

    public Number getType() {
        return type;
    }

    public void setType(Number type) {
        this.type = type;
    }

}
