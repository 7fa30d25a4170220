/*
 * Integer outcome codes for requests. RESULT_OK is the only positive value; every failure code is
 * negative, with gaps between groups and RESULT_UNKNOWN far below the rest.
 */
package com.melribex.lego.guide.ui.proguard;

/**
 * All return values of requests.
 */
public interface ResultCodes {

    public static final int RESULT_CANCELLED = -1;

    public static final int RESULT_TIMEOUT = -2;

    public static final int RESULT_NETWORK_ERROR = -3;

    public static final int RESULT_SERVER_ERROR = -4;

    public static final int RESULT_PARSE_ERROR = -5;

    public static final int RESULT_AUTH_FAILED = -6;

    public static final int RESULT_INVALID_PARAM = -7;

    public static final int RESULT_NOT_LOGGED_IN = -10;

    public static final int RESULT_LIMIT_EXCEEDED = -11;

    public static final int RESULT_ACCOUNT_LOCKED = -20;

    public static final int RESULT_NOT_FOUND = -21;

    public static final int RESULT_OK = 1;

    public static final int RESULT_UNKNOWN = -999;

}
