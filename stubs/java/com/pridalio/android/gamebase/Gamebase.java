package com.pridalio.android.gamebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Gamebase game-platform SDK, which no registry serves: only the members the
 * Unity plug-in calls. There is no platform server. What it would hold (members, their identity
 * provider mappings, transfer accounts, withdrawal requests, push settings) is kept in this
 * process on the device. A login with a provider finds the member mapped to this device's
 * account at that provider, or makes one. The store is not available: every purchase request
 * answers PURCHASE_STORE_NOT_AVAILABLE. Callbacks are answered at once, on the caller's thread.
 */
public class Gamebase {
    private static final String TAG = "Gamebase";
    private static final String DOMAIN = "com.pridalio.android.gamebase.Gamebase";
    private static final String SDK_VERSION = "0.1.0-standin";
    private static final int LAUNCHING_IN_SERVICE = 200;
    private static final long GRACE_PERIOD_MILLIS = 7L * 24 * 60 * 60 * 1000;
    private static final SecureRandom random = new SecureRandom();
    /** This device's own account at every provider it logs in with. */
    private static final String deviceKey = UUID.randomUUID().toString();

    private static Context context;
    private static GamebaseConfiguration configuration;
    private static LaunchingInfo launchingInfo;
    private static String displayLanguageCode;
    private static final List<Observer> observers = new ArrayList<>();
    private static final List<ServerPushEvent> serverPushEvents = new ArrayList<>();

    /** The members known on this device, the one logged in, and the provider it last logged in with. */
    private static final Map<String, Member> members = new LinkedHashMap<>();
    private static Member current;
    private static String lastLoggedInProvider;

    private static class Member {
        final String userId = newKey(16);
        String accessToken;
        final Map<String, AuthProviderProfile> idps = new LinkedHashMap<>();
        TransferAccountInfo transferAccount;
        TemporaryWithdrawalInfo temporaryWithdrawal;
        PushConfiguration pushConfiguration;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No identity provider or store screen of this stand-in waits for an activity result.
        Logger.d(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public static void initialize(Activity activity, GamebaseConfiguration gamebaseConfiguration, GamebaseDataCallback<LaunchingInfo> callback) {
        context = activity.getApplicationContext();
        configuration = gamebaseConfiguration;
        if (!isEmpty(configuration.displayLanguageCode)) {
            displayLanguageCode = configuration.displayLanguageCode;
        }
        Purchase.storeCode = configuration.storeCode;
        // The status is always 200, in service, here; Gamebase gets it from its launching server.
        launchingInfo = new LaunchingInfo(configuration, LAUNCHING_IN_SERVICE, "IN_SERVICE");
        callback.onCallback(launchingInfo, null);
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", LAUNCHING_IN_SERVICE);
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onUpdate(new ObserverMessage("launching", status));
        }
    }

