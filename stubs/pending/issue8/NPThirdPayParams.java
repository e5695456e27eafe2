/*
 * Build placeholder, not a stand-in: only lets LaunchActivity compile until issue 8 brings the
 * real NPThirdPayParams into the build. Delete this file then (a duplicate class error says when).
 */
package com.aldatia.thirdpay.model;

import java.io.Serializable;

public class NPThirdPayParams implements Serializable {
    public void setAppId(String s) { }
    public void setApiKey(String s) { }
    public void setItemPrice(String s) { }
    public void setServerId(String s) { }
    public void setUid(String s) { }
    public void setRoleId(String s) { }
    public void setDebugMode(boolean b) { }
}
