package com.pridalio.android.gamebase.unityplugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unityplugin.communicator.UnityMessageSender;
import com.pridalio.android.gamebase.unityplugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Apart from its constructor this class exposes nothing public, so all of its behaviour is reached
 * through the delegates the constructor registers with DelegateManager.
 */
public class GamebaseAuthPlugin {

    /**
     * JSON keys and integer codes used by renewTransferAccount and transferAccountWithIdPLogin.
     * The integers are compared directly with the value Unity sends in renewalTargetType; they are
     * not mapped to RenewalTargetType by ordinal.
     */
    private class GameTransferAccount {

        /**
         * Read with optString, so a missing key gives an empty string rather than an error, and
         * that empty string is passed on to the SDK.
         */
        public static final String ACCOUNT_ID = "accountId";
        /**
         * Read with optString in the same way as accountId, so a missing password also becomes an
         * empty string and is not rejected here.
         */
        public static final String ACCOUNT_PASSWORD = "accountPassword";
        /**
         * Only the MANUAL constant takes credentials from the payload; every other mode goes to
         * the auto-renewal branch of renewTransferAccount.
         */
        public static final String RENEWAL_MODE_TYPE = "renewalModeType";
        /**
         * Read with optInt, so a missing or non-numeric value becomes 0, which is the same as
         * RENEWAL_TARGET_TYPE_PASSWORD.
         */
        public static final String RENEWAL_TARGET_TYPE = "renewalTargetType";
        /**
         * Password-only target. In manual mode the configuration is built from accountPassword
         * alone; in auto mode this value maps to RenewalTargetType.PASSWORD.
         */
        public static final int RENEWAL_TARGET_TYPE_PASSWORD = 0;
        /**
         * Id-and-password target. In manual mode both accountId and accountPassword are read; in
         * auto mode this value maps to RenewalTargetType.ID_PASSWORD.
         */
        public static final int RENEWAL_TARGET_TYPE_ID_PASSWORD = 1;

    }

    /**
     * The constructor keys each listener by one of these strings, so editing a value changes which
     * incoming scheme the matching handler is registered for.
     */
    private class GamebaseAuth {

        public static final String AUTH_API_LOGIN = "gamebase://login";
        public static final String AUTH_API_LOGIN_ADDITIONAL_INFO = "gamebase://loginWithAdditionalInfo";
        public static final String AUTH_API_LOGIN_CREDENTIAL_INFO = "gamebase://loginWithCredentialInfo";
        public static final String AUTH_API_LOGIN_FOR_LAST_LOGGED_IN_PROVIDER = "gamebase://loginForLastLoggedInProvider";
        public static final String AUTH_API_LOGOUT = "gamebase://logout";
        public static final String AUTH_API_ADD_MAPPING = "gamebase://addMapping";
        public static final String AUTH_API_ADD_MAPPING_CREDENTIAL_INFO = "gamebase://addMappingWithCredentialInfo";
        public static final String AUTH_API_ADD_MAPPING_ADDITIONAL_INFO = "gamebase://addMappingWithAdditionalInfo";
        public static final String AUTH_API_ADD_MAPPING_FORCIBLY = "gamebase://addMappingForcibly";
        public static final String AUTH_API_ADD_MAPPING_FORCIBLY_CREDENTIAL_INFO = "gamebase://addMappingForciblyWithCredentialInfo";
        public static final String AUTH_API_ADD_MAPPING_FORCIBLY_ADDITIONAL_INFO = "gamebase://addMappingForciblyWithAdditionalInfo";
        public static final String AUTH_API_REMOVE_MAPPING = "gamebase://removeMapping";
        public static final String AUTH_API_WITHDRAW_ACCOUT = "gamebase://withdraw";
        public static final String AUTH_API_WITHDRAW_IMMEDIATELY_ACCOUT = "gamebase://withdrawImmediately";
        public static final String AUTH_API_REQUEST_TEMPORARY_WITHDRAWAL_ACCOUT = "gamebase://requestTemporaryWithdrawal";
        public static final String AUTH_API_CANCEL_TEMPORARY_WITHDRAWAL_ACCOUT = "gamebase://cancelTemporaryWithdrawal";
        /**
         * The transfer-account schemes from here through transferAccountWithIdPLogin lead to SDK
         * calls that take no activity argument.
         */
        public static final String AUTH_API_ISSUE_TRANSFER_ACCOUNT = "gamebase://issueTransferAccount";
        public static final String AUTH_API_QUERY_TRANSFER_ACCOUNT = "gamebase://queryTransferAccount";
        public static final String AUTH_API_RENEW_TRANSFER_ACCOUNT = "gamebase://renewTransferAccount";
        public static final String AUTH_API_TRANSFER_ACCOUNT_WITH_IDP_LOGIN = "gamebase://transferAccountWithIdPLogin";
        /**
         * From here on the schemes are registered as synchronous delegates, whose handlers return
         * a string immediately instead of replying later.
         */
        public static final String AUTH_API_GET_AUTH_MAPPING_LIST = "gamebase://getAuthMappingList";
        public static final String AUTH_API_GET_AUTH_PROVIDER_USERID = "gamebase://getAuthProviderUserID";
        public static final String AUTH_API_GET_AUTH_PROVIDER_ACCESSTOKEN = "gamebase://getAuthProviderAccessToken";
        public static final String AUTH_API_GET_AUTH_PROVIDER_PROFILE = "gamebase://getAuthProviderProfile";
        public static final String AUTH_API_GET_BAN_INFO = "gamebase://getBanInfo";

    }