    public static void setDebugMode(boolean isDebugMode) {
        Logger.setDebugMode(isDebugMode);
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    public static String getUserID() {
        return current == null ? null : current.userId;
    }

    public static String getAccessToken() {
        return current == null ? null : current.accessToken;
    }

    public static String getLastLoggedInProvider() {
        return lastLoggedInProvider;
    }

    public static String getDeviceLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCarrierCode() {
        return telephony().getNetworkOperator();
    }

    public static String getCarrierName() {
        return telephony().getNetworkOperatorName();
    }

    /** The SIM's country, or the device's when there is no SIM. */
    public static String getCountryCode() {
        String usim = getCountryCodeOfUSIM();
        return isEmpty(usim) ? getCountryCodeOfDevice() : usim;
    }

    public static String getCountryCodeOfUSIM() {
        return telephony().getSimCountryIso().toUpperCase(Locale.ROOT);
    }

    public static String getCountryCodeOfDevice() {
        return Locale.getDefault().getCountry();
    }

    /** Any zone other than the real one is a sandbox. */
    public static boolean isSandbox() {
        String zone = requireInitialized().zoneType;
        return !isEmpty(zone) && !"real".equalsIgnoreCase(zone);
    }

    public static void setDisplayLanguageCode(String languageCode) {
        displayLanguageCode = languageCode;
    }

    /** The one the game set, else the device's. */
    public static String getDisplayLanguageCode() {
        return displayLanguageCode != null ? displayLanguageCode : getDeviceLanguageCode();
    }

    public static void addObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public static void addServerPushEvent(ServerPushEvent serverPushEvent) {
        if (!serverPushEvents.contains(serverPushEvent)) {
            serverPushEvents.add(serverPushEvent);
        }
    }

    public static void removeServerPushEvent(ServerPushEvent serverPushEvent) {
        serverPushEvents.remove(serverPushEvent);
    }

    //-------------------------------------------------------------------------
    // Login and mapping
    //-------------------------------------------------------------------------

    public static void login(Activity activity, String providerName, GamebaseDataCallback<AuthToken> callback) {
        login(providerName, null, null, callback);
    }

    public static void login(Activity activity, String providerName, Map<String, Object> additionalInfo, GamebaseDataCallback<AuthToken> callback) {
        login(providerName, null, additionalInfo, callback);
    }

    /** The credential names the provider ("providerName") and may carry its "accessToken". */
    public static void login(Activity activity, Map<String, Object> credentialInfo, GamebaseDataCallback<AuthToken> callback) {
        if (credentialInfo == null) {
            callback.onCallback(null, error(GamebaseError.INVALID_PARAMETER, "credentialInfo is null"));
            return;
        }
        login(string(credentialInfo.get("providerName")), string(credentialInfo.get("accessToken")), null, callback);
    }

    public static void loginForLastLoggedInProvider(Activity activity, GamebaseDataCallback<AuthToken> callback) {
        if (lastLoggedInProvider == null) {
            callback.onCallback(null, error(GamebaseError.AUTH_NO_LAST_LOGGED_IN_PROVIDER, "no provider logged in before"));
            return;
        }
        login(lastLoggedInProvider, null, null, callback);
    }

    private static void login(String providerName, String providerAccessToken, Map<String, Object> info, GamebaseDataCallback<AuthToken> callback) {
        GamebaseException error = configuration == null ? error(GamebaseError.NOT_INITIALIZED, "not initialized") : checkProvider(providerName);
        if (error != null) {
            callback.onCallback(null, error);
            return;
        }
        AuthProviderProfile profile = newProfile(providerName, providerAccessToken, info);
        Member member = findMember(profile);
        if (member == null) {
            member = new Member();
            member.idps.put(providerName, profile);
            members.put(member.userId, member);
        }
        member.accessToken = newKey(32);
        current = member;
        lastLoggedInProvider = providerName;
        callback.onCallback(authToken(), null);
    }

    public static void logout(Activity activity, GamebaseCallback callback) {
        GamebaseException error = checkLoggedIn();
        if (error == null) {
            current.accessToken = null;
            current = null;
        }
        callback.onCallback(error);
    }

    public static void addMapping(Activity activity, String providerName, GamebaseDataCallback<AuthToken> callback) {
        addMapping(providerName, null, null, null, callback);
    }

    public static void addMapping(Activity activity, String providerName, Map<String, Object> additionalInfo, GamebaseDataCallback<AuthToken> callback) {
        addMapping(providerName, null, additionalInfo, null, callback);
    }

    public static void addMapping(Activity activity, Map<String, Object> credentialInfo, GamebaseDataCallback<AuthToken> callback) {
        addMappingForcibly(activity, credentialInfo, null, callback);
    }

    public static void addMappingForcibly(Activity activity, String providerName, String forcingMappingKey, GamebaseDataCallback<AuthToken> callback) {
        addMapping(providerName, null, null, forcingMappingKey, callback);
    }

    public static void addMappingForcibly(Activity activity, String providerName, String forcingMappingKey, Map<String, Object> additionalInfo, GamebaseDataCallback<AuthToken> callback) {
        addMapping(providerName, null, additionalInfo, forcingMappingKey, callback);
    }

    public static void addMappingForcibly(Activity activity, Map<String, Object> credentialInfo, String forcingMappingKey, GamebaseDataCallback<AuthToken> callback) {
        if (credentialInfo == null) {
            callback.onCallback(null, error(GamebaseError.INVALID_PARAMETER, "credentialInfo is null"));
            return;
        }
        addMapping(string(credentialInfo.get("providerName")), string(credentialInfo.get("accessToken")), null, forcingMappingKey, callback);
    }

    /**
     * Maps the logged-in member to this device's account at the provider. When another member holds
     * that account, the error names the forcing mapping key (that member's user id), and a forcible
     * mapping with that key moves the account over.
     */
    private static void addMapping(String providerName, String providerAccessToken, Map<String, Object> info, String forcingMappingKey, GamebaseDataCallback<AuthToken> callback) {
        GamebaseException error = checkLoggedIn();
        if (error == null) {
            error = checkProvider(providerName);
        }
        if (error == null && current.idps.containsKey(providerName)) {
            error = error(GamebaseError.AUTH_ALREADY_MAPPED, providerName + " is already mapped");
        }
        AuthProviderProfile profile = newProfile(providerName, providerAccessToken, info);
        Member other = error == null ? findMember(profile) : null;
        if (other != null && forcingMappingKey == null) {
            error = error(GamebaseError.AUTH_ALREADY_MAPPED_TO_OTHER_MEMBER, providerName + " is mapped to another member, forcingMappingKey: " + other.userId);
        } else if (other != null && !other.userId.equals(forcingMappingKey)) {
            error = error(GamebaseError.AUTH_INVALID_FORCING_MAPPING_KEY, "invalid forcingMappingKey");
        }
        if (error != null) {
            callback.onCallback(null, error);
            return;
        }
        if (other != null) {
            other.idps.remove(providerName);
        }
        current.idps.put(providerName, profile);
        callback.onCallback(authToken(), null);
    }

    /** The provider the member is logged in with cannot be removed. */
    public static void removeMapping(Activity activity, String providerName, GamebaseCallback callback) {
        GamebaseException error = checkLoggedIn();
        if (error == null && !current.idps.containsKey(providerName)) {
            error = error(GamebaseError.AUTH_NOT_MAPPED, providerName + " is not mapped");
        } else if (error == null && providerName.equals(lastLoggedInProvider)) {
            error = error(GamebaseError.AUTH_REMOVE_LOGGED_IN_PROVIDER, "cannot remove the provider logged in with");
        }
        if (error == null) {
            current.idps.remove(providerName);
        }
        callback.onCallback(error);
    }

    public static List<String> getAuthMappingList() {
        return current == null ? null : new ArrayList<>(current.idps.keySet());
    }

    public static String getAuthProviderUserID(String providerName) {
        AuthProviderProfile profile = getAuthProviderProfile(providerName);
        return profile == null ? null : profile.providerUserId;
    }

    public static String getAuthProviderAccessToken(String providerName) {
        AuthProviderProfile profile = getAuthProviderProfile(providerName);
        return profile == null ? null : profile.accessToken;
    }

    public static AuthProviderProfile getAuthProviderProfile(String providerName) {
        return current == null ? null : current.idps.get(providerName);
    }

    /** Only the platform's server bans a member; there is none here. */
    public static BanInfo getBanInfo() {
        return null;
    }

    public static void withdraw(Activity activity, GamebaseCallback callback) {
        GamebaseException error = checkLoggedIn();
        if (error == null) {
            members.remove(current.userId);
            current = null;
            lastLoggedInProvider = null;
        }
        callback.onCallback(error);
    }

    public static class TemporaryWithdrawal {
        public static void requestWithdrawal(Activity activity, GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            GamebaseException error = checkLoggedIn();
            if (error == null && current.temporaryWithdrawal == null) {
                current.temporaryWithdrawal = new TemporaryWithdrawalInfo(System.currentTimeMillis() + GRACE_PERIOD_MILLIS);
            }
            callback.onCallback(error == null ? current.temporaryWithdrawal : null, error);
        }

        public static void cancelWithdrawal(Activity activity, GamebaseCallback callback) {
            GamebaseException error = checkLoggedIn();
            if (error == null && current.temporaryWithdrawal == null) {
                error = error(GamebaseError.WITHDRAWAL_NOT_REQUESTED, "no withdrawal requested");
            }
            if (error == null) {
                current.temporaryWithdrawal = null;
            }
            callback.onCallback(error);
        }

        public static void withdrawImmediately(Activity activity, GamebaseCallback callback) {
            withdraw(activity, callback);
        }
    }

    //-------------------------------------------------------------------------
    // Transfer account
    //-------------------------------------------------------------------------

    public static void issueTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseException error = checkLoggedIn();
        if (error == null && current.transferAccount != null) {
            error = error(GamebaseError.TRANSFER_ACCOUNT_ALREADY_ISSUED, "a transfer account is already issued");
        }
        if (error == null) {
            current.transferAccount = new TransferAccountInfo(newKey(10), newKey(10));
        }
        callback.onCallback(error == null ? current.transferAccount : null, error);
    }

