package cn.j.lib.net2;

/**
 * All URLs and payload templates are mutable statics, read each time a request is built.
 */
public class UrlConfig {

    /**
     * The paths below have no leading slash, so this value must end with "/" for BASE_URL + path
     * to form a valid URL. Unity sets it; the setting jcn.baseUrl points runs and tests at this machine.
     */
    public static String BASE_URL = System.getProperty("jcn.baseUrl", "http://test-server.example/");

    /**
     * Parsed into ClientCommonEnv for every request and also sent as raw text by uploadImg, so its
     * keys must stay valid JSON matching that model.
     */
    public static String COMMON_HEADER= "{\"system\":\"android\",\"gpu\":\"NVIDIA GeForce GTX 1660\",\"latitude\":0,\"timezoneOffset\":\"+08:00:00\",\"testSwitch\":0,\"app\":\"WindowsEditor\",\"jcnappid\":\"YOUR_JCN_APP_ID\",\"deviceBrand\":\"workstation.example\",\"systemVersion\":\"Windows\",\"region\":\"beijing\",\"rom\":\"unity\",\"modelAccuracy\":\"high\",\"v\":\"4.930\",\"longitude\":0,\"marketChannel\":\"unity\",\"deviceModel\":\"System Product Name (System manufacturer)\",\"abis\":\"[arm64]\",\"net\":\"wifi\",\"jcnuserid\":\"YOUR_JCN_USER_ID\"}";

    /**
     * Parsed as a CommonStatusModel template by switchBackGroundMsg.
     */
    public static String COMMON_STATUS="";

    public static final String HTTP_START_CONFIG_URI = "api/startConfig";


    public static final String STYLIZE_LIST = "stylize/list";
    public static final String UPLOAD_STYLIZE = "stylize/upload";
    public static final String STYLIZE_CONVERT = "stylize/convert";

    public static final String HTTP_FRONT_BACK_EVENT = "api/switchBackGround";
    public static final String HTTP_DELETE_USER_HOME_PHOTO = "api/deleteUserHomePhoto";
    public static final String HTTP_FETCH_VISIBLE_OPTIONS = "api/fetchVisibleOptions";
    public static final String HTTP_FETCH_MOMENT_POST_TOPIC = "api/fetchMomentPostTopic";
    public static final String HTTP_FETCH_UPLOAD_INFO = "api/getUploadInfo";
    public static final String HTTP_PUBLISH_MOMENT_POST = "api/publishMomentPost";
    /**
     * This path is appended to the model's commonStatusUrl, not to BASE_URL.
     */
    public static final String HTTP_SEND_COMMON_STATUS = "api/commonStats";

}
