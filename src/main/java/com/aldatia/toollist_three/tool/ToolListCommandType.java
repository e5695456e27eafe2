/*
 * Gives each tool-list command a fixed integer code that callers read through getIntValue.
 */
package com.aldatia.toollist_three.tool;

/**
 * Command identifiers with an explicit int for each. The ints run from 0 to 30 in declaration
 * order, but getIntValue reads the stored value, not ordinal(), so reordering constants keeps each
 * number.
 */
public enum ToolListCommandType {
    GetToollistBanner               ( 0),
    GetAnnouncementListMainPage     ( 1),
    GetAnnouncementListSecondPage   ( 2),
    GetWebAccountLogin              ( 3),
    GetCustomerServicePage          ( 4),
    GetMemberListItemTitle          ( 5),
    QRCodeLogin                     ( 6),
    GameToolsVVIPMainTitle          ( 7),
    GetVIPMemberQualifications      ( 8),
    GameToolsVVIPNewDiscountInfo    ( 9),
    GetVIPGiftListInfo              (10),
    VIPStoreLink                    (11),
    CSQuestionType                  (12),
    GetCustomerServicesInfo         (13),
    CSUploadPicture                 (14),
    CheckBinded                     (15),
    FastLogin                       (16),
    PreLoginModal                   (17),
    CheckVerifyCode                 (18),
    BindPhoneAccount                (19),
    MailIsCheck                     (20),
    GetMail                         (21),
    MailBox                         (22),
    MailDelete                      (23),
    CheckSurvey                     (24),
    PhoneMemberDetailInfo           (25),
    EmailVerifyCode                 (26),
    MemberInfo                      (27),
    FastLoginPay                    (28),
    SurveyBanner                    (29),
    GetToolListAccount              (30);

    /**
     * Set once per constant by the constructor and final, so a constant's code cannot change at
     * run time; the shown values are all distinct, but nothing here enforces that.
     */
    private final int ToolTypevalue;

    private ToolListCommandType(int value) {
        ToolTypevalue = value;
    }

    /**
     * Returns the stored code rather than the position, e.g. GetToolListAccount gives 30 and
     * GetWebAccountLogin gives 3.
     */
    public int getIntValue() {
        return ToolTypevalue;
    }
}