    public static void queryTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseException error = checkTransferAccount();
        callback.onCallback(error == null ? current.transferAccount : null, error);
    }

    /** Values the configuration leaves null are made anew; an empty given value is refused. */
    public static void renewTransferAccount(TransferAccountRenewConfiguration config, GamebaseDataCallback<TransferAccountInfo> callback) {
        GamebaseException error = checkTransferAccount();
        String id = null;
        String password = null;
        if (error == null && config == null) {
            error = error(GamebaseError.INVALID_PARAMETER, "configuration is null");
        } else if (error == null) {
            boolean renewId = config.target == RenewalTargetType.ID_PASSWORD;
            id = !renewId ? current.transferAccount.accountId : config.accountId != null ? config.accountId : newKey(10);
            password = config.accountPassword != null ? config.accountPassword : newKey(10);
            if (id.isEmpty() || password.isEmpty()) {
                error = error(GamebaseError.INVALID_PARAMETER, "empty account id or password");
            } else if (renewId && findTransferMember(id) != null) {
                error = error(GamebaseError.TRANSFER_ACCOUNT_ID_IN_USE, "account id in use");
            }
        }
        if (error == null) {
            current.transferAccount = new TransferAccountInfo(id, password);
        }
        callback.onCallback(error == null ? current.transferAccount : null, error);
    }

