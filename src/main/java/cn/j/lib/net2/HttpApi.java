/*
 * Single entry point for the library's HTTP calls: it builds one Retrofit service over an OkHttp
 * client and wraps each endpoint in a method that assembles its request body. Most methods parse
 * UrlConfig.COMMON_HEADER into a ClientCommonEnv and attach it, so each body carries the current
 * client environment, then return the service's Observable for the caller to subscribe and
 * schedule. getStartConfig(String) and switchBackGroundMsg subscribe themselves instead. URLs come
 * from the caller or from UrlConfig.BASE_URL joined with a path.
 */
package cn.j.lib.net2;

import cn.j.lib.JcnApplication;
import cn.j.lib.model.BaseRequest;
import cn.j.lib.model.ClientCommonEnv;
import cn.j.lib.model.CommonStatusModel;
import cn.j.lib.model.DeletePhotoRequest;
import cn.j.lib.model.ImgData;
import cn.j.lib.model.PostPublishRequest;
import cn.j.lib.model.StartConfigRequestData;
import cn.j.lib.model.StyleList;
import cn.j.lib.model.StyleRequestData;
import cn.j.lib.model.SwitchBackgroundRequest;
import cn.j.lib.model.TopicListData;
import cn.j.lib.model.TopicListRequest;
import cn.j.lib.model.UploadInfo;
import cn.j.lib.model.UploadInfoRequest;
import cn.j.lib.model.VisibleOptionsList;
import cn.j.lib.net2.support.CustomGsonConverterFactory;
import cn.j.lib.net2.support.HttpClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HttpApi {

    private HttpApiService service;

    public static HttpApi instance;

    private HttpApi(OkHttpClient okHttpClient) {
        service = new Retrofit.Builder().baseUrl("https://api.weixin.qq.com/")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .client(okHttpClient)
                .build().create(HttpApiService.class);
    }

    /**
     * Builds the instance on the first call with a client from HttpClient.provideOkHttpClient and
     * returns that same instance afterwards.
     */
    public static HttpApi getInstance() {
        if (instance == null)
            instance = new HttpApi(new HttpClient().provideOkHttpClient());
        return instance;
    }

    public Observable<JsonObject> weChatAuth(String url) {
        return service.weChatAuth(url);
    }

    /**
     * Hands back the raw ResponseBody; the caller must read and close it.
     */
    public Observable<ResponseBody> downloadFileFromNet(String url) {
        return service.downloadFileFromNet(url);
    }


    public Observable<ImgData> uploadImg(String url, String filePath) {
        File file = new File(filePath);
        RequestBody imageData = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("imageData", file.getName(), imageData);
        RequestBody clientEnv = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), UrlConfig.COMMON_HEADER);
        return service.uploadImg(url, clientEnv, part);
    }

    public Observable<StyleList> getStylizeList(String url) {//获取滤镜风格列表
        StyleRequestData requestData = new StyleRequestData();
        requestData.setClientEnv(new Gson().fromJson(UrlConfig.COMMON_HEADER, ClientCommonEnv.class));
        return service.getStylizeList(url, requestData);
    }


    /**
     * Same body type as the style list call, with the image and style ids added.
     */
    public Observable<ImgData> stylizeConvert(String url, String imageId, String styleId) { //选择风格转换
        StyleRequestData requestData = new StyleRequestData();
        requestData.setImageId(imageId);
        requestData.setStyleId(styleId);
        requestData.setClientEnv(new Gson().fromJson(UrlConfig.COMMON_HEADER, ClientCommonEnv.class));
        return service.stylizeConvert(url, requestData);
    }

    /**
     * jsonData must parse to a StartConfigRequestData object; any clientEnv it contains is
     * replaced by one parsed from COMMON_HEADER.
     */
    public Observable<JsonObject> getStartConfig(String url, String jsonData) {
        StartConfigRequestData requestData = new Gson().fromJson(jsonData, StartConfigRequestData.class);
        requestData.setClientEnv(new Gson().fromJson(UrlConfig.COMMON_HEADER, ClientCommonEnv.class));
        return service.getStartConfig(url, requestData);
    }

    //请求startConfig并保存返回的数据
    public void getStartConfig(String jsonData) {
        // Posts to BASE_URL + "api/startConfig" on the IO scheduler and delivers on the Android
        // main thread, where the response is stored as a JSON string in
        // JcnApplication.startConfigData. A failure only prints its stack trace and leaves the
        // stored value as it was.
        getInstance().getStartConfig(UrlConfig.BASE_URL + UrlConfig.HTTP_START_CONFIG_URI, jsonData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JsonObject jsonObject) {
                JcnApplication.startConfigData = jsonObject.toString();

            }
        });
    }

    /**
     * 用户切到前后台操作发送消息
     * 前台后台切换 每次都要发送日志
     */
    public void switchBackGroundMsg(boolean isBackGround) {
        // Sends two independent requests; this first one posts the flag to BASE_URL +
        // "api/switchBackGround" with no observeOn, so its callbacks also run off the main thread.
        SwitchBackgroundRequest data = new SwitchBackgroundRequest();
        data.background = isBackGround;
        data.setClientEnv(new Gson().fromJson(UrlConfig.COMMON_HEADER, ClientCommonEnv.class));
        service.switchBackGroundMsg(UrlConfig.BASE_URL + UrlConfig.HTTP_FRONT_BACK_EVENT, data).subscribeOn(Schedulers.io()).
                subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                    }
                });

        // The second is a status event built from the COMMON_STATUS JSON; if parsing yields null
        // it is skipped, while the first request has already been sent.
        CommonStatusModel model = new Gson().fromJson(UrlConfig.COMMON_STATUS, CommonStatusModel.class);
        if (null == model)
            return;

        // Sets action "event", type "appAlive", subtype "background" or "foreground" from the
        // flag, and a fresh random UUID on each call so every event is distinct.
        model.setAction("event");
        model.setTypeId("appAlive");
        model.setSubTypeId(isBackGround ? "background" : "foreground");
        model.setUuid(UUID.randomUUID().toString());
        // Nothing orders this request against the first one, and its errors are ignored.
        getInstance().sendCommonStatus(model).subscribeOn(Schedulers.io()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(JsonObject jsonObject) {
            }
        });
    }

    public Observable<JsonObject> deletePhoto(int id) { //删除照片
        DeletePhotoRequest deletePhotoRequest = new DeletePhotoRequest();
        deletePhotoRequest.id = id;
        deletePhotoRequest.setClientEnv(new Gson().fromJson(UrlConfig.COMMON_HEADER, ClientCommonEnv.class));
        return service.deletePhotoMsg(UrlConfig.BASE_URL + UrlConfig.HTTP_DELETE_USER_HOME_PHOTO, deletePhotoRequest);
    }

    public Observable<VisibleOptionsList> fetchVisibleOptions(String url) { //获取可见（隐藏）选项
        BaseRequest data = new BaseRequest();
        data.setClientEnv(new Gson().fromJson(UrlConfig.COMMON_HEADER, ClientCommonEnv.class));
        return service.fetchVisibleOptions(url, data);
    }

    /**
     * inputTopic is the text to match and pageRecord the cursor from the previous page; the page
     * size is always 0.
     */
    public Observable<TopicListData> fetchTopicList(String url, String inputTopic, String pageRecord) { //获取话题列表
        TopicListRequest data = new TopicListRequest();
        data.setInputTopic(inputTopic);
        data.setPageRecord(pageRecord);
        data.setPageSize(0);
        data.setClientEnv(new Gson().fromJson(UrlConfig.COMMON_HEADER, ClientCommonEnv.class));
        return service.fetchTopicList(url, data);
    }

    /**
     * Only the suffixes and the environment are set; the type field stays null.
     */
    public Observable<UploadInfo> fetchUploadInfo(String url, String suffixes) { //获取文件上传信息
        UploadInfoRequest data = new UploadInfoRequest();
        data.setSuffixes(suffixes);
        data.setClientEnv(new Gson().fromJson(UrlConfig.COMMON_HEADER, ClientCommonEnv.class));
        return service.fetchUploadFile(url, data);
    }

     /**
     * 上传文件
     * @param mimeType mime类型
     */
    public Observable<String> uploadFile(String url, String filePath, String mimeType) {
        // Sends the file's bytes as the raw PUT body typed with the given mimeType, with no client
        // environment and no multipart wrapping.
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse(mimeType), file);
        return service.uploadFile(url, body);
    }

    /**
     * Changes the caller's request object by setting its clientEnv before sending.
     */
    public Observable<JsonObject> postPublish(String url, PostPublishRequest postPublishRequest) { //发布帖子
        postPublishRequest.setClientEnv(new Gson().fromJson(UrlConfig.COMMON_HEADER, ClientCommonEnv.class));
        return service.postPublish(url, postPublishRequest);
    }

    /**
     * The URL is the model's commonStatusUrl followed by "api/commonStats", so that prefix must
     * end with "/"; the model's clientEnv is overwritten as in the other calls.
     */
    public Observable<JsonObject> sendCommonStatus(CommonStatusModel commonStatusModel) { //发送通用日志
        commonStatusModel.setClientEnv(new Gson().fromJson(UrlConfig.COMMON_HEADER, ClientCommonEnv.class));
        return service.sendCommonStatus(commonStatusModel.getCommonStatusUrl() + UrlConfig.HTTP_SEND_COMMON_STATUS, commonStatusModel);
    }

}
