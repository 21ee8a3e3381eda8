/*
 * Declares one Retrofit GET call that sends the os and device values as query parameters and emits
 * the parsed redirect response.
 */
package com.brilavex.kahvefali.network;

import com.brilavex.kahvefali.model.userInfo.response.RedirectMobileResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BrilaVexService {

    @GET("/redirect_to_mobile.php")
    Observable<RedirectMobileResponse> getRedirectToMobile(@Query("os") String os, @Query("device") String device);
}
