package com.pridalio.android.gamebase.unityplugin;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unityplugin.communicator.UnityMessageSender;
import com.pridalio.android.gamebase.unityplugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class GamebasePlugin {

    /**
     * Value written by reflection into the configuration builder's private mGameEngine field
     * during initialize.
     */
    private static final String UNITY_ENGINE = "UNITY";

    /**
     * Both are derived from this class's simple name: domain goes with error messages sent back to
     * Unity, and prefix starts each logged warning.
     */
    private String domain = GamebasePluginUtil.makeDomain(GamebasePlugin.class.getSimpleName());
    private String prefix = GamebasePluginUtil.makePrefix(GamebasePlugin.class.getSimpleName());

    /**
     * A handle of -1 means no observer target is stored; addObserver sets these three fields and
     * observerListener reads them for every event it forwards.
     */
    private int observerHandle = -1;
    private String observerGameObjectName = null;
    private String observerResponseMethodName = null;

    /**
     * The same scheme as the observer fields, but for server push events, which
     * serverPushEventListener forwards.
     */
    private int pushEventHandle = -1;
    private String pushEventGameObjectName = null;
    private String pushEventResponseMethodName = null;

    /**
     * These strings are the keys that DelegateManager dispatches on, so a Unity call only reaches
     * a handler if its scheme matches one of them exactly. The add-observer and add-push-event
     * keys also tag the event messages pushed to Unity later.
     */
    private class GamebaseAPI {

        public static final String GAMEBASE_API_INITIALIZE = "gamebase://initialize";
        public static final String GAMEBASE_API_SET_DEBUG_MODE = "gamebase://setDebugMode";
        public static final String GAMEBASE_API_GET_SDK_VERSION = "gamebase://getSDKVersion";
        public static final String GAMEBASE_API_GET_USERID = "gamebase://getUserID";
        public static final String GAMEBASE_API_GET_ACCESSTOKEN = "gamebase://getAccessToken";
        public static final String GAMEBASE_API_GET_LAST_LOGGED_IN_PROVIDER = "gamebase://getLastLoggedInProvider";
        public static final String GAMEBASE_API_GET_DEVICE_LANGUAGE_CODE = "gamebase://getDeviceLanguageCode";
        public static final String GAMEBASE_API_GET_CARRIER_CODE = "gamebase://getCarrierCode";
        public static final String GAMEBASE_API_GET_CARRIER_NAME = "gamebase://getCarrierName";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE = "gamebase://getCountryCode";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE_OF_DEVICE = "gamebase://getCountryCodeOfDevice";
        public static final String GAMEBASE_API_GET_COUNTRY_CODE_OF_USIM = "gamebase://getCountryCodeOfUSIM";
        public static final String GAMEBASE_API_IS_SANDBOX = "gamebase://isSandbox";
        public static final String GAMEBASE_API_SET_DISPLAY_LANGUAGE_CODE = "gamebase://setDisplayLanguageCode";
        public static final String GAMEBASE_API_GET_DISPLAY_LANGUAGE_CODE = "gamebase://getDisplayLanguageCode";
        public static final String GAMEBASE_API_ADD_OBSERVER = "gamebase://addObserver";
        public static final String GAMEBASE_API_REMOVE_OBSERVER = "gamebase://removeObserver";
        public static final String GAMEBASE_API_ADD_SERVER_PUSH_EVENT = "gamebase://addServerPushEvent";
        public static final String GAMEBASE_API_REMOVE_SERVER_PUSH_EVENT = "gamebase://removeServerPushEvent";
    }

    /**
     * Registers every scheme in GamebaseAPI; each anonymous listener only forwards the
     * UnityMessage to the private method of the same purpose.
     */
    public GamebasePlugin() {
        // Registered as async because the result of initialize is only known when the SDK callback
        // fires, so the reply goes out as a separate message.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.GAMEBASE_API_INITIALIZE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                initialize(unityMessage);
            }
        });

        // setDebugMode is async, but nothing is ever sent back to Unity, whether it succeeds or
        // fails.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAPI.GAMEBASE_API_SET_DEBUG_MODE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage unityMessage) {
                setDebugMode(unityMessage);
            }
        });

        // For sync delegates, the returned string is the whole answer to the Unity call.
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_SDK_VERSION, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getSDKVersion(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_USERID, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getUserID(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_ACCESSTOKEN, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getAccessToken(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_LAST_LOGGED_IN_PROVIDER, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getLastLoggedInProvider(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_DEVICE_LANGUAGE_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getDeviceLanguageCode(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_CARRIER_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getCarrierCode(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_CARRIER_NAME, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getCarrierName(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_COUNTRY_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getCountryCode(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_COUNTRY_CODE_OF_USIM, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getCountryCodeOfUSIM(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_COUNTRY_CODE_OF_DEVICE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getCountryCodeOfDevice(unityMessage);
            }
        });

        // isSandbox answers with a small JSON object rather than a bare value, so the Unity side
        // has to parse it.
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_IS_SANDBOX, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return isSandbox(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_SET_DISPLAY_LANGUAGE_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return setDisplayLanguageCode(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_GET_DISPLAY_LANGUAGE_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return getDisplayLanguageCode(unityMessage);
            }
        });

        // Registration itself answers synchronously with an empty string; the events that follow
        // reach Unity through observerListener at the stored target.
        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_ADD_OBSERVER, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return addObserver(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_REMOVE_OBSERVER, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return removeObserver(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_ADD_SERVER_PUSH_EVENT, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return addServerPushEvent(unityMessage);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAPI.GAMEBASE_API_REMOVE_SERVER_PUSH_EVENT, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage unityMessage) {
                return removeServerPushEvent(unityMessage);
            }
        });
    }

    /**
     * Runs in two guarded phases: first parse the request JSON, then build the configuration and
     * start the SDK. Each phase reports its own failure to Unity with its own code.
     */
    private void initialize(final UnityMessage unityMessage) {
        String appID;
        String appVersion;
        String zoneType;
        boolean enablePopup;
        boolean enableLaunchingStatusPopup;
        boolean enableBanPopup;
        String storeCode;
        String fcmSenderId;
        String displayLanguageCode;

        try {
            // Malformed JSON throws here and ends in the first catch. Missing keys do not throw,
            // because optString yields "" and optBoolean yields false, so an empty object "{}"
            // configures every popup flag off and every string empty.
            JSONObject jsonData = new JSONObject(unityMessage.jsonData);

            appID = jsonData.optString("appID");
            appVersion = jsonData.optString("appVersion");
            zoneType = jsonData.optString("zoneType");
            enablePopup = jsonData.optBoolean("enablePopup");
            enableLaunchingStatusPopup = jsonData.optBoolean("enableLaunchingStatusPopup");
            enableBanPopup = jsonData.optBoolean("enableBanPopup");
            storeCode = jsonData.optString("storeCode");
            fcmSenderId = jsonData.optString("fcmSenderId");
            displayLanguageCode = jsonData.optString("displayLanguageCode");

        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Sends code 4 to the requesting target with this domain, then returns so the SDK is
            // never initialized with partial values.
            GamebasePluginUtil.sendMessage(unityMessage, 4, domain, e);
            return;
        }

        try {
            // appID, appVersion and storeCode go into the builder's factory; the other options are
            // chained on afterwards.
            final GamebaseConfiguration.Builder builder = GamebaseConfiguration.newBuilder(appID, appVersion, storeCode);

            // Replace private member value.
            try {
                // Overwrites the builder's private engine field by reflection because no setter
                // for it is called here. If the class or field cannot be found or set, the error
                // is swallowed and the builder keeps whatever engine value it already held.
                Class clazz = Class.forName("com.pridalio.android.gamebase.GamebaseConfiguration$Builder");
                final Field field = clazz.getDeclaredField("mGameEngine");
                field.setAccessible(true);
                field.set(builder, UNITY_ENGINE);
            } catch (Exception e) {
                // do nothing
            }

            // Each option comes straight from the parsed request, including the empty-string and
            // false defaults of the opt calls.
            builder.setZoneType(zoneType)
                    .enablePopup(enablePopup)
                    .enableLaunchingStatusPopup(enableLaunchingStatusPopup)
                    .enableBanPopup(enableBanPopup)
                    .setFCMSenderId(fcmSenderId)
                    .setDisplayLanguageCode(displayLanguageCode);

            GamebaseConfiguration configuration = builder.build();
            // The current Unity activity is the Android context handed to the SDK.
            Gamebase.initialize(UnityPlayer.currentActivity, configuration, new GamebaseDataCallback<LaunchingInfo>() {
                @Override
                public void onCallback(LaunchingInfo launchingInfo, GamebaseException exception) {
                    // An empty string is sent when there is no LaunchingInfo, so Unity receives a
                    // defined payload alongside any exception.
                    String jsonData = "";
                    if (launchingInfo != null) {
                        jsonData = launchingInfo.toJsonString();
                    }

                    // The reply reuses the request's scheme, handle, game object and method, which
                    // lets the Unity side match it to the pending call. The exception goes in the
                    // message as it is, so a failed initialize arrives with its error and, in most
                    // cases, an empty payload.
                    UnityMessageSender.getInstance().sendMessage(unityMessage.gameObjectName, unityMessage.responseMethodName,
                            new NativeMessage(unityMessage.scheme, unityMessage.handle, exception, jsonData, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Code 12001 covers anything thrown while building the configuration or by the
            // synchronous part of Gamebase.initialize; errors raised later only arrive through the
            // callback above.
            GamebasePluginUtil.sendMessage(unityMessage, 12001, domain, e);
            return;
        }
    }

    private void setDebugMode(final UnityMessage unityMessage) {
        try {
            JSONObject jsonObject = new JSONObject(unityMessage.jsonData);
            // getBoolean throws when "isDebugMode" is missing or not a boolean; that case is only
            // logged and the debug mode stays unchanged.
            boolean isDebugMode = jsonObject.getBoolean("isDebugMode");

            Gamebase.setDebugMode(isDebugMode);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
    }

    /**
     * Sets the pattern the simple getters below all follow: if the SDK call throws, the warning is
     * logged and "" is returned, and a null result is also mapped to "". For example, a null
     * version yields "", so the Unity side never receives null.
     */
    private String getSDKVersion(final UnityMessage unityMessage) {
        String sdkVersion = "";
        try {
            sdkVersion = Gamebase.getSDKVersion();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return sdkVersion;
        }

        // Needed separately from the catch, since a call that returns null normally throws
        // nothing.
        if (sdkVersion == null) {
            sdkVersion = "";
        }

        return sdkVersion;
    }

    private String getUserID(final UnityMessage unityMessage) {
        String userID = "";
        try {
            userID = Gamebase.getUserID();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return userID;
        }

        if (userID == null) {
            userID = "";
        }

        return userID;
    }

    /**
     * The token is returned as plain text with no wrapping, and as "" when no user is logged in
     * and the SDK returns null.
     */
    private String getAccessToken(final UnityMessage unityMessage) {
        String accessToken = "";
        try {
            accessToken = Gamebase.getAccessToken();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return accessToken;
        }

        if (accessToken == null) {
            accessToken = "";
        }

        return accessToken;
    }

    private String getLastLoggedInProvider(final UnityMessage unityMessage) {
        String lastLoggedInProvider = "";
        try {
            lastLoggedInProvider = Gamebase.getLastLoggedInProvider();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return lastLoggedInProvider;
        }

        if (lastLoggedInProvider == null) {
            lastLoggedInProvider = "";
        }

        return lastLoggedInProvider;
    }

    private String getDeviceLanguageCode(final UnityMessage unityMessage) {
        String deviceLanguageCode = "";
        try {
            deviceLanguageCode = Gamebase.getDeviceLanguageCode();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return deviceLanguageCode;
        }

        if (deviceLanguageCode == null) {
            deviceLanguageCode = "";
        }

        return deviceLanguageCode;
    }

    private String getCarrierCode(final UnityMessage unityMessage) {
        String carrierCode = "";
        try {
            carrierCode = Gamebase.getCarrierCode();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return carrierCode;
        }

        if (carrierCode == null) {
            carrierCode = "";
        }

        return carrierCode;
    }

    private String getCarrierName(final UnityMessage unityMessage) {
        String carrierName = "";
        try {
            carrierName = Gamebase.getCarrierName();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return carrierName;
        }

        if (carrierName == null) {
            carrierName = "";
        }

        return carrierName;
    }

    private String getCountryCode(final UnityMessage unityMessage) {
        String countryCode = "";
        try {
            countryCode = Gamebase.getCountryCode();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return countryCode;
        }

        if (countryCode == null) {
            countryCode = "";
        }

        return countryCode;
    }

    /**
     * The USIM and device variants call separate SDK methods, so their results can differ from
     * getCountryCode and from each other.
     */
    private String getCountryCodeOfUSIM(final UnityMessage unityMessage) {
        String countryCodeOfUSIM = "";
        try {
            countryCodeOfUSIM = Gamebase.getCountryCodeOfUSIM();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return countryCodeOfUSIM;
        }

        if (countryCodeOfUSIM == null) {
            countryCodeOfUSIM = "";
        }

        return countryCodeOfUSIM;
    }

    private String getCountryCodeOfDevice(final UnityMessage unityMessage) {
        String countryCodeOfDevice = "";
        try {
            countryCodeOfDevice = Gamebase.getCountryCodeOfDevice();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return countryCodeOfDevice;
        }

        if (countryCodeOfDevice == null) {
            countryCodeOfDevice = "";
        }

        return countryCodeOfDevice;
    }

    /**
     * Returns text such as {"isSandbox":true}. If building the JSON fails, the result stays "",
     * not a JSON object, so callers should treat an empty string as no answer.
     */
    private String isSandbox(final UnityMessage unityMessage) {
        String resultJson = "";
        try {
            JSONObject returnJson = new JSONObject();
            returnJson.put("isSandbox", Gamebase.isSandbox());

            resultJson = returnJson.toString();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return resultJson;
    }

    /**
     * The raw jsonData string is passed as the language code without JSON parsing, and there is no
     * try/catch, so any exception from the SDK propagates to the DelegateManager caller. It always
     * returns "" otherwise.
     */
    private String setDisplayLanguageCode(final UnityMessage unityMessage) {
        Gamebase.setDisplayLanguageCode(unityMessage.jsonData);
        return "";
    }

    private String getDisplayLanguageCode(final UnityMessage unityMessage) {
        String displayLanguageCode = "";
        try {
            displayLanguageCode = Gamebase.getDisplayLanguageCode();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return displayLanguageCode;
        }

        if (displayLanguageCode == null) {
            displayLanguageCode = "";
        }

        return displayLanguageCode;
    }

    /**
     * Only one observer target is kept: a second call overwrites the stored handle and names, so
     * later events go only to the newest target.
     */
    private String addObserver(final UnityMessage unityMessage) {
        try {
            // The target fields are assigned before registering the listener, so an event fired
            // right after registration already has somewhere to go.
            observerHandle = unityMessage.handle;
            observerGameObjectName = unityMessage.gameObjectName;
            observerResponseMethodName = unityMessage.responseMethodName;
            Gamebase.addObserver(observerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    private String removeObserver(final UnityMessage unityMessage) {
        try {
            // Resets the handle to -1 and the names to "", not to null as at construction, before
            // unregistering the shared listener.
            observerHandle = -1;
            observerGameObjectName = "";
            observerResponseMethodName = "";
            Gamebase.removeObserver(observerListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Mirrors addObserver for server push events, with its own three fields and a single stored
     * target.
     */
    private String addServerPushEvent(final UnityMessage unityMessage) {
        try {
            pushEventHandle = unityMessage.handle;
            pushEventGameObjectName = unityMessage.gameObjectName;
            pushEventResponseMethodName = unityMessage.responseMethodName;
            Gamebase.addServerPushEvent(serverPushEventListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * Mirrors removeObserver; it has to pass the same serverPushEventListener instance that
     * addServerPushEvent registered.
     */
    private String removeServerPushEvent(final UnityMessage unityMessage) {
        try {
            pushEventHandle = -1;
            pushEventGameObjectName = "";
            pushEventResponseMethodName = "";
            Gamebase.removeServerPushEvent(serverPushEventListener);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }

        return "";
    }

    /**
     * One listener instance per plugin, so add and remove pass the same object to the SDK. It
     * reads the observer fields at event time, not at registration time.
     */
    private Observer observerListener = new Observer() {
        @Override
        public void onUpdate(final ObserverMessage message) {
            // A null event is dropped without any message to Unity.
            if (message == null) {
                return;
            }

            // The event's toString output is the payload, and each event is tagged with the
            // add-observer scheme and the stored handle with no exception. Unity can therefore
            // route it to the handle that registered.
            String jsonData = message.toString();
            UnityMessageSender.getInstance().sendMessage(observerGameObjectName, observerResponseMethodName, new NativeMessage(GamebaseAPI.GAMEBASE_API_ADD_OBSERVER, observerHandle, null, jsonData, null));
        }
    };

    /**
     * Works like observerListener but reads the push-event fields, so observer and push targets
     * can differ.
     */
    private ServerPushEvent serverPushEventListener = new ServerPushEvent() {
        @Override
        public void onReceive(final ServerPushEventMessage serverPushEventMessage) {
            if (serverPushEventMessage == null) {
                return;
            }

            String jsonData = serverPushEventMessage.toString();
            // Tags each push event with the add-server-push-event scheme and the stored handle,
            // and sends its toString text as the payload.
            UnityMessageSender.getInstance().sendMessage(pushEventGameObjectName, pushEventResponseMethodName, new NativeMessage(GamebaseAPI.GAMEBASE_API_ADD_SERVER_PUSH_EVENT, pushEventHandle, null, jsonData, null));
        }
    };
}
