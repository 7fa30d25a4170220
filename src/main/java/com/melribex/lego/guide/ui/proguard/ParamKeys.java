/*
 * String keys for request parameters and intent extras; each constant's value is the exact name
 * sent or read.
 */
package com.melribex.lego.guide.ui.proguard;

/**
 * Input parameter keys
 */
public interface ParamKeys {

    public static final String KEY_EMAIL = "email";

    public static final String KEY_PASSWORD = "password";

    public static final String KEY_NEW_PASSWORD = "new_password";

    public static final String KEY_USER_ID = "user_id";

    public static final String KEY_SESSION_ID = "session_id";

    public static final String KEY_NICKNAME = "nickname";

    public static final String KEY_MOBILE = "mobile";

    /**
     * Also the extra key of both ModelDownloadManager broadcasts, so receivers read the model id
     * with it.
     */
    public static final String KEY_MODEL_ID = "model_id";

    public static final String KEY_RATING = "rating";

    public static final String KEY_COMMENT = "comment";

    public static final String KEY_DEVICE_TYPE = "device_type";

    public static final String KEY_DEVICE_ID = "device_id";

    /**
     * Keys are matched by exact value, so changing any string changes what the other side must
     * read.
     */
    public static final String KEY_TIMESTAMP = "timestamp";

    public static final String KEY_PAGE = "page";

    public static final String KEY_LANG = "lang";

    public static final String KEY_SET_NUMBER = "set_number";

    public static final String KEY_PRODUCT_ID = "product_id";

    public static final String KEY_PDF_ID = "pdf_id";

    public static final String KEY_AVATAR = "avatar";

    public static final String KEY_UNIQUE_ID = "unique_id";

}
