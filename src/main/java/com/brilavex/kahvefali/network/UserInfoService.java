/*
 * Handles account and settings traffic: email and social registration, login, password reset, the
 * contact form, lookup lists, static content, profile read and update, package purchase and
 * balance history, notification preferences and device registration. Each method returns an RxJava
 * Observable that sends its HTTP request when subscribed and emits one parsed response. Text
 * submissions use URL-encoded forms with bracketed Model[attribute] keys, while the profile update
 * and notification settings use multipart. The three register methods share one path and differ
 * only in which User[...] fields they send.
 */
package com.brilavex.kahvefali.network;

import com.brilavex.kahvefali.model.fortune.response.CountryResponse;
import com.brilavex.kahvefali.model.userInfo.CityResponse;
import com.brilavex.kahvefali.model.userInfo.ConfigsResponse;
import com.brilavex.kahvefali.model.userInfo.HowToUseResponse;
import com.brilavex.kahvefali.model.userInfo.ProfileResponse;
import com.brilavex.kahvefali.model.userInfo.RelationShipResponse;
import com.brilavex.kahvefali.model.userInfo.response.BuyPackageResponse;
import com.brilavex.kahvefali.model.userInfo.response.ConfigResponse;
import com.brilavex.kahvefali.model.userInfo.response.ContactResponse;
import com.brilavex.kahvefali.model.userInfo.response.ContentResponse;
import com.brilavex.kahvefali.model.userInfo.response.CreatePaymentTransactionResponse;
import com.brilavex.kahvefali.model.userInfo.response.GenderResponse;
import com.brilavex.kahvefali.model.userInfo.response.LoginResponse;
import com.brilavex.kahvefali.model.userInfo.response.ProfileUpdateResponse;
import com.brilavex.kahvefali.model.userInfo.response.RequestPasswordResponse;
import com.brilavex.kahvefali.model.userInfo.response.SetGiftUsedResponse;
import com.brilavex.kahvefali.model.userInfo.response.SetNotificationResponse;
import com.brilavex.kahvefali.model.userInfo.response.TokenResponse;
import com.brilavex.kahvefali.model.userInfo.response.TransactionResponse;
import com.brilavex.kahvefali.model.userInfo.response.UsedGiftResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserInfoService {

    @FormUrlEncoded
    @POST("/v1/site/login")
    Observable<LoginResponse> userLogin(@Field("LoginForm[email]") String email, @Field("LoginForm[password]") String password);

    /**
     * Plain email signup, and a null refCode is left out of the form rather than sent empty.
     */
    @FormUrlEncoded
    @POST("/v1/site/register")
    Observable<TokenResponse> sendUserInfo(@Field("User[email]") String email,
                                           @Field("User[name]") String name,
                                           @Field("User[password]") String password,
                                           @Field("User[refCode]") String refCode);

    /**
     * JSONArray has no form type of its own, so Retrofit turns socialData into text through its
     * string conversion, which by default is toString and gives the array's JSON text. This
     * variant also sends gender and profilePhoto, which the Google variant does not.
     */
    @FormUrlEncoded
    @POST("/v1/site/register")
    Observable<TokenResponse> sendFacebookInfo(@Field("User[email]") String email,
                                                @Field("User[name]") String name,
                                                @Field("User[gender]") String gender,
                                                @Field("User[socialData]") JSONArray socialData,
                                                @Field("User[profilePhoto]") String profilePhoto,
                                                @Field("User[isLoggedInWithFb]") int isLoggedInWithFb,
                                                @Field("User[isLoggedInWithGoogle]") int isLoggedInWithGoogle,
                                                @Field("User[refCode]") String refCode,
                                                @Field("User[socialId]") String socialId);

    /**
     * Same path and int login flags as the Facebook call, but without gender or profilePhoto.
     */
    @FormUrlEncoded
    @POST("/v1/site/register")
    Observable<TokenResponse> sendGoogleInfo(@Field("User[email]") String email,
                                               @Field("User[name]") String name,
                                               @Field("User[socialData]") JSONArray socialData,
                                               @Field("User[isLoggedInWithFb]") int isLoggedInWithFb,
                                               @Field("User[isLoggedInWithGoogle]") int isLoggedInWithGoogle,
                                               @Field("User[refCode]") String refCode,
                                               @Field("User[socialId]") String socialId);

    @FormUrlEncoded
    @POST("/v1/site/request-password-reset")
    Observable<RequestPasswordResponse> requestPasswordReset(@Field("PasswordResetRequestForm[email]") String email);

    /**
     * token is a top-level field outside the ResetPasswordForm group that holds both password
     * copies, and nothing here checks that the two copies match.
     */
    @FormUrlEncoded
    @POST("/v1/site/reset-password")
    Observable<RequestPasswordResponse> resetPassword(@Field("ResetPasswordForm[password]") String password,
                                                      @Field("ResetPasswordForm[passwordConfirm]") String passwordConfirm,
                                                      @Field("token") String token);


    @FormUrlEncoded
    @POST("/v1/site/contact")
    Observable<ContactResponse> sendContactForm(@Field("ContactForm[name]") String name,
                                                @Field("ContactForm[email]") String email,
                                                @Field("ContactForm[phone]") String phone,
                                                @Field("ContactForm[subject]") String subject,
                                                @Field("ContactForm[body]") String body);

    @GET("/v1/site/cities")
    Observable<CityResponse> getCities(@Query("countryId") int countryId);

    @GET("/v1/site/relationship")
    Observable<RelationShipResponse> getRelationShips();

    /**
     * This and the other paths without a leading slash resolve below the base URL's path, while
     * slash-prefixed paths resolve from the host root.
     */
    @GET("v1/site/howtouse")
    Observable<HowToUseResponse> howToUse();

    @GET("/v1/site/privacy")
    Observable<ContentResponse> getPrivacy();

    @GET("/v1/site/termsofuse")
    Observable<ContentResponse> getTermsofuse();

    /**
     * Despite the method name, this reads the configs endpoint and yields a ConfigsResponse, which
     * is a different type from the ConfigResponse of deviceConfig.
     */
    @GET("v1/site/configs")
    Observable<ConfigsResponse> getProfileWithParams();

    @GET("/v1/site/genderlist")
    Observable<GenderResponse> getGenders();

    @GET("/v1/site/country")
    Observable<CountryResponse> getCountryList();

    @GET("v1/customer/profile")
    Observable<ProfileResponse> getProfile();

    /**
     * Multipart so the profile photo can upload together with the text fields, and a null
     * profilePhoto part is skipped. Parameter names differ from the keys: cityCode goes out as
     * User[provinceId], phoneNumber as User[mobilePhone] and job as User[occupation]. The two int
     * ids are not RequestBody values, so the registered converter encodes them.
     */
    @Multipart
    @POST("/v1/customer/profilupdate")
    Observable<ProfileUpdateResponse> setUserProfileUpdate(
                                                           @Part("User[email]") RequestBody email,
                                                           @Part("User[name]") RequestBody name,
                                                           @Part("User[provinceId]") int cityCode,
                                                           @Part MultipartBody.Part profilePhoto,
                                                           @Part("User[mobilePhone]") RequestBody phoneNumber,
                                                           @Part("User[birthDate]") RequestBody birthDate,
                                                           @Part("User[gender]") RequestBody gender,
                                                           @Part("User[relationshipStatus]") RequestBody relationshipStatus,
                                                           @Part("User[occupation]") RequestBody job,
                                                           @Part("User[countryId]") int countryId);


    /**
     * The keys, not the parameter names, decide what the server receives: packageId is sent as
     * app_transaction_id, productId as packageId and productName as packageAlias. price and
     * isFromCampaign are written in their string forms, so 9.99f becomes "9.99" and true becomes
     * "true".
     */
    @FormUrlEncoded
    @POST("/v1/balance/buypackage")
    Observable<BuyPackageResponse> buyPackage(
            @Field("app_transaction_id") int packageId,
            @Field("packageId") int productId,
            @Field("packageAlias") String productName,
            @Field("transactionId") String trasactionId,
            @Field("price") float price,
            @Field("receiptData") String receiptJson,
            @Field("isCampaign") boolean isFromCampaign
   );

    /**
     * A paged list, so page must be supplied on every call.
     */
    @GET("v1/balance/transactionlist")
    Observable<TransactionResponse> getTransactionList(@Query("page") int page);

    @GET("v1/balance/usedgift")
    Observable<UsedGiftResponse> getUsedGifts();

    /**
     * Each preference is an int part with no model prefix, and because these are not RequestBody
     * values, the registered converter encodes them rather than sending them as form text.
     */
    @Multipart
    @POST("/v1/customer/setnotification")
    Observable<SetNotificationResponse> setNotification(@Part("campaignNotification") int campaign,
                                                        @Part("zodiacNotification") int zodiac,
                                                        @Part("celebrationNotification") int celebration,
                                                        @Part("emailNotification") int email,
                                                        @Part("smsNotification") int sms);

    @FormUrlEncoded
    @POST("/v1/balance/gift")
    Observable<SetGiftUsedResponse> setGiftUsed(@Field("id") int id);

    @GET("v1/balance/create-payment-transaction")
    Observable<CreatePaymentTransactionResponse> createPaymentTransaction();

    /**
     * Sends the device id, fcmToken and platform as three flat form keys with no model prefix.
     */
    @FormUrlEncoded
    @POST("/v1/site/device-config")
    Observable<ConfigResponse> deviceConfig(@Field("deviceId") String deviceId,
                                            @Field("fcmToken") String fcmToken,
                                            @Field("platform") String platform);
}