    /** Logs into the member whose transfer account has this id and password. */
    public static void transferAccountWithIdPLogin(String accountId, String accountPassword, GamebaseDataCallback<AuthToken> callback) {
        Member member = findTransferMember(accountId);
        GamebaseException error = configuration == null ? error(GamebaseError.NOT_INITIALIZED, "not initialized") : null;
        if (error == null && (member == null || !member.transferAccount.accountPassword.equals(accountPassword))) {
            error = error(GamebaseError.TRANSFER_ACCOUNT_NOT_MATCHED, "no transfer account with this id and password");
        }
        if (error != null) {
            callback.onCallback(null, error);
            return;
        }
        member.accessToken = newKey(32);
        current = member;
        lastLoggedInProvider = member.idps.isEmpty() ? null : member.idps.keySet().iterator().next();
        callback.onCallback(authToken(), null);
    }

    //-------------------------------------------------------------------------
    // Nested APIs
    //-------------------------------------------------------------------------

    /** Keeps what the game reports. */
    public static class Analytics {
        static GameUserData gameUserData;
        static LevelUpData levelUpData;

        public static void setGameUserData(GameUserData data) {
            gameUserData = data;
            // Only logged here, unlike Gamebase, which sends it to its analytics server.
            Logger.d(TAG, "setGameUserData " + new Gson().toJson(data));
        }

        public static void traceLevelUp(LevelUpData data) {
            levelUpData = data;
            if (gameUserData != null) {
                gameUserData.userLevel = data.userLevel;
            }
            Logger.d(TAG, "traceLevelUp " + new Gson().toJson(data));
        }
    }

