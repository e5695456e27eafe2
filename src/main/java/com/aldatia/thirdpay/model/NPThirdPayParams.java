/*
 * Thirteen String fields and two boolean flags sit behind plain accessors with no checks, so any
 * String field stays null until it is set. Eleven Strings have a getter and a setter, while
 * orderId and additionalParam have only getters. Of the flags, only debugMode has a setter, so
 * nothing in this class can turn testMode on. Being Serializable, the object crosses activities
 * whole inside the intent, and every field it gains must be serializable too.
 */
package com.aldatia.thirdpay.model;

import java.io.Serializable;

/**
 * Parameters of one third-party payment, handed to AldaTiaThirdPay as the "NPThirdPayParams" extra.
 * The caller fills the game's part; the activity adds the open id, advertising id and web login.
 */
public class NPThirdPayParams implements Serializable {

    private String appId;
    private String apiKey;
    /**
     * The price is kept as text; nothing here checks that it is a number.
     */
    private String itemPrice;
    private String serverId;
    private String uid;
    private String roleId;
    private String advertisingId;
    private String password;
    private String account;
    private String openid;
    private String openIDChannel;
    private String orderId;
    private String additionalParam;
    /**
     * Both flags start false, which is what an object carries when no setter has been called.
     */
    private boolean debugMode = false;
    private boolean testMode = false;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }

    public String getApiKey() { return apiKey; }
    public void setApiKey(String apiKey) { this.apiKey = apiKey; }

    public String getItemPrice() { return itemPrice; }
    public void setItemPrice(String itemPrice) { this.itemPrice = itemPrice; }

    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }

    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }

    public String getAdvertisingId() { return advertisingId; }
    public void setAdvertisingId(String advertisingId) { this.advertisingId = advertisingId; }

    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }

    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }

    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }

    public String getOpenIDChannel() { return openIDChannel; }
    public void setOpenIDChannel(String openIDChannel) { this.openIDChannel = openIDChannel; }

    // nobody sets these yet: GameOrder and AdditionalParameter go out as null
    public String getOrderId() { return orderId; }
    public String getAdditionalParam() { return additionalParam; }

    public boolean isDebugMode() { return debugMode; }
    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }

    // false: the production ThirdPayUrl_Get host
    public boolean isTestMode() { return testMode; }
}
