/*
 * Declares the app's HTTP endpoints as a Retrofit interface: each method binds an HTTP verb and
 * relative path to a typed call, sending its arguments as query parameters, form fields or
 * multipart parts. Replies come in one of two envelopes, BaseBean or Result, which this package's
 * BaseBeanCallback and ResultCallback unwrap. Every method except login returns a Call that the
 * caller enqueues with such a callback; login returns an RxJava Observable instead. Endpoints that
 * need a signed-in user take the session token as an explicit argument.
 */
package com.welnetro.baikejiemi.net;

import com.google.gson.internal.LinkedTreeMap;
import com.welnetro.baikejiemi.bean.AnswerResult;
import com.welnetro.baikejiemi.bean.ArticleListResult;
import com.welnetro.baikejiemi.bean.BaseBean;
import com.welnetro.baikejiemi.bean.ColumnListResult;
import com.welnetro.baikejiemi.bean.FeatureBean;
import com.welnetro.baikejiemi.bean.FeatureList;
import com.welnetro.baikejiemi.bean.MessageBean;
import com.welnetro.baikejiemi.bean.TestResult;
import com.welnetro.baikejiemi.bean.User;
import com.welnetro.baikejiemi.bean.result.ArticleOtherResult;
import com.welnetro.baikejiemi.bean.result.ArticleResult;
import com.welnetro.baikejiemi.bean.result.CheckUpdateResult;
import com.welnetro.baikejiemi.bean.result.DecryptionRecommendResult;
import com.welnetro.baikejiemi.bean.result.DecryptionResult;
import com.welnetro.baikejiemi.bean.result.DecryptionSubjectResult;
import com.welnetro.baikejiemi.bean.result.DiscoveryResult;
import com.welnetro.baikejiemi.bean.result.FollowResult;
import com.welnetro.baikejiemi.bean.result.KeywordResult;
import com.welnetro.baikejiemi.bean.result.LabelResult;
import com.welnetro.baikejiemi.bean.result.LikeResult;
import com.welnetro.baikejiemi.bean.result.Result;
import com.welnetro.baikejiemi.bean.result.VideoPlayResult;
import com.welnetro.baikejiemi.bean.result.VideoResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {
    // 登录
    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseBean<User>> login(@Field("phone") String phone, @Field("password") String password, @Field("imei") String imei);

    // 获取消息推送
    @GET("msg/pushmsg")
    Call<BaseBean<List<MessageBean>>> getPushMessages();

    // 视频播放统计
    @POST("article/videoplaystat")
    Call<Result<VideoPlayResult>> recordVideoPlay(@Query("article_id") int articleId);

    // 每日测试
    @GET("dailytest/list")
    Call<BaseBean<TestResult>> getDailyTests(@Query("page") int page, @Query("count") int count);

    // 话题
    @GET("home/topic")
    Call<Result<DecryptionSubjectResult>> getTopic(@Query("topic_id") int topicId, @Query("page") int page, @Query("count") int count, @Query("token") String token);

    // 首页
    @GET("home/index")
    Call<Result<DecryptionResult>> getHomeIndex(@Query("page") int page, @Query("count") int count, @Query("time") long updateTime);

    // 关注话题的文章
    @GET("follow/my/topic/article")
    Call<BaseBean<ArticleListResult>> getFollowedTopicArticles(@Query("page") int page, @Query("count") int count, @Query("token") String token);

    // 关键词
    @GET("home/keyword")
    Call<Result<KeywordResult>> searchKeyword(@Query("page") int page, @Query("count") int count, @Query("keyword") String keyword, @Query("token") String token);

    // 文章
    @GET("article/show")
    Call<Result<ArticleResult>> getArticle(@Query("article_id") int articleId, @Query("update_time") long updateTime, @Query("token") String token);

    // 文章附加信息
    @GET("article/extra")
    Call<Result<ArticleOtherResult>> getArticleExtra(@Query("article_id") int articleId, @Query("token") String token);

    // 专栏
    @GET("zhuanlan/index")
    Call<BaseBean<ColumnListResult>> getColumn(@Query("zhuanlan_id") int id, @Query("zhuanlan_date") String date, @Query("time") long time);

    // 登出
    @FormUrlEncoded
    @POST("user/logout")
    Call<BaseBean> logout(@Field("token") String token);

    // 关键字搜索结果
    @GET("home/keyword")
    Call<BaseBean<ArticleListResult>> searchKeywordList(@Query("keyword") String query, @Query("page") int page, @Query("count") int count);

    // 注册
    @FormUrlEncoded
    @POST("user/register")
    Call<BaseBean<User>> register(@FieldMap Map<String, String> options);

    // 上传头像
    @Multipart
    @POST("user/avatar")
    Call<BaseBean<User>> uploadAvatar(@Part("description") RequestBody description,
                                     @Part MultipartBody.Part avatar,
                                     @Part(value = "token") String token);

    // 热门标签
    @GET("discovery/hot")
    Call<Result<LabelResult>> getHotLabels();
    
    // 提交答案
    @FormUrlEncoded
    @POST("dailytest/answer")
    Call<BaseBean<AnswerResult>> submitAnswer(@Field("test_id") int testId, @Field("test_answer_index") int testAnswerIndex, @Field("token") String token);

    // 文章相关视频
    @GET("article/videolist")
    Call<Result<VideoResult>> getArticleVideos(@Query("article_id") int articleId, @Query("token") String token);

    // 文章统计数据
    @GET("article/statlist")
    Call<Result<HashMap<String, LinkedTreeMap<String, Double>>>> getArticleStats(@Query("article_id_list") String articleIds);

    // 忘记密码
    @FormUrlEncoded
    @POST("user/forgetpassword")
    Call<BaseBean> forgetPassword(@FieldMap Map<String, String> options);

    // 版本更新
    @GET("common/appupdate?client_type=0")
    Call<Result<CheckUpdateResult>> checkUpdate();

    // 我关注的话题
    @GET("follow/my/topic")
    Call<BaseBean<FeatureList>> getFollowedTopics(@Query("page") int page, @Query("count") int count, @Query("token") String token);

    // 推荐
    @GET("home/recommend")
    Call<Result<DecryptionRecommendResult>> getRecommendations(@Query("device_id") String deviceId);

    // 验证码
    @FormUrlEncoded
    @POST("common/sms")
    Call<BaseBean> sendSms(@FieldMap Map<String, String> options);

    // 关注话题
    @FormUrlEncoded
    @POST("follow/do/topic")
    Call<BaseBean<FeatureBean>> followTopic(@Field("topic_id") int id, @Field("action") int action, @Field("token") String token);

    // 更新个人信息
    @FormUrlEncoded
    @POST("user/profile")
    Call<BaseBean<User>> updateProfile(@FieldMap Map<String, String> options);

    // 发现列表
    @GET("discovery/list")
    Call<Result<DiscoveryResult>> getDiscoveries(@Query("page") int page, @Query("count") int count, @Query("token") String token);

    // 关注/取消关注话题
    @POST("follow/do/topic")
    Call<Result<FollowResult>> toggleTopicFollow(@Query("topic_id") int topicId, @Query("action") int action, @Query("token") String token);

    // 文章喜欢
    @POST("like/do/article")
    Call<Result<LikeResult>> likeArticle(@Query("article_id") int articleId, @Query("action") int action, @Query("token") String token);

    // 我喜欢
    @GET("like/my/article")
    Call<BaseBean<ArticleListResult>> getLikedArticles(@Query("page") int page, @Query("count") int count, @Query("token") String token);
}
