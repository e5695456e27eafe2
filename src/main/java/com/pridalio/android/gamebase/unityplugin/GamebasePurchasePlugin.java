/*
 * Bridges purchase requests from Unity to the Gamebase.Purchase API. The constructor registers
 * each request scheme with the shared DelegateManager. Six schemes are asynchronous and get their
 * answer later through UnityMessageSender, while the two store-code schemes are synchronous and
 * return a string directly. Each asynchronous handler calls the SDK with
 * UnityPlayer.currentActivity, turns the data the SDK callback delivers into JSON, and sends it
 * back to the requesting game object's response method together with the callback's error.
 * Exceptions thrown before a callback runs are logged and reported through
 * GamebasePluginUtil.sendMessage instead.
 */
package com.pridalio.android.gamebase.unityplugin;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.unityplugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.unityplugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.unityplugin.communicator.UnityMessageSender;
import com.pridalio.android.gamebase.unityplugin.communicator.message.NativeMessage;
import com.pridalio.android.gamebase.unityplugin.communicator.message.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;

public class GamebasePurchasePlugin {

    /**
     * Scheme strings used as keys in DelegateManager; a Unity message whose scheme matches one of
     * them is routed to the handler registered for it in the constructor.
     */
    private class GamebasePurchase {
        public static final String PURCHASE_API_REQUEST_PURCHASE_SEQ = "gamebase://requestPurchaseSeq";
        public static final String PURCHASE_API_REQUEST_ITEM_LIST_OF_NOT_CONSUMED = "gamebase://requestItemListOfNotConsumed";
        public static final String PURCHASE_API_REQUEST_RETYR_TRANSACTION = "gamebase://requestRetryTransaction";
        public static final String PURCHASE_API_REQUEST_ITEM_LIST_PURCHASABLE = "gamebase://requestItemListPurchasable";
        public static final String PURCHASE_API_REQUEST_ITEM_LIST_AT_AP_CONSOLE = "gamebase://requestItemListAtIAPConsole";
        public static final String PURCHASE_API_SET_STORE_CODE = "gamebase://setStoreCode";
        public static final String PURCHASE_API_GET_STORE_CODE = "gamebase://getStoreCode";
        public static final String PURCHASE_API_REQUEST_ACTIVATED_PURCHASES = "gamebase://requestActivatedPurchases";
    }

    /**
     * Both are derived from this class's simple name; domain labels the error replies sent through
     * GamebasePluginUtil.sendMessage, and prefix labels every warning logged here.
     */
    private String domain;
    private String prefix;

    /**
     * Creating an instance is what wires the schemes to their handlers, so requests for these
     * schemes reach a handler only after this constructor has run.
     */
    public GamebasePurchasePlugin() {
        domain = GamebasePluginUtil.makeDomain(GamebasePurchasePlugin.class.getSimpleName());
        prefix = GamebasePluginUtil.makePrefix(GamebasePurchasePlugin.class.getSimpleName());

        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_PURCHASE_SEQ, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage message) {
                requestPurchaseSeq(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ITEM_LIST_OF_NOT_CONSUMED, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage message) {
                requestItemListOfNotConsumed(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_RETYR_TRANSACTION, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage message) {
                requestRetryTransaction(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ITEM_LIST_PURCHASABLE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage message) {
                requestItemListPurchasable(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ITEM_LIST_AT_AP_CONSOLE, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage message) {
                requestItemListAtIAPConsole(message);
            }
        });

        DelegateManager.getInstance().addAsyncDelegate(GamebasePurchase.PURCHASE_API_REQUEST_ACTIVATED_PURCHASES, new DelegateManager.AsyncListener() {
            @Override
            public void onAsyncDelegate(final UnityMessage message) {
                requestActivatedPurchases(message);
            }
        });

        // Synchronous delegates return their string straight to the caller rather than sending a
        // NativeMessage later.
        DelegateManager.getInstance().addSyncDelegate(GamebasePurchase.PURCHASE_API_SET_STORE_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage message) {
                return setStoreCode(message);
            }
        });

