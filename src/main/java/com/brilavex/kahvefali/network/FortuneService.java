/*
 * Maps the fortune history, notification and card-list endpoints to Retrofit methods, each
 * returning an RxJava Observable that sends its request when subscribed and emits one parsed
 * response. GET methods put their arguments in the query string, and the three POST methods send
 * URL-encoded form fields. Several methods share a path and differ only in which query parameters
 * they add, so callers pick the overload that matches the filters they have.
 */
package com.brilavex.kahvefali.network;

import com.brilavex.kahvefali.model.fortune.response.ChatHistoryResponse;
import com.brilavex.kahvefali.model.fortune.response.CommentResponse;
import com.brilavex.kahvefali.model.fortune.response.MessagesListResponse;
import com.brilavex.kahvefali.model.fortune.response.MyFortuneDetailResponse;
import com.brilavex.kahvefali.model.fortune.response.MyFortuneResponse;
import com.brilavex.kahvefali.model.fortune.response.SharedDetailResponse;
import com.brilavex.kahvefali.model.fortune.response.SoftDeleteResponse;
import com.brilavex.kahvefali.model.fortune.response.playingCard.PlayingCardsResponse;
import com.brilavex.kahvefali.model.fortune.response.tarot.TarotResponse;
import com.brilavex.kahvefali.model.userInfo.response.DeleteNotificationResponse;
import com.brilavex.kahvefali.model.userInfo.response.GeneralResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FortuneService {

    /**
     * The four mylist methods hit the same path, and leaving out page or status simply drops that
     * parameter from the query string.
     */
    @GET("/v1/fortune/mylist")
    Observable<MyFortuneResponse> getMyAllFortunes();

    @GET("/v1/fortune/mylist")
    Observable<MyFortuneResponse> getMyAllFortunes(@Query("page") int page);

    @GET("/v1/fortune/mylist")
    Observable<MyFortuneResponse> getMyFortunesFiltered(@Query("status") String status);

    @GET("/v1/fortune/mylist")
    Observable<MyFortuneResponse> getMyFortunesFilteredWithPage(@Query("status") String status, @Query("page") int page);

    @GET("/v1/fortune/detail")
    Observable<MyFortuneDetailResponse> getMyFortuneDetail(@Query("fortuneId") int fortuneId);

    @GET("/v1/fortune/detail-shared")
    Observable<SharedDetailResponse> getSharedDetail(@Query("fortuneId") int fortuneId);

    @GET("/v1/fortune/chat-history")
    Observable<ChatHistoryResponse> getChatHistory(@Query("fortuneId") int fortuneId);

    /**
     * Keys use the bracketed Model[attribute] form, and int values go out as their decimal text,
     * so a rating of 4 is sent as "4".
     */
    @FormUrlEncoded
    @POST("/v1/fortune/fortuneevaluation")
    Observable<CommentResponse> getSendingCommentResp( @Field("UserFortuneEvaluation[fortuneId]") int fortuneId,
                                                       @Field("UserFortuneEvaluation[evaluationWriting]") String evaluationWriting,
                                                       @Field("UserFortuneEvaluation[rating]") int rating);

    @GET("/v1/fortune/statuschange")
    Observable<SoftDeleteResponse> softDelete(@Query("fortuneId") int fortuneId, @Query("status") int status);

    /**
     * type is a boxed Integer so that it can be null, and Retrofit then leaves the type parameter
     * out and sends only page.
     */
    @GET("/v1/notification/list")
    Observable<MessagesListResponse> getNotificationList(@Query("page") int page, @Query("type") Integer type);

    @FormUrlEncoded
    @POST("/v1/notification/delete")
    Observable<DeleteNotificationResponse> deleteNotification(@Field("id[]") int id);

    @GET("/v1/site/gettarotcards")
    Observable<TarotResponse> getTarotList();

    @GET("/v1/site/getplayingcards")
    Observable<PlayingCardsResponse> getPlayingCards();

    /**
     * This path has no leading slash, so Retrofit resolves it below the base URL's path, while the
     * slash-prefixed paths here are resolved from the host root.
     */
    @FormUrlEncoded
    @POST("v1/fortune/notify")
    Observable<GeneralResponse> fortuneNotify(@Field("type") String type, @Field("fortuneId") int fortuneId,
                                              @Field("userId") String userId, @Field("dae") String dae);

}
