package com.pridalio.android.gamebase.base;

/**
 * Stand-in for the Gamebase SDK's error factory, with the codes this stand-in answers.
 */
public class GamebaseError {
    public static final int NOT_INITIALIZED = 1;
    public static final int NOT_LOGGED_IN = 2;
    public static final int INVALID_PARAMETER = 3;
    public static final int AUTH_ALREADY_MAPPED = 3101;
    public static final int AUTH_ALREADY_MAPPED_TO_OTHER_MEMBER = 3102;
    public static final int AUTH_INVALID_FORCING_MAPPING_KEY = 3103;
    public static final int AUTH_NOT_MAPPED = 3104;
    public static final int AUTH_REMOVE_LOGGED_IN_PROVIDER = 3105;
    public static final int AUTH_NO_LAST_LOGGED_IN_PROVIDER = 3106;
    public static final int WITHDRAWAL_NOT_REQUESTED = 3201;
    public static final int TRANSFER_ACCOUNT_ALREADY_ISSUED = 3301;
    public static final int TRANSFER_ACCOUNT_NOT_ISSUED = 3302;
    public static final int TRANSFER_ACCOUNT_ID_IN_USE = 3303;
    public static final int TRANSFER_ACCOUNT_NOT_MATCHED = 3304;
    public static final int PURCHASE_STORE_NOT_AVAILABLE = 4001;
    public static final int PUSH_NOT_REGISTERED = 5001;

    public static GamebaseException newError(String domain, int code, Exception cause) {
        return new GamebaseException(domain, code, cause == null ? null : cause.toString(), cause);
    }

    public static GamebaseException newError(String domain, int code, String message) {
        return new GamebaseException(domain, code, message, null);
    }
}
