/*
 * Retrofit interface for the calls HttpApi makes. Every method takes its full target through @Url,
 * so each call chooses its own URL. Two methods are GETs returning a JsonObject or the raw
 * ResponseBody, one is a multipart POST, one a PUT of a raw body, and the rest POST a model
 * serialized by the converter installed in HttpApi. Each returns an RxJava Observable, and no
 * request is sent until it is subscribed.
 */
package cn.j.lib.net2;

import cn.j.lib.model.BaseRequest;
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

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

public interface HttpApiService {

    @GET
    Observable<JsonObject> weChatAuth(@Url String url);

    @GET
    Observable<ResponseBody> downloadFileFromNet(@Url String url);

    /**
     * The clientEnv part is sent as the given RequestBody; the unnamed MultipartBody.Part must
     * carry its own form name, which HttpApi sets to "imageData".
     */
    @Multipart
    @POST
    Observable<ImgData> uploadImg(@Url String url, @Part("clientEnv") RequestBody clientEnv, @Part MultipartBody.Part part);

    @POST
    Observable<StyleList> getStylizeList(@Url String url, @Body StyleRequestData requestData);

    @POST
    Observable<ImgData> stylizeConvert(@Url String url, @Body StyleRequestData styleRequestData);

    @POST
    Observable<JsonObject> getStartConfig(@Url String url, @Body StartConfigRequestData data);

    @POST
    Observable<JsonObject> switchBackGroundMsg(@Url String url, @Body SwitchBackgroundRequest data);

    @POST
    Observable<JsonObject> deletePhotoMsg(@Url String url, @Body DeletePhotoRequest data);

    @POST
    Observable<VisibleOptionsList> fetchVisibleOptions(@Url String url, @Body BaseRequest data);

    @POST
    Observable<TopicListData> fetchTopicList(@Url String url, @Body TopicListRequest data);

    @POST
    Observable<UploadInfo> fetchUploadFile(@Url String url, @Body UploadInfoRequest data);

    @PUT
    Observable<String> uploadFile(@Url() String url, @Body() RequestBody body);

    @POST
    Observable<JsonObject> postPublish(@Url String url, @Body PostPublishRequest data);

    @POST
    Observable<JsonObject> sendCommonStatus(@Url String url, @Body CommonStatusModel data);

}
