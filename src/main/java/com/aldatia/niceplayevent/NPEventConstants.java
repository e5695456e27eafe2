/*
 * Holds only public static final String constants with no methods or state: the block marked EVENT
 * NAME holds event identifiers and the block marked EVENT PARAM holds parameter keys. Each value
 * is a compile-time constant, so Java inlines it into every class that reads it, and a changed
 * value takes effect there only after those classes are recompiled. Several keys share one string,
 * so differently named constants can address the same entry in any map or Bundle keyed by them.
 */
package com.aldatia.niceplayevent;

/**
 * Used only through its static fields, so nothing here depends on an instance being created.
 */
public class NPEventConstants {


//*** EVENT NAME ***//

	public	static final	String	EVENT_NAME_SENDOPENID								= "SendOpenIdToServer";
	/**
	 * Its value starts with "Send" like EVENT_NAME_SENDOPENID, unlike the "Event" prefix used by
	 * most names below, so a search by that prefix misses both.
	 */
	public	static	final	String	EVENT_NAME_CUSTOM 									= "SendCustomEvent";
	/**
	 * The value repeats the word Event ("EventStackEvent"), so a search by the constant name's
	 * wording finds it only as written here.
	 */
	public	static	final	String	EVENT_NAME_STACKEVENT 								= "EventStackEvent";
	public	static	final	String	EVENT_NAME_COMBAT_POWER								= "EventCombatPower";		
	public	static	final	String	EVENT_NAME_FANS_LIKE								= "EventFansLike";			
	public	static	final	String	EVENT_NAME_FANS_GIFT								= "EventFansGift";			
	public	static	final	String	EVENT_NAME_GIFT_CODE								= "EventGiftCode";			
	public	static	final	String	EVENT_NAME_EXTEND_LEVEL_UP							= "EventExtendLevelUp";			
	public	static	final	String	EVENT_NAME_TOOLLIST_TRACK_CLICK						= "EventToollistTrackClick";			
	/**
	 * The value carries the extra word Parse ("EventBillingSendParseInfo") that the constant name
	 * leaves out, so match on the full string, not on the name.
	 */
	public	static	final	String	EVENT_NAME_BILLINGSENDINFO							= "EventBillingSendParseInfo";		
	public	static	final	String	EVENT_NAME_BILLINGSERVERBACK						= "EventBillingServerBack";		
	public	static	final	String	EVENT_NAME_INIT										= "EventInit";		
	public	static	final	String	EVENT_NAME_CREATE_GROUP								= "EventCreateGroup";		
	public	static	final	String	EVENT_NAME_JOIN_GROUP								= "EventJoinGroup";		
	public	static	final	String	EVENT_NAME_FIRST_PAY								= "EventFirstPay";
	/**
	 * Word order in the value is reversed from the name ("EventActivityEnter"), and it is a
	 * different string from EVENT_NAME_ACTIVITY_START ("EventActivityStart").
	 */
	public	static	final	String	EVENT_NAME_ENTER_ACTIVITY							= "EventActivityEnter";
	public	static	final	String	EVENT_NAME_FIVESTAR_BANNER							= "EventFiveStarTrackBanner";
	public	static	final	String	EVENT_NAME_FIVESTAR_MEMBER							= "EventFiveStarTrackMember";
	public	static	final	String	EVENT_NAME_FIVESTAR_BOARD							= "EventFiveStarTrackBoard";
	public	static	final	String	EVENT_NAME_AFINFO									= "EventAFInfo";
	
	
	
	
	/**
	 * The three purchase names differ only in their last word, and none equals
	 * EVENT_NAME_PURCHASE_ITEM ("EventItemPurchase"), so each one names a separate event.
	 */
	public	static	final	String	EVENT_NAME_PURCHASE_OK								= "EventPurchaseOK";
	public	static	final	String	EVENT_NAME_PURCHASE_START							= "EventPurchaseStart";  
	public	static	final	String	EVENT_NAME_PURCHASE_CANCEL							= "EventPurchaseCancel";  
	public	static	final	String	EVENT_NAME_GAMEMAIL									= "EventGameMail";  
	public	static	final	String	EVENT_NAME_GAMEMAIL_RECEIVE							= "EventGameMailReceive";
	
	
	public	static	final	String	EVENT_NAME_SKILL_UP									= "EventSkillUp";
	public	static	final	String	EVENT_NAME_JOIN_FRIENDS								= "EventJoinFriends";  
	public	static	final	String	EVENT_NAME_RECEIVE_GIFTS							= "EventReceiveGifts";  
	/**
	 * "EventLevelUp" is distinct from "EventExtendLevelUp", "EventGetLevel", "EventLevelStart" and
	 * "EventLevelEnd", so each of these is matched on its own.
	 */
	public	static	final	String	EVENT_NAME_LEVEL_UP									= "EventLevelUp";
	public	static	final	String	EVENT_NAME_DAILY_CHECK								= "EventDailyCheck";  
	public	static	final	String	EVENT_NAME_MISSION									= "EventMission";  
	public	static	final	String	EVENT_NAME_GET_LEVEL								= "EventGetLevel";  
	public	static	final	String	EVENT_NAME_UNLOCK_ACHIEVEMENT						= "EventUnlockAchievement";  
	public	static	final	String	EVENT_NAME_PATH_START								= "EventPathStart";  
	public	static	final	String	EVENT_NAME_PATH_END									= "EventPathEnd";  
	public	static	final	String	EVENT_NAME_STAGE_START								= "EventStageStart";  
	public	static	final	String	EVENT_NAME_STAGE_QUICK_PASS							= "EventStageQuickPass";  	
	public	static	final	String	EVENT_NAME_STAGE_END								= "EventStageEnd";  
	public	static	final	String	EVENT_NAME_LEVEL_START								= "EventLevelStart";  
	public	static	final	String	EVENT_NAME_LEVEL_END								= "EventLevelEnd";
	public	static	final	String	EVENT_NAME_TEAM_CREATE								= "EventTeamCreate";  
	public	static	final	String	EVENT_NAME_TEAM_JOIN								= "EventTeamJoin";
	public	static	final	String	EVENT_NAME_TEAM_QUIT								= "EventTeamQuit";
	public	static	final	String	EVENT_NAME_CHAT										= "EventChat";
	public	static	final	String	EVENT_NAME_CHAT_OPEN								= "EventChatOpen";
	public	static	final	String	EVENT_NAME_CHAT_OPEN_GUILD							= "EventChatOpenGuild";
	public	static	final	String	EVENT_NAME_CS_OPEN									= "EventCSOpen";
	public	static	final	String	EVENT_NAME_CS_SEND									= "EventCSSend";
	/**
	 * The value reverses the name's word order ("EventBackPackOpen"), as do EVENT_NAME_USE_ITEM,
	 * EVENT_NAME_PURCHASE_ITEM and EVENT_NAME_ITEM_GET below, which all start with "EventItem".
	 */
	public	static	final	String	EVENT_NAME_OPEN_BACKPACK							= "EventBackPackOpen";
	public	static	final	String	EVENT_NAME_STORE_OPEN								= "EventStoreOpen";
	public	static	final	String	EVENT_NAME_STORE_CLOSE								= "EventStoreClose";
	public	static	final	String	EVENT_NAME_USE_ITEM									= "EventItemUse";
	public	static	final	String	EVENT_NAME_PURCHASE_ITEM							= "EventItemPurchase";
	public	static	final	String	EVENT_NAME_REVENUE_PAY								= "EventRevenuePay";
	public	static	final	String	EVENT_NAME_GET_GAME_COIN							= "EventGetGameCoin";
	public	static	final	String	EVENT_NAME_GET_STORE_COIN							= "EventGetStoreCoin";
	public	static	final	String	EVENT_NAME_ROLE_CREATE								= "EventRoleCreate";
	public	static	final	String	EVENT_NAME_GAME_LOGIN								= "EventGameLogin";
	public	static	final	String	EVENT_NAME_GAME_START								= "EventGameStart";
	public	static	final	String	EVENT_NAME_GAME_USER_INFO							= "EventGameUserInfo";
	public	static	final	String	EVENT_NAME_ITEM_GET									= "EventItemGet";
	public	static	final	String	EVENT_NAME_IN_GAME									= "EventInGame";
	public	static	final	String	EVENT_NAME_IN_APP_CLICK								= "EventInAppClick";
	public	static	final	String	EVENT_NAME_ACCOUNT_BINDING							= "EventAccountBinding";
	public	static	final	String	EVENT_NAME_ACCOUNT_SWITCH							= "EventAccountSwitch";
	public	static	final	String	EVENT_NAME_ACCOUNT_TRANSFER							= "EventAccountTransfer";
	public	static	final	String	EVENT_NAME_ACTIVITY_START							= "EventActivityStart";
	public	static	final	String	EVENT_NAME_ACTIVITY_COMPLETE						= "EventActivityComplete";
	public 	static	final	String	EVENT_NAME_GAME_RESUME								= "EventGameResume";
	public 	static	final	String	EVENT_NAME_GAME_QUIT								= "EventGameQuit";
	public	static	final	String	EVENT_NAME_REGISTRATION								= "EventRegistration";
	public	static	final	String	EVENT_NAME_SELECT_CONTENT							= "EventSelectContent";
	/**
	 * This value is lowercase with underscores and has no "Event" prefix, so any match on that
	 * prefix or casing will not catch it.
	 */
	public	static	final	String	EVENT_NAME_ACTIVATED_APP							= "fb_mobile_activate_app";
	
