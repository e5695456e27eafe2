/*
 * Holds nine String fields behind plain getters and setters with no checks, so every field starts
 * null. Because the class is Serializable, each field it gains must also be serializable, or
 * writing it into an intent extra will fail.
 */
package com.aldatia.niceplaygb.model;

import java.io.Serializable;

/**
 * The purchase's parameters, from the launch extras plus the trade id the server creates. It goes
 * back in the result intent ("Data"), so it is Serializable.
 */
public class NPGBillingParams implements Serializable {

    private String base64;
    private String uid;
    private String itemId;
    private String appId;
    private String server;
    private String level;
    private String role;
    private String order;
    /**
     * The only field that is not one of the launch extras; nothing in this class sets it, so it
     * stays null until setTradeId is called.
     */
    private String tradeId;

    public String getBase64() { return base64; }
    public void setBase64(String base64) { this.base64 = base64; }

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }

    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }

    public String getServer() { return server; }
    public void setServer(String server) { this.server = server; }

    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }

    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }

    public String getOrder() { return order; }
    public void setOrder(String order) { this.order = order; }

    public String getTradeId() { return tradeId; }
    public void setTradeId(String tradeId) { this.tradeId = tradeId; }
}
