/*
 * Fetches fortune-teller listings, details, comments and the fortune-type list, and changes the
 * user's favourites and follows, through Retrofit methods that return RxJava Observables. Reads
 * are GETs with query parameters, and the three customer actions post form fields keyed by itemId.
 * Overloads and the Filter variants reuse one path and add extra query parameters.
 */
package com.brilavex.kahvefali.network;

import com.brilavex.kahvefali.model.forTellerDetail.FortuneTellerDetailResponse;
import com.brilavex.kahvefali.model.forTellers.FortuneTellersResponse;
import com.brilavex.kahvefali.model.fortuneList.FortuneListResponse;
import com.brilavex.kahvefali.model.userInfo.response.FollowTellerResponse;
import com.brilavex.kahvefali.model.userInfo.response.GeneralResponse;
import com.brilavex.kahvefali.model.userInfo.response.TellerCommentsResponse;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TellerService {

    /**
     * v1/ paths without a leading slash resolve below the base URL's path, while the /v1/ ones in
     * this interface resolve from the host root.
     */
    @GET("v1/site/fortunetellers")
    Observable<FortuneTellersResponse> getFortuneTellers(@Query("fortuneTypeId") int fortuneTypeId);

    /**
     * Retrofit repeats fortuneTellingType once per list element, so [1, 3] becomes
     * fortuneTellingType=1&fortuneTellingType=3. An empty or null list adds nothing, and null sort
     * strings are left out.
     */
    @GET("v1/site/fortunetellers")
    Observable<FortuneTellersResponse>  getFortuneTellersFilter(@Query("fortuneTypeId") int fortuneTypeId,
                                                                    @Query("availabilityStatus") int availabilityStatus,
                                                                    @Query("priceSort") String priceSort,
                                                                    @Query("ratingSort") String ratingSort,
                                                                    @Query("fortuneTellingType") ArrayList<Integer> fortuneTellingType);

    @GET("v1/site/fortunetellersdetail")
    Observable<FortuneTellerDetailResponse> getFortuneTellerDetail(@Query("fortuneTellerId") int fortuneTellerId);

    /**
     * Differs from the one-argument overload only by also sending fortuneTypeId.
     */
    @GET("v1/site/fortunetellersdetail")
    Observable<FortuneTellerDetailResponse> getFortuneTellerDetail(@Query("fortuneTellerId") int fortuneTellerId,
                                                                   @Query("fortuneTypeId") int fortuneTypeId);


    @GET("v1/teller/comments")
    Observable<TellerCommentsResponse> getTellerComments(@Query("tellerId") int tellerId,
                                                         @Query("page") int page);

    /**
     * Adds fortuneTypeId to the comment query, and as in the unfiltered call, page is always
     * required.
     */
    @GET("v1/teller/comments")
    Observable<TellerCommentsResponse> getTellerFilteredComments(@Query("tellerId") int tellerId,
                                                                 @Query("fortuneTypeId") int fortuneTypeId,
                                                                 @Query("page") int page);


    @GET("/v1/site/fortunelist")
    Observable<FortuneListResponse> getFortuneTypeDialog();

    @GET("/v1/customer/favorites")
    Observable<FortuneTellersResponse> getFavoriteList(@Query("fortuneTypeId") int fortuneTypeId);

    @FormUrlEncoded
    @POST("/v1/customer/addtofavorites")
    Observable<GeneralResponse> addFavorites(@Field("itemId") int itemId);

    @FormUrlEncoded
    @POST("/v1/customer/removefromfavorites")
    Observable<GeneralResponse> removeFavorites(@Field("itemId") int itemId);

    /**
     * A single endpoint that takes an extra int value field, unlike the separate add and remove
     * favourites paths.
     */
    @FormUrlEncoded
    @POST("/v1/customer/followfortuneteller")
    Observable<FollowTellerResponse> followTeller(@Field("itemId") int itemId, @Field("value") int value);

}