	/**
	 * "EventBilling" differs from EVENT_NAME_REVENUE_PAY and from the two EventBilling… names
	 * above, so each billing value stays a separate event.
	 */
	public	static	final	String	EVENT_NAME_BILLING									= "EventBilling";
	public	static	final	String	EVENT_NAME_ITEM_UNLOCK								= "EventItemUnlock";

//*** EVENT NAME ***//


//*** EVENT PARAM *****//


	public static final String EVENT_PARAM_APPID 										= "Appid";
	public static final String EVENT_PARAM_VERSION 										= "Version";

	/**
	 * Java string keys match case-sensitively, so "UID" here and the all-caps "OLDUID" are not
	 * found by a lookup using another casing.
	 */
	public static final String EVENT_PARAM_UID 											= "UID";
	public static final String EVENT_PARAMS_TARGETUID 									= "TargetUID";
	public static final String EVENT_PARAMS_OLDUID 										= "OLDUID";
	public static final String EVENT_PARAM_STAGE_STATUS 								= "StageStatus";
	public static final String EVENT_PARAM_LEVEL_NAME 									= "LevelName;";
	public static final String EVENT_PARAM_LEVEL_SUCCESS 								= "Levelsuccess;";
	public static final String EVENT_PARAM_GIFT_NAME 									= "GiftName;";
	public static final String EVENT_PARAM_GIFT_QUANTITY 								= "GiftQuantity;";
	/**
	 * This key and the two below are all-caps with an NP prefix; EVENT_PARAM_COMPANYNAME's value
	 * carries that prefix even though its constant name does not.
	 */
	public static final String EVENT_PARAM_NPAPPID 										= "NPAPPID";
	public static final String EVENT_PARAM_NPAPPKEY 									= "NPAPPKEY";
	public static final String EVENT_PARAM_COMPANYNAME 									= "NPCOMPANYNAME";
	
	
	public static final String EVENT_PARAM_SERVER_ID 									= "ServerID";
	public static final String EVENT_PARAM_SITEID 										= "SiteID";
	