        DelegateManager.getInstance().addSyncDelegate(GamebasePurchase.PURCHASE_API_GET_STORE_CODE, new DelegateManager.SyncListener() {
            @Override
            public String onSyncDelegate(final UnityMessage message) {
                return getStoreCode(message);
            }
        });
    }

    /**
     * Reads itemSeq from the request JSON and starts a purchase for it. A missing itemSeq key is
     * not an error: optLong yields 0, and that 0 is passed to the SDK as the item sequence.
     */
    private void requestPurchaseSeq(final UnityMessage message) {
        long itemSeq = 0;
        try {
            JSONObject json = new JSONObject(message.jsonData);
            itemSeq = json.optLong("itemSeq");
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 4, domain, e);
            return;
        }

        try {
            // The SDK reports the outcome through this callback; the reply goes to the game object
            // and method named in the request and carries the request's scheme and handle.
            Gamebase.Purchase.requestPurchase(UnityPlayer.currentActivity, itemSeq, new GamebaseDataCallback<PurchasableReceipt>() {
                @Override
                public void onCallback(PurchasableReceipt data, GamebaseException error) {
                    // A null receipt becomes an empty string rather than null, so the reply always
                    // carries a string payload next to the error.
                    String result = data != null ? data.toJsonString() : "";

                    UnityMessageSender.getInstance().sendMessage(
                            message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, error, result, null));
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown synchronously by requestPurchase land here and are reported
            // with code 12001; errors delivered later arrive in the callback's error argument
            // instead.
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Requests receipts of purchases not yet consumed; the request's jsonData is not read.
     */
    private void requestItemListOfNotConsumed(final UnityMessage message) {
        try {
            Gamebase.Purchase.requestItemListOfNotConsumed(UnityPlayer.currentActivity, new GamebaseDataCallback<List<PurchasableReceipt>>() {
                @Override
                public void onCallback(List<PurchasableReceipt> data, GamebaseException error) {
                    // Gson serialises the whole list to a JSON array, so an empty list yields
                    // "[]", while a null list yields an empty string.
                    String result = data != null ? new Gson().toJson(data) : "";

                    UnityMessageSender.getInstance().sendMessage(
                            message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, error, result, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Asks the SDK to retry pending transactions and forwards the result object, converted by its
     * own toJsonString, in the same reply format as the other handlers.
     */
    private void requestRetryTransaction(final UnityMessage message) {
        try {
            Gamebase.Purchase.requestRetryTransaction(UnityPlayer.currentActivity, new GamebaseDataCallback<PurchasableRetryTransactionResult>() {
                @Override
                public void onCallback(PurchasableRetryTransactionResult data, GamebaseException error) {
                    String result = data != null ? data.toJsonString() : "";

                    UnityMessageSender.getInstance().sendMessage(
                            message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, error, result, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }


    /**
     * Fetches the items that can be bought and replies with them as a Gson JSON array, or an empty
     * string when the list is null.
     */
    private void requestItemListPurchasable(final UnityMessage message) {
        try {
            Gamebase.Purchase.requestItemListPurchasable(UnityPlayer.currentActivity, new GamebaseDataCallback<List<PurchasableItem>>() {
                @Override
                public void onCallback(List<PurchasableItem> data, GamebaseException error) {
                    String result = data != null ? new Gson().toJson(data) : "";

                    UnityMessageSender.getInstance().sendMessage(
                            message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, error, result, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * Same flow as requestItemListPurchasable; only the SDK method that supplies the item list
     * differs.
     */
    private void requestItemListAtIAPConsole(final UnityMessage message) {
        try {
            Gamebase.Purchase.requestItemListAtIAPConsole(UnityPlayer.currentActivity, new GamebaseDataCallback<List<PurchasableItem>>() {
                @Override
                public void onCallback(List<PurchasableItem> data, GamebaseException error) {
                    String result = data != null
                            ? new Gson().toJson(data)
                            : "";

                    UnityMessageSender.getInstance().sendMessage(
                            message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, error, result, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }

    /**
     * The raw jsonData string is handed to the SDK as the store code without JSON parsing, so the
     * sender must put the bare code there. The empty string is the synchronous reply.
     */
    private String setStoreCode(final UnityMessage message) {
        Gamebase.Purchase.setStoreCode(message.jsonData);
        return "";
    }

    /**
     * Returns whatever store code the SDK currently holds; the message content is ignored.
     */
    private String getStoreCode(final UnityMessage message) {
        return Gamebase.Purchase.getStoreCode();
    }

    /**
     * Requests receipts of currently activated purchases and replies with them as a Gson JSON
     * array, or an empty string when the list is null.
     */
    private void requestActivatedPurchases(final UnityMessage message) {
        try {
            Gamebase.Purchase.requestActivatedPurchases(UnityPlayer.currentActivity, new GamebaseDataCallback<List<PurchasableReceipt>>() {
                @Override
                public void onCallback(List<PurchasableReceipt> data, GamebaseException error) {
                    String result = data != null ? new Gson().toJson(data) : "";

                    UnityMessageSender.getInstance().sendMessage(
                            message.gameObjectName,
                            message.responseMethodName,
                            new NativeMessage(message.scheme, message.handle, error, result, null));
                }
            });
        } catch (Exception e) {
            Logger.w(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, e.toString()));
            GamebasePluginUtil.sendMessage(message, 12001, domain, e);
        }
    }
}
