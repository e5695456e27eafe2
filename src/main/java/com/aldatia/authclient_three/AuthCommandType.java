/*
 * Maps each authentication command to a fixed integer code, read through getIntValue. The
 * declaration order does not follow the codes: UseAccountMigrate (0x07) comes before
 * DeactiveAccount (0x06), so for those two ordinal() and getIntValue differ. Use getIntValue
 * whenever the numeric code is needed.
 */
package com.aldatia.authclient_three;

public enum AuthCommandType {
    OpenIDLogin(0x00),
    GuestLogin(0x01),
    QueryOpenID(0x02),
    BindingOpenID(0x03),
    GetAccTransferToken(0x04),
    TransferTokenQuery(0x05),
    UseAccountMigrate(0x07),
    DeactiveAccount(0x06),
    QALogin(0x08),
    SwitchOpenID(0x09),
    AccountMigrateLogin(0x0A),
    GetHelmetInfo(0x0B),
    GetToolListState(0x0C),
    GetToolListBookmark(0x0D),
    QueryFBConnection(0x0E),
    FBBinding(0x0F),
    FBSwitch(0x10),
    FBLogin(0x11),
    QuerySwitchOpenID(0x12),
    SendDebugLog(0x13),
    QueryVIP(0x14),
    WebAccountLogin(0x15),
    GuestLogout(0x16),
    GoogleLogout(0x17),
    FBLogout(0x18),
    FBFanPage(0x19),
    NaverPage(0x1A),
    DeviceInfo(0x1B);

    private final int AuthTypevalue;

    private AuthCommandType(int value) {
        AuthTypevalue = value;
    }

    public int getIntValue() {
        return AuthTypevalue;
    }
}