	/**
	 * Holds the same "Level" string as EVENT_PARAM_LEVEL, so setting either one writes the same
	 * key and overwrites the other.
	 */
	public static final String EVENT_PARAM_USER_LEVEL 									= "Level";
	public static final String EVENT_PARAM_USER_CASH_POINT 								= "CashPoint";
	public static final String EVENT_PARAM_USER_GAME_POINT 								= "GamePoint";
	public static final String EVENT_PARAM_USER_CP 										= "CP";
	public static final String EVENT_PARAM_USER_VIPLEVEL 								= "VIPLevel";
	public static final String EVENT_PARAMS_SKILL_ID 									= "SkillID";
	public static final String EVENT_PARAMS_SKIILL_LEVEL 								= "SkillLevel";
	public static final String EVENT_PARAM_PASS_NUM 									= "PassNum";
	/**
	 * EVENT_PARAM_OPENID and EVENT_PARAMS_OPENID are both "OpenID", so the two constants can be
	 * swapped without changing the key that is sent.
	 */
	public static final String EVENT_PARAM_OPENID 										= "OpenID";
	public static final String EVENT_PARAMS_OPENID 										= "OpenID";
	public static final String EVENT_PARAMS_TRANSFEROPENID 								= "TransferOpenID";
	public static final String EVENT_PARAM_CONTENT_TYPE 								= "ContentType";
	public static final String EVENT_PARAM_ITEM 										= "Item";
	public static final String EVENT_PARAM_ITEM_NAME 									= "ItemName";
	public static final String EVENT_PARAM_ITEM_AMOUNT 									= "ItemAmount";
	public static final String EVENT_PARAM_SUBTYPE 										= "SubType";
	
