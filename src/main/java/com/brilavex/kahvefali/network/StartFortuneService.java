/*
 * Submits a new fortune request of one of seven kinds to the same start endpoint, and each method
 * builds the body for its kind. Every request carries shared FortuneApi[...] keys for teller,
 * fortuneType, fortuneTellingType and memberPhone. All but the confidant call also send
 * fortuneToEmail and kind-specific keys grouped under an entity prefix such as
 * CoffeeFortuneEntity. Text-only kinds send URL-encoded forms, and the hand and coffee kinds use
 * multipart so photo files can travel in the same request. Each Observable sends its request when
 * subscribed and emits the parsed start response.
 */
package com.brilavex.kahvefali.network;

import com.brilavex.kahvefali.model.fortune.response.FortuneStartResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface StartFortuneService {

    /**
     * Horoscope requests add the HoroscopeEntity parent names, birth time and note as plain text,
     * and Retrofit leaves a null argument out of the form rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("/v1/fortune/start")
    Observable<FortuneStartResponse> sendHoroscopeFortune(@Field("FortuneApi[fortuneTeller]") int fortuneTeller,
                                                          @Field("FortuneApi[fortuneType]") String fortuneType,
                                                          @Field("FortuneApi[fortuneTellingType]") int fortuneTellingType,
                                                          @Field("FortuneApi[fortuneToEmail]") String fortuneToEmail,
                                                          @Field("HoroscopeEntity[mothersName]") String mothersName,
                                                          @Field("HoroscopeEntity[fathersName]") String fathersName,
                                                          @Field("HoroscopeEntity[birthTime]") String birthTime,
                                                          @Field("HoroscopeEntity[normalMemberNote]") String normalMemberNote,
                                                          @Field("FortuneApi[memberPhone]") String memberPhone);

    /**
     * fortuneType, fortuneToEmail and the note are prebuilt RequestBody parts and are sent as
     * given. The int and String parts go through Retrofit's registered converter, so their exact
     * encoding depends on that converter. The four MultipartBody.Part photos carry their own names
     * and file headers, which is why their annotations have no name. A null photo part is skipped,
     * so fewer than four can be sent.
     */
    @Multipart
    @POST("/v1/fortune/start")
    Observable<FortuneStartResponse> sendHandFortune(@Part("FortuneApi[fortuneTeller]") int fortuneTeller,
                                                             @Part("FortuneApi[fortuneType]") RequestBody fortuneType,
                                                             @Part("FortuneApi[fortuneTellingType]") int fortuneTellingType,
                                                             @Part("FortuneApi[fortuneToEmail]") RequestBody fortuneToEmail,
                                                             @Part("HandFortuneEntity[normalMemberNote]") RequestBody normalMemberNote,
                                                             @Part MultipartBody.Part file_1,
                                                             @Part MultipartBody.Part file_2,
                                                             @Part MultipartBody.Part file_3,
                                                             @Part MultipartBody.Part file_4,
                                                             @Part("FortuneApi[memberPhone]") String memberPhone);

    /**
     * Same layout as the hand request, with a fifth photo slot and a leading agreements flag. Like
     * the int parts, the flag is a plain value and not a RequestBody, so the registered converter
     * encodes it.
     */
    @Multipart
    @POST("/v1/fortune/start")
    Observable<FortuneStartResponse> sendCoffeeFortune(@Part("FortuneApi[agreements]") boolean agreements,
                                                               @Part("FortuneApi[fortuneTeller]") int fortuneTeller,
                                                               @Part("FortuneApi[fortuneType]") RequestBody fortuneType,
                                                               @Part("FortuneApi[fortuneTellingType]") int fortuneTellingType,
                                                               @Part("FortuneApi[fortuneToEmail]") RequestBody fortuneToEmail,
                                                               @Part("CoffeeFortuneEntity[normalMemberNote]") RequestBody normalMemberNote,
                                                               @Part MultipartBody.Part file_1,
                                                               @Part MultipartBody.Part file_2,
                                                               @Part MultipartBody.Part file_3,
                                                               @Part MultipartBody.Part file_4,
                                                               @Part MultipartBody.Part file_5,
                                                               @Part("FortuneApi[memberPhone]") String memberPhone);

    /**
     * Dream requests carry only text, so they use a form body, and the OneiromancyEntity keys hold
     * the dream time, mood, frequency, basis element and the dream itself.
     */
    @FormUrlEncoded
    @POST("/v1/fortune/start")
    Observable<FortuneStartResponse> sendDreamFortune(@Field("FortuneApi[fortuneTeller]") int fortuneTeller,
                                                     @Field("FortuneApi[fortuneType]") String fortuneType,
                                                     @Field("FortuneApi[fortuneTellingType]") int fortuneTellingType,
                                                     @Field("FortuneApi[fortuneToEmail]") String fortuneToEmail,
                                                     @Field("OneiromancyEntity[dreamTime]") String dreamTime,
                                                     @Field("OneiromancyEntity[moodAfterDream]") String moodAfterDream,
                                                     @Field("OneiromancyEntity[dreamingFrequency]") String dreamingFrequency,
                                                     @Field("OneiromancyEntity[basisElementInDream]") String basisElementInDream,
                                                     @Field("OneiromancyEntity[normalMemberDream]") String normalMemberDream,
                                                     @Field("FortuneApi[memberPhone]") String memberPhone);

    /**
     * selectedCards and cardSelectionType are single strings, so the caller must serialize any set
     * of chosen cards into one value before the call; this interface fixes no format for it.
     */
    @FormUrlEncoded
    @POST("/v1/fortune/start")
    Observable<FortuneStartResponse> sendTarotFortune(@Field("FortuneApi[fortuneTeller]") int fortuneTeller,
                                                     @Field("FortuneApi[fortuneType]") String fortuneType,
                                                     @Field("FortuneApi[fortuneTellingType]") int fortuneTellingType,
                                                     @Field("FortuneApi[fortuneToEmail]") String fortuneToEmail,
                                                     @Field("TarotFortuneEntity[selectedCards]") String selectedCards,
                                                     @Field("TarotFortuneEntity[cardSelectionType]") String cardSelectionType,
                                                     @Field("TarotFortuneEntity[normalMemberNote]") String normalMemberNote,
                                                     @Field("FortuneApi[memberPhone]") String memberPhone);

    /**
     * Same shape as the tarot call, and only the entity prefix differs, so swapping the two
     * methods would file the card choices under the other group.
     */
    @FormUrlEncoded
    @POST("/v1/fortune/start")
    Observable<FortuneStartResponse> sendPlayingCardFortune(@Field("FortuneApi[fortuneTeller]") int fortuneTeller,
                                                     @Field("FortuneApi[fortuneType]") String fortuneType,
                                                     @Field("FortuneApi[fortuneTellingType]") int fortuneTellingType,
                                                     @Field("FortuneApi[fortuneToEmail]") String fortuneToEmail,
                                                     @Field("PlayingCardFortuneEntity[selectedCards]") String selectedCards,
                                                     @Field("PlayingCardFortuneEntity[cardSelectionType]") String cardSelectionType,
                                                     @Field("PlayingCardFortuneEntity[normalMemberNote]") String normalMemberNote,
                                                     @Field("FortuneApi[memberPhone]") String memberPhone);

    /**
     * Reuses the mothersName attribute seen in the horoscope request, but under the
     * WaterFortuneEntity prefix, together with a note.
     */
    @FormUrlEncoded
    @POST("/v1/fortune/start")
    Observable<FortuneStartResponse> sendWaterFortune(@Field("FortuneApi[fortuneTeller]") int fortuneTeller,
                                                     @Field("FortuneApi[fortuneType]") String fortuneType,
                                                     @Field("FortuneApi[fortuneTellingType]") int fortuneTellingType,
                                                     @Field("FortuneApi[fortuneToEmail]") String fortuneToEmail,
                                                     @Field("WaterFortuneEntity[mothersName]") String mothersName,
                                                     @Field("WaterFortuneEntity[normalMemberNote]") String normalMemberNote,
                                                     @Field("FortuneApi[memberPhone]") String memberPhone);

    /**
     * The only start call without fortuneToEmail or any entity fields, so only the four FortuneApi
     * values are posted.
     */
    @FormUrlEncoded
    @POST("/v1/fortune/start")
    Observable<FortuneStartResponse> sendConfidantFortune(@Field("FortuneApi[fortuneTeller]") int fortuneTeller,
                                                      @Field("FortuneApi[fortuneType]") String fortuneType,
                                                      @Field("FortuneApi[fortuneTellingType]") int fortuneTellingType,
                                                      @Field("FortuneApi[memberPhone]") String memberPhone);
}
