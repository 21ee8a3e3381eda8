/*
 * String constants used as keys, most of them named for stored entries and for intent or bundle
 * extras. In the code shown, BrilaVexApplication uses KEY_LANG and KEY_IS_FIRST_RUN as Hawk keys.
 * A lookup matches on the string value and not on the Java name, so two constants with equal
 * values address the same entry.
 */
package com.brilavex.kahvefali.application;

/**
 * Silences every warning for the class, including those for constants that no code reads.
 */
@SuppressWarnings("ALL")
public class Constant {

    /**
     * A constant's Java name can change freely, but changing its string value means anything
     * already saved or sent under the old string is no longer found.
     */
    public static final String KEY_FORTUNE_TYPE = "key_fortune_type";
    public static final String KEY_FORTUNE_ID = "key_fortune_id";

    public static final String KEY_SERVICE_ID = "key_service_id";
    public static final String KEY_SERVICE_NAME = "key_service_name";

    public static final String KEY_FIRST_READING = "key_first_reading";
    public static final String KEY_TELLER_NAME = "key_teller_name";
    public static final String KEY_TELLER_IMAGE = "key_teller_image";

    public static final String KEY_INVITE_POPUP_NEVER = "key_invite_popup_never";
    public static final String KEY_USER_APP_EVALUATION = "key_user_app_evaluation";

    //Sonuç mesajı
    public static final String KEY_RESULT_MESSAGE = "key_result_message";

    public static final String KEY_FORTUNE_IMAGE = "key_fortune_image";

    public static final String KEY_USER_INFO = "key_user_info";

    public static final String KEY_TELLER_EXP_POINTS = "key_teller_exp_points";
    public static final String KEY_TELLER_STATUS = "key_teller_status";
    public static final String KEY_TELLER_SPECIALTIES = "key_teller_specialties";
    public static final String KEY_TELLER_TYPES = "key_teller_types";
    public static final String KEY_IMAGE_PLATE_LIST = "key_image_plate_list";
    /**
     * The value leaves out the word cup, so the data is stored under the string "key_image_list".
     */
    public static final String KEY_IMAGE_CUP_LIST = "key_image_list";
    /**
     * The stored key is "key_image_index".
     */
    public static final String KEY_IMAGE_CUP_INDEX = "key_image_index";

    //Falcıyı takib etme true false
    public static final String KEY_TELLER_IS_FOLLOWING = "key_teller_is_following";

    //Falcıyı favori gonderme parametresi
    public static final String KEY_TELLER_IS_FAVORITE = "key_teller_is_favorite";

    public static final String KEY_TELLER_STATISTICS = "key_teller_statistics";

    public static final String KEY_CHAT_ARRAY = "key_chat_array";
    public static final String KEY_MAIL_ARRAY = "key_mail_array";
    public static final String KEY_PHONE_ARRAY = "key_phone_array";
    public static final String KEY_VIDEO_ARRAY = "key_video_array";
    public static final String KEY_VOICE_ARRAY = "key_voice_array";
    public static final String KEY_NASIL_CALISIR_ARRAY = "key_nasil_calisir_array";