	public static final String EVENT_PARAM_PAGETYPE 									= "PageType";
	public static final String EVENT_PARAMS_REGISTRATION 								= "Registrationway";
	/**
	 * EVENT_PARAM_ACTIVITY_ID and EVENT_PARAMS_ACTIVITY_ID both hold "ActivityID" and address one
	 * key.
	 */
	public static final String EVENT_PARAM_ACTIVITY_ID 									= "ActivityID";
	public static final String EVENT_PARAMS_ACTIVITY_ID 								= "ActivityID";
	/**
	 * The value starts with a digit and is all lowercase, unlike the mixed-case keys around it, so
	 * it must be copied exactly.
	 */
	public static final String EVENT_PARAMS_PAYMENTNICEPLAYID 							= "9spaymentid";
	public static final String EVENT_PARAMS_PAYMENTINFO 								= "PaymentInfo";
	/**
	 * The value is "UtcTimeStamp", which does not contain the constant name's wording, so search
	 * by the value when tracing this key.
	 */
	public static final String EVENT_PARAMS_CREATETIME 									= "UtcTimeStamp";
		
	/** Achievement Event **/
	/*****************************/
	public static final String EVENT_PARAM_ACHIEVEMENT_NAME = "AchievementName";
	public static final String EVENT_PARAM_ACHIEVEMENT_ID = "AchievementID";
	public static final String EVENT_PARAM_ACHIEVEMENT_TYPE = "AchievementType";
	
	/** COMBAT POWER **/
	/*****************************/
	public static final String EVENT_PARAM_POWER_AMOUNT = "Amount";
	
	/** Level Event **/
	/*****************************/
	
	// parameter
	public static final String EVENT_PARAM_LEVEL_TYPE = "Type";
	public static final String EVENT_PARAM_LEVEL_CHARACTER = "LevelCharacter";
	public static final String EVENT_PARAM_LEVEL = "Level";
	
	/** Stage Event **/
	/*****************************/
	public static final String EVENT_PARAM_STAGE_ID = "StageID";
	
	/** Mission Event **/
	/*****************************/
	public static final String EVENT_PARAM_MISSION_TYPE = "Type";
	/**
	 * The mission id key is the short "MID" rather than a name ending in ID like the other id
	 * keys.
	 */
	public static final String EVENT_PARAM_MISSION_ID = "MID";
	public static final String EVENT_PARAM_MISSION_STATUS = "Status";
	
	/** Role Create Event **/
	/*****************************/
	public static final String EVENT_PARAM_ROLE_CREATE_TYPE = "Type";
	public static final String EVENT_PARAM_ROLE_ID = "RoleID";
	
