/*
 * Serializable settings object that travels with a photo or video selection: which feature asked
 * for it, a class and method name to notify when selection ends, camera flags, whether video may
 * be picked, a crop proportion, selection count limits, a file size limit, video length bounds,
 * and a beautify source and save path. It is plain state behind getters and setters; only
 * getMaxSelectNum applies a rule, turning 0 into 9.
 */
package cn.j.lib.model;

import java.io.Serializable;

/**
 * 上传图片需要的信息
 */
public class UploadPhotoInfo implements Serializable {

    public static enum UseType {
        /**
         * 捏脸
         */
        PINCH_FACE,

        /**
         * 我的---编辑发布 共用
         */
        COMMON_SEND,

        /**
         * 自定义功能模块
         */
        CUSTOMIZE_ACTION,

        /**
         * 自定义装扮-场景
         */
        CUSTOMIZE_SCENES_BG,

        /**
         * 自定义装扮-饰品
         */
        CUSTOMIZE_ORNAMENTS_BG,

        /**
         * 照片墙
         */
        PHOTO_WALL,

        /**
         * 录视频
         */
        COMMON_VIDEO,

        /**
         * 美颜
         */
        BEAUTIFY_FACE,

        /**
         * 聚合帖子发布
         */
        POST_PUBLISH
    }

    /**
     * Null until setUseType is called; the enum values name the feature that started the
     * selection.
     */
    private UseType useType;

    // 跳转后需要通知图片选择完毕的类
    private String backClass;

    private String backMethod;

    private boolean isCamera;

    private boolean isBack;

    private boolean videoCanSelect;

    private float cropProportion;

    /**
     * Defaults to 0 and is never compared with maxSelectNum here, so callers must keep the minimum
     * no larger than the maximum themselves.
     */
    private int minSelectNum;

    /**
     * A long that defaults to 0; this class applies no unit and no check to it.
     */
    private long maxFileLength;

    /**
     * Both video bounds default to 0 and are stored without being checked against each other.
     */
    private int videoMinSecond;

    private int videoMaxSecond;


    // 用于从指定页面进入美颜界面的source信息
    private String fromSource;

    //用于美颜后的保存地址
    private String beautifyFilePath;


    public String getBeautifyFilePath() {
        return beautifyFilePath;
    }

    public void setBeautifyFilePath(String beautifyFilePath) {
        this.beautifyFilePath = beautifyFilePath;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public long getMaxFileLength() {
        return maxFileLength;
    }

    public void setMaxFileLength(long maxFileLength) {
        this.maxFileLength = maxFileLength;
    }

    public boolean isVideoCanSelect() {
        return videoCanSelect;
    }

    public void setVideoCanSelect(boolean videoCanSelect) {
        this.videoCanSelect = videoCanSelect;
    }

    public String getBackClass() {
        return backClass;
    }

    public void setBackClass(String backClass) {
        this.backClass = backClass;
    }

    public String getBackMethod() {
        return backMethod;
    }

    public void setBackMethod(String backMethod) {
        this.backMethod = backMethod;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public boolean isBackCamera() {
        return isBack;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    public UseType getUseType() {
        return useType;
    }

    public void setUseType(UseType useType) {
        this.useType = useType;
    }

    public float getCropProportion() {
        return cropProportion;
    }

    public void setCropProportion(float cropProportion) {
        this.cropProportion = cropProportion;
    }

    public int getMinSelectNum() {
        return minSelectNum;
    }

    public void setMinSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
    }

    /**
     * Treats 0 as unset: with the field at 0 the result is 9, with 3 it is 3; negative values are
     * returned unchanged.
     */
    public int getMaxSelectNum() {
        return maxSelectNum == 0 ? 9 : maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public int getVideoMinSecond() {
        return videoMinSecond;
    }

    public void setVideoMinSecond(int videoMinSecond) {
        this.videoMinSecond = videoMinSecond;
    }

    public int getVideoMaxSecond() {
        return videoMaxSecond;
    }

    public void setVideoMaxSecond(int videoMaxSecond) {
        this.videoMaxSecond = videoMaxSecond;
    }

    /**
     * Initialized to 9, so a new object reports 9 before any setter runs; the initializer still
     * runs before the constructor body even though it is declared after the methods.
     */
    private int maxSelectNum = 9;

}
