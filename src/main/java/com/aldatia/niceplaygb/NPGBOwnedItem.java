/*
 * Holds one purchase as seven String fields, each behind a plain getter and setter with no checks,
 * so any field stays null until it is set. Nothing here parses or links the fields.
 */
package com.aldatia.niceplaygb;

/**
 * An owned, not yet acknowledged purchase as it is reported to the purchase server.
 */
public class NPGBOwnedItem {

    private String orderId;
    private String packageName;
    private String productId;
    /**
     * Time and state are kept as text rather than numbers, so a caller that needs them as long or
     * int values must parse them itself.
     */
    private String purchaseTime;
    private String purchaseState;
    private String developerPayload;
    private String purchaseToken;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }

    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }

    public String getPurchaseTime() { return purchaseTime; }
    public void setPurchaseTime(String purchaseTime) { this.purchaseTime = purchaseTime; }

    public String getPurchaseState() { return purchaseState; }
    public void setPurchaseState(String purchaseState) { this.purchaseState = purchaseState; }

    public String getDeveloperPayload() { return developerPayload; }
    public void setDeveloperPayload(String developerPayload) { this.developerPayload = developerPayload; }

    public String getPurchaseToken() { return purchaseToken; }
    public void setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; }
}