    /**
     * Error domain built from the simple class name. It is passed with every parse or SDK failure
     * to GamebasePluginUtil.sendMessage.
     */
    private String domain;
    /**
     * Log prefix built from the simple class name. It is combined through makeMessage into every
     * warning this class logs.
     */
    private String prefix;

    /**
     * Sets domain and prefix before registering anything, then registers twenty asynchronous and
     * five synchronous delegates with the DelegateManager singleton. Handlers therefore become
     * reachable only once an instance has been constructed.
     */
    public GamebaseAuthPlugin() {
        // Both labels come from the same simple name, so renaming the class changes how its errors
        // and log lines are tagged.
        domain = GamebasePluginUtil.makeDomain(GamebaseAuthPlugin.class.getSimpleName());
        prefix = GamebasePluginUtil.makePrefix(GamebaseAuthPlugin.class.getSimpleName());

        // Asynchronous listeners return nothing. The handler replies later from the SDK callback,
        // addressing gameObjectName and responseMethodName taken from the same message.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_LOGIN, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage message) {
                login(message);
            }
        });

        // The additional-info and credential-info variants have their own schemes, so Unity
        // chooses the variant by scheme, not by the shape of the payload.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_LOGIN_ADDITIONAL_INFO, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                loginWithAdditionalInfo(message);
            }
        });

        // This scheme expects the whole payload to be the credential map, which differs from the
        // forcibly-with-credential scheme registered further down.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_LOGIN_CREDENTIAL_INFO, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                loginWithCredentialInfo(message);
            }
        });

        // This handler never reads jsonData, so any payload sent with this scheme is ignored.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_LOGIN_FOR_LAST_LOGGED_IN_PROVIDER, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage message) {
                loginForLastLoggedInProvider(message);
            }
        });

        // Logout, withdraw, removeMapping and the two temporary-withdrawal actions other than
        // request reply with null data, because their SDK callback reports only an exception.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_LOGOUT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage message) {
                logout(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_ADD_MAPPING, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                addMapping(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_ADD_MAPPING_CREDENTIAL_INFO, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                addMappingWithCredentialInfo(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_ADD_MAPPING_ADDITIONAL_INFO, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                addMappingWithAdditionalInfo(message);
            }
        });

        // The three forcibly variants each also read a forcingMappingKey from the payload, in
        // addition to what the matching addMapping variant reads.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_ADD_MAPPING_FORCIBLY, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                addMappingForcibly(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_ADD_MAPPING_FORCIBLY_CREDENTIAL_INFO, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                addMappingForciblyWithCredentialInfo(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_ADD_MAPPING_FORCIBLY_ADDITIONAL_INFO, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                addMappingForciblyWithAdditionalInfo(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_REMOVE_MAPPING, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                removeMapping(message);
            }
        });

        // The withdraw schemes, like logout, take no payload fields.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_WITHDRAW_ACCOUT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                withdraw(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_WITHDRAW_IMMEDIATELY_ACCOUT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                withdrawImmediately(message);
            }
        });

        // Of the three temporary-withdrawal schemes, only this one returns data to Unity: a
        // TemporaryWithdrawalInfo serialized as JSON.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_REQUEST_TEMPORARY_WITHDRAWAL_ACCOUT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                requestTemporaryWithdrawal(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_CANCEL_TEMPORARY_WITHDRAWAL_ACCOUT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                cancelTemporaryWithdrawal(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_ISSUE_TRANSFER_ACCOUNT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                issueTransferAccount(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_QUERY_TRANSFER_ACCOUNT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                queryTransferAccount(message);
            }
        });

        // Renewal is the only handler that builds an SDK configuration object from the payload
        // before calling the SDK.
        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_RENEW_TRANSFER_ACCOUNT, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                renewTransferAccount(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebaseAuth.AUTH_API_TRANSFER_ACCOUNT_WITH_IDP_LOGIN, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(UnityMessage message) {
                transferAccountWithIdPLogin(message);
            }
        });

        // Synchronous listeners hand the handler's string straight back to the caller. Every one
        // of these handlers returns an empty string instead of propagating an exception.
        DelegateManager.getInstance().addSyncDelegate(GamebaseAuth.AUTH_API_GET_AUTH_MAPPING_LIST, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getAuthMappingList(message);
            }
        });

        // For this getter and the next two, the payload string is passed to the SDK as is, without
        // JSON parsing.
        DelegateManager.getInstance().addSyncDelegate(GamebaseAuth.AUTH_API_GET_AUTH_PROVIDER_USERID, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getAuthProviderUserID(message);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAuth.AUTH_API_GET_AUTH_PROVIDER_ACCESSTOKEN, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getAuthProviderAccessToken(message);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebaseAuth.AUTH_API_GET_AUTH_PROVIDER_PROFILE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getAuthProviderProfile(message);
            }
        });

        // The ban-info getter, like the mapping-list getter, takes no input from the message.
        DelegateManager.getInstance().addSyncDelegate(GamebaseAuth.AUTH_API_GET_BAN_INFO, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(UnityMessage message) {
                return getBanInfo(message);
            }
        });

    }

    //-------------------------------------------------------------------------
    // Callback
    //-------------------------------------------------------------------------

    private void login(final UnityMessage message) {
        // Declared outside the try so the SDK call below can use it. The return in the catch is
        // what lets the compiler see it as assigned.
        String providerName;
        try {
            // Malformed JSON lands in the catch. A missing providerName does not: optString gives
            // an empty string, which is passed to the SDK unchanged.
            JSONObject json = new JSONObject(message.jsonData);
            providerName = json.optString("providerName");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Code 4 answers a payload that could not be parsed. The return stops the handler
            // before any SDK call.
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }
        try {
            // The callback can run after this method has returned, so the reply is built only from
            // fields of the captured message.
            Gamebase.login(UnityPlayer.currentActivity, providerName, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    // When data is null the reply carries an empty string, not null, as its data.
                    // The exception, null or not, is passed through unchanged for Unity to
                    // inspect.
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    // scheme and handle are echoed from the request so the reply can be matched to
                    // it. The last NativeMessage argument is null in every reply this class
                    // builds.
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            // Code 12001 marks an exception thrown synchronously by the SDK call. Errors delivered
            // through the callback travel inside NativeMessage instead.
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * The whole payload is the credential map. Gson turns each top-level key into a map entry;
     * JSON numbers arrive as Double because the value type is Object.
     */
    private void loginWithCredentialInfo(final UnityMessage message) {

        Map<String, Object> credentialInfoMap = new HashMap<String, Object>();
        try {
            // credentialInfoMap.getClass() is HashMap, so Gson builds a raw map. For example,
            // {"a":1} becomes a one-entry map with a = 1.0, while a top-level array fails here and
            // is answered with code 4.
            credentialInfoMap = new Gson().fromJson(message.jsonData, credentialInfoMap.getClass());

        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }

        try {
            // This is the map overload of Gamebase.login, so no provider name is passed separately
            // here.
            Gamebase.login(UnityPlayer.currentActivity, credentialInfoMap, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Unlike the credential variant, the payload here is an object holding providerName plus a
     * nested additionalInfo object, which JsonUtil converts to a map.
     */
    private void loginWithAdditionalInfo(UnityMessage message) {
        String providerName;
        Map<String, Object> additionalInfo = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(message.jsonData);
            providerName = json.optString("providerName");
            // optJSONObject returns null when additionalInfo is missing or is not an object, and
            // that null goes straight to JsonUtil.toMap.
            additionalInfo = JsonUtil.toMap(json.optJSONObject("additionalInfo"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }

        try {
            // Argument order is activity, provider name, extra map, callback.
            Gamebase.login(UnityPlayer.currentActivity, providerName, additionalInfo, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, exception, dataString, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Reads nothing from jsonData, so unlike the other login handlers this one has no code-4 path,
     * only the code-12001 path.
     */
    private void loginForLastLoggedInProvider(final UnityMessage message) {
        try {
            Gamebase.loginForLastLoggedInProvider(UnityPlayer.currentActivity, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(final AuthToken data, final GamebaseException exception) {
                    String dataString = "";
                    // The token is serialized with its own toJsonString, the same format as the
                    // other login replies, so Unity can parse all login replies with one routine.
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString, null));

                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * GamebaseCallback supplies only an exception, so the reply's data is null rather than the
     * empty string that the data-returning handlers send.
     */
    private void logout(final UnityMessage message) {
        try {
            Gamebase.logout(UnityPlayer.currentActivity, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, null, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Parses exactly as login does and builds its reply the same way; only the SDK method differs.
     */
    private void addMapping(UnityMessage message) {
        String providerName;
        try {
            JSONObject json = new JSONObject(message.jsonData);
            providerName = json.optString("providerName");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }
        try {
            // The callback again yields an AuthToken, which is serialized for Unity just as in a
            // login reply.
            Gamebase.addMapping(UnityPlayer.currentActivity, providerName, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * The payload is parsed exactly as in loginWithCredentialInfo: the top-level JSON object is
     * the credential map.
     */
    private void addMappingWithCredentialInfo(UnityMessage message) {
        Map<String, Object> credentialInfoMap = new HashMap<String, Object>();
        try {
            credentialInfoMap = new Gson().fromJson(message.jsonData, credentialInfoMap.getClass());

        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }

        try {
            // This is the map overload of addMapping, so the provider is expected to be described
            // inside the map, not passed as a separate argument.
            Gamebase.addMapping(UnityPlayer.currentActivity, credentialInfoMap, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Parsed as in loginWithAdditionalInfo: providerName at the top level, with the extra values
     * nested under additionalInfo.
     */
    private void addMappingWithAdditionalInfo(UnityMessage message) {
        String providerName;
        Map<String, Object> additionalInfo = new HashMap<String, Object>();
        try {
            JSONObject json = new JSONObject(message.jsonData);
            providerName = json.optString("providerName");
            additionalInfo = JsonUtil.toMap(json.optJSONObject("additionalInfo"));
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }

        try {
            Gamebase.addMapping(UnityPlayer.currentActivity, providerName, additionalInfo, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Reads two strings, each empty when its key is absent, and hands both to the SDK without
     * checking them.
     */
    private void addMappingForcibly(UnityMessage message) {
        String providerName;
        String forcingMappingKey;
        try {
            JSONObject json = new JSONObject(message.jsonData);
            providerName = json.optString("providerName");
            // The key is read from the same top-level object as providerName, not from a nested
            // object.
            forcingMappingKey = json.optString("forcingMappingKey");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }
        try {
            Gamebase.addMappingForcibly(UnityPlayer.currentActivity, providerName, forcingMappingKey, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Here the credential map is nested under credentialInfo and converted by JsonUtil. In
     * addMappingWithCredentialInfo, Gson treats the whole payload as the map, so payloads for the
     * two schemes are not interchangeable.
     */
    private void addMappingForciblyWithCredentialInfo(UnityMessage message) {
        Map<String, Object> credentialInfo = new HashMap<String, Object>();
        String forcingMappingKey;
        try {
            JSONObject json = new JSONObject(message.jsonData);
            // If credentialInfo is absent or not an object, optJSONObject gives null, which is
            // handed to JsonUtil.toMap.
            credentialInfo = JsonUtil.toMap(json.optJSONObject("credentialInfo"));
            forcingMappingKey = json.optString("forcingMappingKey");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;

        }

        try {
            // Argument order is activity, credential map, forcing key, callback.
            Gamebase.addMappingForcibly(UnityPlayer.currentActivity, credentialInfo, forcingMappingKey, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Three fields are read from one top-level object. The order of the reads does not matter,
     * because each uses opt accessors that do not throw for a missing key.
     */
    private void addMappingForciblyWithAdditionalInfo(UnityMessage message) {
        Map<String, Object> additionalInfo = new HashMap<String, Object>();
        String providerName;
        String forcingMappingKey;
        try {
            JSONObject json = new JSONObject(message.jsonData);
            additionalInfo = JsonUtil.toMap(json.optJSONObject("additionalInfo"));
            providerName = json.optString("providerName");
            forcingMappingKey = json.optString("forcingMappingKey");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }

        try {
            // Argument order is provider name, forcing key, then the map, which differs from the
            // order of the two addMapping variants that take a map.
            Gamebase.addMappingForcibly(UnityPlayer.currentActivity, providerName, forcingMappingKey, additionalInfo, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Needs only providerName. The reply carries no data, just the callback's exception.
     */
    private void removeMapping(UnityMessage message) {
        String providerName;
        try {
            JSONObject json = new JSONObject(message.jsonData);
            providerName = json.optString("providerName");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }
        try {
            Gamebase.removeMapping(UnityPlayer.currentActivity, providerName, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, exception,
                                    null, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Takes no payload. The reply carries null data and the callback's exception, in the same way
     * as logout.
     */
    private void withdraw(UnityMessage message) {
        try {
            Gamebase.withdraw(UnityPlayer.currentActivity, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, null, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Calls Gamebase.TemporaryWithdrawal rather than Gamebase directly, but replies in the same
     * way as withdraw.
     */
    private void withdrawImmediately(UnityMessage message) {
        try {
            Gamebase.TemporaryWithdrawal.withdrawImmediately(UnityPlayer.currentActivity, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, null, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Takes no payload. The TemporaryWithdrawalInfo from the callback is serialized with
     * toJsonString, or replaced by an empty string when it is null.
     */
    private void requestTemporaryWithdrawal(UnityMessage message) {
        try {
            Gamebase.TemporaryWithdrawal.requestWithdrawal(UnityPlayer.currentActivity, new GamebaseDataCallback<TemporaryWithdrawalInfo>() {
                @Override
                public void onCallback(TemporaryWithdrawalInfo data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Takes no payload and replies with null data, like the other exception-only callbacks.
     */
    private void cancelTemporaryWithdrawal(UnityMessage message) {
        try {
            Gamebase.TemporaryWithdrawal.cancelWithdrawal(UnityPlayer.currentActivity, new GamebaseCallback() {
                @Override
                public void onCallback(GamebaseException exception) {
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, null, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * No activity and no payload are passed. The TransferAccountInfo from the callback is
     * serialized for Unity, or replaced by an empty string when it is null.
     */
    private void issueTransferAccount(UnityMessage message) {
        try {
            Gamebase.issueTransferAccount(new GamebaseDataCallback<TransferAccountInfo>() {
                @Override
                public void onCallback(TransferAccountInfo data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));

                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Same shape as issueTransferAccount, with a different SDK method.
     */
    private void queryTransferAccount(UnityMessage message) {
        try {
            Gamebase.queryTransferAccount(new GamebaseDataCallback<TransferAccountInfo>() {
                @Override
                public void onCallback(TransferAccountInfo data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Builds a TransferAccountRenewConfiguration from renewalModeType and renewalTargetType, then
     * passes it to the SDK. Parse errors at any stage answer with code 4 and return before the SDK
     * call.
     */
    private void renewTransferAccount(UnityMessage message) {
        RenewalModeType renewalModeType;
        int renewalTargetTypeInt;

        try {
            JSONObject json = new JSONObject(message.jsonData);
            // renewalModeType must be the exact name of a RenewalModeType constant. Enum.valueOf
            // is case sensitive and throws IllegalArgumentException for any other text, including
            // the empty string that optString gives for a missing key, answered with code 4.
            renewalModeType = RenewalModeType.valueOf(json.optString(GameTransferAccount.RENEWAL_MODE_TYPE));
            // A missing renewalTargetType reads as 0, which is the password-only target.
            renewalTargetTypeInt = json.optInt(GameTransferAccount.RENEWAL_TARGET_TYPE);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }

        TransferAccountRenewConfiguration config = null;
        // MANUAL takes its credentials from the payload. Every other RenewalModeType constant goes
        // to the auto branch, which needs only the target type.
        if (renewalModeType == RenewalModeType.MANUAL) {
            if (renewalTargetTypeInt == GameTransferAccount.RENEWAL_TARGET_TYPE_PASSWORD) {
                String accountPassword;
                try {
                    // jsonData parsed without error above, so this parse of the same string reads
                    // the same object again.
                    JSONObject json = new JSONObject(message.jsonData);
                    // A missing accountPassword becomes an empty string and is passed to
                    // newManualRenewConfiguration unchanged.
                    accountPassword = json.optString(GameTransferAccount.ACCOUNT_PASSWORD);
                } catch (Exception e) {
                    Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
                    GamebasePluginUtil.sendMessage(message, 4, domain, e);

                    return;
                }

                // This is the single-argument overload, taking the password only.
                config = TransferAccountRenewConfiguration.newManualRenewConfiguration(accountPassword);

            } else if (renewalTargetTypeInt == GameTransferAccount.RENEWAL_TARGET_TYPE_ID_PASSWORD) {
                String accountId;
                String accountPassword;
                try {
                    JSONObject json = new JSONObject(message.jsonData);
                    // Both values default to empty strings when their keys are absent.
                    accountId = json.optString(GameTransferAccount.ACCOUNT_ID);
                    accountPassword = json.optString(GameTransferAccount.ACCOUNT_PASSWORD);
                } catch (Exception e) {
                    Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
                    GamebasePluginUtil.sendMessage(message, 4, domain, e);

                    return;
                }
                // This is the two-argument overload, taking the id first and then the password.
                config = TransferAccountRenewConfiguration.newManualRenewConfiguration(accountId, accountPassword);
            }
        } else {
            // PASSWORD is the fallback, so a target code other than 0 or 1 still yields a
            // configuration. For example, renewalTargetType 7 in a non-MANUAL mode builds an auto
            // configuration for PASSWORD.
            RenewalTargetType renewalTargetType = RenewalTargetType.PASSWORD;
            if (renewalTargetTypeInt == GameTransferAccount.RENEWAL_TARGET_TYPE_PASSWORD) {
                renewalTargetType = RenewalTargetType.PASSWORD;
            } else if (renewalTargetTypeInt == GameTransferAccount.RENEWAL_TARGET_TYPE_ID_PASSWORD) {
                renewalTargetType = RenewalTargetType.ID_PASSWORD;
            }
            // Any accountId or accountPassword in the payload is ignored in this branch.
            config = TransferAccountRenewConfiguration.newAutoRenewConfiguration(renewalTargetType);
        }

        try {
            // Like issue and query, this call receives no activity.
            Gamebase.renewTransferAccount(config, new GamebaseDataCallback<TransferAccountInfo>() {
                @Override
                public void onCallback(TransferAccountInfo data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Reads accountId and accountPassword, each empty when absent, and passes them straight to the
     * SDK. The resulting AuthToken goes back as JSON, like a login reply.
     */
    private void transferAccountWithIdPLogin(UnityMessage message) {
        String accountId;
        String accountPassword;
        try {
            JSONObject json = new JSONObject(message.jsonData);
            accountId = json.optString(GameTransferAccount.ACCOUNT_ID);
            accountPassword = json.optString(GameTransferAccount.ACCOUNT_PASSWORD);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);

            return;
        }

        try {
            Gamebase.transferAccountWithIdPLogin(accountId, accountPassword, new GamebaseDataCallback<AuthToken>() {
                @Override
                public void onCallback(AuthToken data, GamebaseException exception) {
                    String dataString = "";
                    if (data != null) {
                        dataString = data.toJsonString();
                    }
                    UnityMessageSender.getInstance().sendMessage(message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle,
                                    exception, dataString,
                                    null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Returns the mapping list as a JSON array of strings; for example, a two-entry list gives
     * ["a","b"]. A null list or any exception gives an empty string, which is not a JSON array, so
     * callers have to check for it.
     */
    private String getAuthMappingList(UnityMessage message) {
        try {
            // The message argument is not read.
            List<String> list = Gamebase.getAuthMappingList();
            if (list == null) {
                return "";
            }
            return new Gson().toJson(list);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
        }
        // Reached only after an exception, because both paths inside the try return.
        return "";
    }

    /**
     * jsonData is used here as the raw argument string, not as a JSON object, and is passed to the
     * SDK unchanged.
     */
    private String getAuthProviderUserID(UnityMessage message) {
        String authProviderUserID;
        try {
            authProviderUserID = Gamebase.getAuthProviderUserID(message.jsonData);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }

        // A null result becomes an empty string, so the synchronous reply is never null. An empty
        // string therefore means either that no id was found or that the call failed.
        if (authProviderUserID == null) {
            return "";
        }

        return authProviderUserID;
    }

    /**
     * Mirrors getAuthProviderUserID: the payload string is passed through, and null or an
     * exception both give an empty string.
     */
    private String getAuthProviderAccessToken(UnityMessage message) {
        String authProviderAccessToken;
        try {
            authProviderAccessToken = Gamebase.getAuthProviderAccessToken(message.jsonData);
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }

        if (authProviderAccessToken == null) {
            return "";
        }

        return authProviderAccessToken;
    }

    /**
     * The profile is serialized with its own toJsonString. A null profile or any exception gives
     * an empty string.
     */
    private String getAuthProviderProfile(UnityMessage message) {
        try {
            AuthProviderProfile authProviderProfile = Gamebase.getAuthProviderProfile(message.jsonData);

            if (authProviderProfile == null) {
                return "";
            }

            // toJsonString runs inside the try, so an exception raised while serializing is also
            // turned into an empty string.
            return authProviderProfile.toJsonString();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }

    /**
     * Takes no input from the message. The BanInfo is serialized with toJsonString, or replaced by
     * an empty string when it is null or the call throws.
     */
    private String getBanInfo(UnityMessage message) {
        try {
            BanInfo banInfo = Gamebase.getBanInfo();

            if (banInfo == null) {
                return "";
            }

            return banInfo.toJsonString();
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            return "";
        }
    }

}
