package com.aldatia.toollist_three.icon;

/**
 * One icon of the floating tool menu: ActionType 1 opens ActionUrl in NPToolWebView, 2, 4 and 5
 * in the browser with the URL template filled from the app and account fields.
 */
public class NPButtonAction {
    /**
     * All fields are final, so an action is fixed once built and a different URL needs a new
     * instance.
     */
    private final int actionType;
    /**
     * The account, password and key are held as given, for filling the URL template.
     */
    private final String iconurl, actionUrl, appId, useraccount, userpwd, apikey;

    public NPButtonAction(int actionType, String iconurl, String actionUrl, String appId,
                          String useraccount, String userpwd, String apikey) {
        this.actionType = actionType;
        this.iconurl = iconurl;
        this.actionUrl = actionUrl;
        this.appId = appId;
        this.useraccount = useraccount;
        this.userpwd = userpwd;
        this.apikey = apikey;
    }

    public int getActionType() { return actionType; }
    public String getIconurl() { return iconurl; }
    public String getActionUrl() { return actionUrl; }
    public String getAppId() { return appId; }
    public String getUseraccount() { return useraccount; }
    public String getUserpwd() { return userpwd; }
    public String getApikey() { return apikey; }
}
