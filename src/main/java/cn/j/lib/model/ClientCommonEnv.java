package cn.j.lib.model;

/**
 * Client environment sent with every request, parsed from the COMMON_HEADER JSON that Unity sets;
 * the field names are its keys.
 */
public class ClientCommonEnv {

    private String system;
    private String gpu;
    private double latitude;
    private double longitude;
    private String timezoneOffset;
    private int testSwitch;
    private String app;
    private String jcnappid;
    private String jcnuserid;
    private String deviceBrand;
    private String deviceModel;
    private String systemVersion;
    private String region;
    private String rom;
    private String modelAccuracy;
    private String v;
    private String marketChannel;
    private String abis;
    private String net;

}