    public static final String KEY_IMAGE_ONE = "key_image_one";
    public static final String KEY_IMAGE_TWO = "key_image_two";
    public static final String KEY_IMAGE_THREE = "key_image_three";
    public static final String KEY_PLATE_ONE = "key_plate_one";
    public static final String KEY_PLATE_TWO = "key_plate_two";
    //fcm token
    public static final String FCM_TOKEN = "fcm_token";
    /**
     * The value has no key_ prefix, unlike most of the constants above.
     */
    public static final String KEY_SLUG_NAME = "slug_name";
    public static final String OPEN_POPUP = "open_popup";
    /**
     * These two values are plain words with no prefix, unlike the keys around them.
     */
    public static final String CANCELED_TYPE = "canceled";
    public static final String PENDING_TYPE = "pending";
    public static final String COMMENT_LIST = "comment_list";
    public static final String GENDER_LIST = "gender_list";
    public static final String KEY_GENDER_DATA = "key_gender_data";
    public static final String RELATION_LIST = "relation_list";
    // tarot desteleri cagırmak anahtarları
    public static final String KEY_PLAYING_CARDS = "playing_cards";
    public static final String KEY_TAROT_CARDS = "tarot_cards";
    /**
     * Holds the app language string. BrilaVexApplication writes "tr-TR" when nothing is stored
     * yet.
     */
    public static final String KEY_LANG = "key_lang";
    //Rüyadaki Duygu için
    public static final String KEY_MOOD_AFTER_DREAM = "key_mood_after_dream";
    public static final String KEY_DREAM_TIME = "key_dream_time";
    public static final String KEY_DREAM_FREQUENCY = "key_dream_frequency";
    public static final String KEY_AFTER_CLOSE = "key_after_close";
    /**
     * BrilaVexApplication.onCreate writes true here on every process start, not only the first
     * one.
     */
    public static final String KEY_IS_FIRST_RUN = "key_is_first_run";
    public static final String KEY_USER_FACEBOOK_LOGIN = "key_user_facebook_login";
    public static final String KEY_USER_REF_CODE = "key_user_ref_code";
    public static final String KEY_USER_FIRST_READING = "key_user_first_reading";
    public static final String KEY_APP_TRANSACTION_ID = "key_app_transaction_id";
    public static final String KEY_PHONE_NUMBER = "key_phone_number";
    /**
     * USER_IS_LOGIN, USER_LOGIN_TYPE and USER_TOKEN have no key_ prefix, so code that looks them
     * up must use these exact strings.
     */
    public static final String USER_IS_LOGIN = "user_is_login";
    /**
     * IS_FIRST_LOGIN further down holds this same string, so both names read and write one entry.
     */
    public static final String USER_LOGIN_TYPE = "user_login_type";
    public static final String USER_TOKEN = "user_token";
    public static final String KEY_LAST_BANNER_INDEX = "key_last_banner_index";
    public static final String KEY_NAV_POSITION = "key_nav_position";
    /**
     * The name and the value put their words in a different order: the string is
     * "key_fortune_phone".
     */
    public static final String PHONE_FORTUNE_NUMBER = "key_fortune_phone";

    public static final String TAB_INDEX = "tab_index";
    public static final String TAB_INDEX_USER = "tab_index_user";
    public static final String CLICKED_TELLER_ID = "clicked_teller_id";
    public static final String CLICKED_FORTUNE_ID = "clicked_fortune_id";
    public static final String TELLER_DETAILS = "teller_details";

    /*
     *  Fortune teller list service id
     */
    public static final String FORTUNE_TYPE_ID = "type_id";
    public static final String FORTUNE_TYPE_NAME = "type_name";
    public static final String FORTUNE_TELLER_ID = "teller_id";

    /*
     * Users fortune result (video, voice, image, etc.)
     */
    public static final String DETAIL_RESPONSE = "detail_response";
    public static final String FORTUNE_START_RESPONSE = "fortune_start_response";

    public static final String SHARED_FORTUNE_ID = "shared_fortune_id";
    public static final String IS_FROM_SHARED = "is_from_shared";
    /**
     * Its string is "up_hand_images", which does not follow the constant's name.
     */
    public static final String IS_UP_IMAGES = "up_hand_images";

    /**
     * BUNDLE key
     * for notification
     */
    public static final String BUNDLE_NOTIFICATION = "bundle_notification";
    public static final String AFTER_FINISH = "after_finish";

    public static final String LEFT_HAND_IMAGES = "left_hand_images";
    public static final String LEFT_AVUC_ICI_IMAGE = "left_avuc_ici";
    public static final String LEFT_UP_IMAGE = "left_up_image";
    public static final String RIGHT_AVUC_ICI_IMAGE = "right_avuc_ici";
    public static final String RIGHT_UP_IMAGE = "right_up_image";

    /**
     * Its string is "key_cup_photos".
     */
    public static final String IS_CUP_PHOTOS = "key_cup_photos";
    public static final String PHOTOS_LIST = "photos_list";

    /*
     * Check voice fortune downloaded
     */
    public static final String VOICE_FORTUNE_IS_DOWNLOADED = "is_downloaded";
    public static final String VOICE_FORTUNE_FILE = "voice_fortune_file";

    public static final String TRANSACTION_LIST = "transaction_list";

    /**
     * Shares the string "user_login_type" with USER_LOGIN_TYPE, so a value stored under one name
     * is returned under the other.
     */
    public static final String IS_FIRST_LOGIN = "user_login_type";

    /**
     * The four DEVICE_ constants share the device_ prefix, but their strings are all different, so
     * each one names its own entry.
     */
    public static final String DEVICE_INFO = "device_info";
    public static final String DEVICE_APK_VERSION = "device_apk_version";
    public static final String DEVICE_USER_AGENT = "device_user_agent";
    public static final String DEVICE_CONFIG_ID = "device_config_id";

    /**
     * Its string is "key_is_tarot".
     */
    public static final String IS_TAROT_FORTUNE = "key_is_tarot";
    public static final String PHOTO_URL = "photo_url";



}