    /** The customer-service page, in the web view screen; the callback comes when it closes. */
    public static class Contact {
        public static void openContact(Activity activity, GamebaseCallback callback) {
            if (configuration == null) {
                callback.onCallback(error(GamebaseError.NOT_INITIALIZED, "not initialized"));
                return;
            }
            GamebaseWebViewConfiguration contact = new GamebaseWebViewConfiguration.Builder()
                    .setTitleText(activity.getString(com.aldatia.authclient_three.R.string.gamebase_contact_title)).build();
            // An empty page here; Gamebase opens the game's customer-service page.
            WebView.showWebView(activity, "about:blank", contact, callback, null, null);
        }
    }

    public static class Launching {
        public static LaunchingInfo getLaunchingInformations() {
            return launchingInfo;
        }

        public static int getLaunchingStatus() {
            return launchingInfo == null ? 0 : launchingInfo.status.code;
        }
    }

    /** The device's active network. */
    public static class Network {
        public static int getType() {
            NetworkInfo info = activeNetwork();
            return info == null ? -1 : info.getType();
        }

        public static String getTypeName() {
            NetworkInfo info = activeNetwork();
            if (info == null) return null;
            // where Android gives the network no name, the name of its type
            if (info.getTypeName() == null || info.getTypeName().isEmpty()) {
                return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : null;
            }
            return info.getTypeName();
        }

        public static boolean isConnected() {
            NetworkInfo info = activeNetwork();
            return info != null && info.isConnected();
        }

        private static NetworkInfo activeNetwork() {
            return ((ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        }
    }

    /** No store is reachable: every request answers that the store is not available (unpaid). */
    public static class Purchase {
        static String storeCode;

        public static void requestPurchase(Activity activity, long itemSeq, GamebaseDataCallback<PurchasableReceipt> callback) {
            callback.onCallback(null, storeNotAvailable());
        }

        public static void requestItemListOfNotConsumed(Activity activity, GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            callback.onCallback(null, storeNotAvailable());
        }

        public static void requestRetryTransaction(Activity activity, GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            callback.onCallback(null, storeNotAvailable());
        }

        public static void requestItemListPurchasable(Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
            callback.onCallback(null, storeNotAvailable());
        }

        public static void requestItemListAtIAPConsole(Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
            callback.onCallback(null, storeNotAvailable());
        }

        public static void requestActivatedPurchases(Activity activity, GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            callback.onCallback(null, storeNotAvailable());
        }

        public static void setStoreCode(String code) {
            storeCode = code;
        }

        public static String getStoreCode() {
            return storeCode;
        }

        private static GamebaseException storeNotAvailable() {
            return error(GamebaseError.PURCHASE_STORE_NOT_AVAILABLE, "store " + storeCode + " is not available");
        }
    }

    /** Keeps the logged-in member's push settings. */
    public static class Push {
        public static void registerPush(Activity activity, PushConfiguration pushConfiguration, GamebaseCallback callback) {
            GamebaseException error = checkLoggedIn();
            if (error == null && pushConfiguration == null) {
                error = error(GamebaseError.INVALID_PARAMETER, "pushConfiguration is null");
            }
            if (error == null) {
                current.pushConfiguration = pushConfiguration;
            }
            callback.onCallback(error);
        }

        public static void queryPush(Activity activity, GamebaseDataCallback<PushConfiguration> callback) {
            GamebaseException error = checkLoggedIn();
            if (error == null && current.pushConfiguration == null) {
                error = error(GamebaseError.PUSH_NOT_REGISTERED, "push is not registered");
            }
            callback.onCallback(error == null ? current.pushConfiguration : null, error);
        }
    }

    /** Android's own toast and alert dialog. */
    public static class Util {
        public static void showToast(final Activity activity, final String message, final int duration) {
            activity.runOnUiThread(() -> Toast.makeText(activity, message, duration).show());
        }

        public static void showAlert(Activity activity, String title, String message) {
            showAlert(activity, title, message, null);
        }

        public static void showAlert(final Activity activity, final String title, final String message, final DialogInterface.OnClickListener listener) {
            activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener).setCancelable(false).show());
        }
    }