	/** DailyCheck Event **/
	/*****************************/
	public static final String EVENT_PARAM_DAILY_CHECK_AMOUNT = "Amount";
	
	/** TEAM Event **/
	/*****************************/
	public static final String EVENT_PARAM_TEAM_ID = "TeamID";
	
	/** PURCHASE Event **/
	/*****************************/
	public static final String EVENT_PARAM_PURCHASE_ITEM_ID = "ItemID";
	public static final String EVENT_PARAM_PURCHASE_COIN_TYPE = "Type";
	/**
	 * "Amount" is shared by six constants (power, daily check, purchase, use item, channel and
	 * level amounts), so only one of them can hold a value in a single keyed set.
	 */
	public static final String EVENT_PARAM_PURCHASE_AMOUNT = "Amount";
	
	/** USE ITEM Event **/
	/*****************************/
	public static final String EVENT_PARAM_USE_ITEM_ID = "ItemID";
	public static final String EVENT_PARAM_USE_ITEM_AMOUNT = "Amount";
	
	/** CHANNEL FEE Event **/
	/*****************************/
	public static final String EVENT_PARAM_CHANNEL_TYPE = "Type";
	public static final String EVENT_PARAM_CHANNEL_AMOUNT = "Amount";
	
	/** INGAME Event **/
	/*****************************/
	public static final String EVENT_PARAM_LEVEL_AMOUNT = "Amount";
	
	/** ACTIVITY Event **/
	/*****************************/
	public static final String EVENT_PARAM_ACTIVITY_NAME = "ActivityName";
	public static final String EVENT_PARAM_ACTIVITY_CLASS = "ActivityClass";

	/** Button Event **/
	/*****************************/
	public static final String EVENT_PARAM_BUTTON_NAME = "ButtonName";
	public static final String EVENT_PARAM_BUTTON_CLASS = "ButtonClass";
	public static final String EVENT_PARAM_BUTTON_ID = "ButtonID";
	
	
	/**
	 * These four keys are lowercase, so "gameserverid" and EVENT_PARAM_SERVER_ID's "ServerID" are
	 * distinct strings and name separate keys.
	 */
	public static final String EVENT_PARAM_GAMESERVERID = "gameserverid";
	public static final String EVENT_PARAM_GAMEEVENT = "gameevent";
	public static final String EVENT_PARAM_GAMEUID = "gameuid";
	public static final String EVENT_PARAM_GAMENUMBER = "gamenumber";
	public static final String EVENT_PARAM_LINKURL = "LinkUrl";
	public static final String EVENT_PARAM_MEDIASOURCE = "MediaSource";
	public static final String EVENT_PARAM_SOURCE = "Source";
	
	
	/** Group Event **/
	/*****************************/
	public static final String EVENT_PARAM_GROUP_NAME = "GroupName";
	public static final String EVENT_PARAM_GROUP_ID = "GroupID";
	
	/** Group Partner **/
	/*****************************/
	public static final String EVENT_PARAM_PARTNER = "Partner";
	
	public static final String EVENT_PARAM_TYPE = "Type";
	
	public static final String EVENT_PARAM_GIFT_ID = "GiftID;";
	/**
	 * "ItemID" also backs EVENT_PARAM_PURCHASE_ITEM_ID and EVENT_PARAM_USE_ITEM_ID, so all three
	 * address the same key.
	 */
	public static final String EVENT_PARAM_GIFT_ITEM_ID = "ItemID";
	
	
	/** NP Data **/
	/*****************************/
	public static final String EVENT_PARAMDATA = "Data";
	
	/** Facebook Event **/
	/*****************************/

	public static final String EVENT_PARAM_CURRENCY = "Currency";
	/**
	 * "OrderId" ends in a lowercase d, unlike the ID suffix on the other id keys, so a
	 * case-sensitive match must use this exact form.
	 */
	public static final String EVENT_PARAM_ORDERID = "OrderId";
	

}
