package com.aldatia.authclient_three;

/**
 * Client of the auth server: one form POST per AuthCommandType.
 */
public class AuthHttpClient {

    private static final String TAG = "NPAuthLog";

    public static String AppID = "";
    public static String AppKey = "";
    public static String ADVERT_ID = "";
    public static String TOKEN_ID = "";
    public static boolean isNetWorking = false;
}