    /**
     * The browser, and a web view screen (GamebaseWebViewActivity) that reports each URL starting
     * with one of the given schemes, and its closing. One web view is open at a time.
     */
    public static class WebView {
        /** What showWebView hands to the screen it starts, and the screen open now. */
        static String url;
        static GamebaseWebViewConfiguration configuration;
        static GamebaseCallback onClose;
        static List<String> schemeList;
        static GamebaseDataCallback<String> onScheme;
        static Activity screen;

        public static void openWebBrowser(Activity activity, String url) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        public static void showWebView(Activity activity, String url, GamebaseWebViewConfiguration configuration, GamebaseCallback onClose, List<String> schemeList, GamebaseDataCallback<String> onScheme) {
            closeWebView(activity);
            WebView.url = url;
            WebView.configuration = configuration;
            WebView.onClose = onClose;
            WebView.schemeList = schemeList == null ? Collections.<String>emptyList() : schemeList;
            WebView.onScheme = onScheme;
            activity.startActivity(new Intent(activity, GamebaseWebViewActivity.class));
        }

        public static void closeWebView(Activity activity) {
            if (screen != null) {
                screen.finish();
                screen = null;
            }
        }
    }

    //-------------------------------------------------------------------------
    // State helpers
    //-------------------------------------------------------------------------

    private static AuthProviderProfile newProfile(String providerName, String providerAccessToken, Map<String, Object> info) {
        String account = providerName + ":" + (providerAccessToken != null ? providerAccessToken : deviceKey);
        // Here the provider user id is a name-based UUID of the provider and the token, or this
        // device's key, so a repeat login on this device finds the same member; Gamebase takes the
        // id from the provider.
        return new AuthProviderProfile(providerName, UUID.nameUUIDFromBytes(account.getBytes()).toString(), info, newKey(24));
    }

    /** The member holding the profile's account at its provider. */
    private static Member findMember(AuthProviderProfile profile) {
        for (Member member : members.values()) {
            AuthProviderProfile idp = member.idps.get(profile.providerName);
            if (idp != null && idp.providerUserId.equals(profile.providerUserId)) {
                return member;
            }
        }
        return null;
    }

    private static Member findTransferMember(String accountId) {
        for (Member member : members.values()) {
            if (member.transferAccount != null && member.transferAccount.accountId.equals(accountId)) {
                return member;
            }
        }
        return null;
    }

    private static AuthToken authToken() {
        return new AuthToken(current.userId, current.accessToken, lastLoggedInProvider, current.temporaryWithdrawal);
    }

    private static GamebaseException checkProvider(String providerName) {
        return isEmpty(providerName) ? error(GamebaseError.INVALID_PARAMETER, "providerName is empty") : null;
    }

    private static GamebaseException checkLoggedIn() {
        return current == null ? error(GamebaseError.NOT_LOGGED_IN, "not logged in") : null;
    }

    private static GamebaseException checkTransferAccount() {
        GamebaseException error = checkLoggedIn();
        if (error == null && current.transferAccount == null) {
            error = error(GamebaseError.TRANSFER_ACCOUNT_NOT_ISSUED, "no transfer account issued");
        }
        return error;
    }

    private static GamebaseConfiguration requireInitialized() {
        if (configuration == null) {
            throw new IllegalStateException("Gamebase is not initialized");
        }
        return configuration;
    }

    private static Context requireContext() {
        requireInitialized();
        return context;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static GamebaseException error(int code, String message) {
        return GamebaseError.newError(DOMAIN, code, message);
    }

    private static String newKey(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < length; i++) {
            key.append(chars.charAt(random.nextInt(chars.length())));
        }
        return key.toString();
    }

    private static String string(Object value) {
        return value == null ? null : value.toString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
