/*
 * Builds and sends HTTP requests for the tool-list screens (banners, announcements, customer
 * service, mail, VIP, member profile, QR login, phone binding, surveys) on background threads and
 * hands each result to a per-feature listener. A toolListHttpConnection overload checks
 * credentials and connectivity, fills a parameter map for the command and starts a thread that
 * posts it, or starts a web login first. The GET helpers instead build a query URL for httpGET.
 * Either path posts a Message coded 1 (HTTP 200), 2 (other status) or 3 (exception) to a Handler,
 * which calls processToolBackData or processErrorState. Those two pick the listener from the
 * command's int value. The fields params, qrcodeParams, mAct and commandType are overwritten by
 * every request, and the listener for a command's group must be set before it is sent, because
 * dispatch calls it without a null check.
 */
package com.aldatia.toollist_three.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPHttpPost;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.data.NPImageData;
import com.aldatia.toollist_three.fragment.NPMemberInfoFragment;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised by the two anonymous Handler subclasses below, which keep a
 * reference to this instance for as long as their messages are queued.
 */
@SuppressLint("HandlerLeak")
public class ToolListHttpClient {

	final String TAG = "ToollistLog";
	/**
	 * Activity given to the constructor; used for the connectivity check, package name, locale,
	 * and the LocalData reads in the GET helpers and npUserSurvey.
	 */
	private Activity act;
	/**
	 * Activity passed with the most recent request; used for most LocalData reads while building
	 * parameters, for the web login in fastLogin and npUserSurvey, and for showing the error
	 * dialog.
	 */
	private Activity mAct;
	/**
	 * Static and shared by every instance: the six-argument request thread sets it to true, and
	 * httpPOST sets it back to false on success, on a bad status and on an exception.
	 */
	public static boolean isNetWorking = false;
	/**
	 * Form fields of the most recent request. Each toolListHttpConnection call replaces the whole
	 * map rather than clearing it, so fields from an earlier command never leak into a later one.
	 */
	private Map<String, String> params = null;
	/**
	 * Used only by QRCodeLogin: it ends up holding a single "Data" entry with the encrypted
	 * key=value string, and that map is posted instead of params.
	 */
	private Map<String, String> qrcodeParams = null;
	private OnBannerHttpListener onBannerHttpListener;
	private OnBoardHttpListener onBoardHttpListener;
	private OnSuggestHttpListener onSuggestHttpListener; 
	private OnMemberHttpListener onMemberHttpListener;
	private OnPREHttpListener onPREHttpListener;
	private OnQRCodeLoginListener onQRCodeLoginListener;
	private OnMailIsCheckListener onMailIsCheckListener;
	private OnGetMailListener onGetMailListener;
	private OnMailStateListener onMailStateListener;
	private OnMailBoxListener onMailBoxListener;
	private OnMailDeleteListener onMailDeleteListener;
	private OnToolVIPListener onToolVIPListener;
	private OnVIPStoreListener onVIPStoreListener;
	private OnPreLoginListener onPreLoginListener;
	private OnMemberDetailInfoListener onMemberDetailInfoListener;
	private OnEmailVerifyCodeListener onEmailVerifyCodeListener;
	private OnMemberInfoEditListener onMemberInfoEditListener;
	private OnSurveyBannerHttpListener onSurveyBannerHttpListener;

	/**
	 * Endpoint constants for the POST requests. The ones ending in "?" are also used as prefixes
	 * for GET query strings, so the first query field is appended without its own separator.
	 */
	private static final String GetToollistBannerUrl = "https://api-SDK.gameplatform.example/api/ToolList/Banner";
	private static final String GetAnnouncementListMainPageUrl = "https://api-SDK.gameplatform.example/api/ToolList/AnnouncementListMainPage";
	private static final String GetAnnouncementListSecondPageUrl = "https://api-SDK.gameplatform.example/api/ToolList/AnnouncementListSecondPage";
	private static final String GetCustomerServicePageUrl = "https://api-SDK.gameplatform.example/api/ToolList/CustomerServicePage";
	private static final String GetToolListAccountUrl = "https://api-SDK.gameplatform.example/api/ToolList/GetToolListAccount";
	private static final String FastLoginUrl  = "https://api-sdk.gameplatform.example/api/ToolList/FastLoginURL";
	private static final String SurveyUrl  = "https://api-sdk.gameplatform.example/api/ToolList/SSO";

	private static final String GiftListInfoUrl  = "https://api.gameplatform.example/api/MemberV3/GetList";
	private static final String VIPStoreLinkUrl  = "https://api.gameplatform.example/api/VIP/VIPStoreLink";

	private static final String CSQuestionTypeUrl  = "https://api-sdk.gameplatform.example/api/CustomeService/CSToolsPageText";
	private static final String CSUploadPictureUrl  = "https://api-sdk.gameplatform.example/api/CSTools/PostFile";

	private static final String CheckBinded = "https://api.gameplatform.example/API/PhoneMemberBind/CheckBinded";
	private static final String CheckVerifyCode = "https://api.gameplatform.example/API/PhoneMemberBind/CheckVerifyCode";
	private static final String BindPhoneAccount = "https://api.gameplatform.example/API/PhoneMemberBind/BindPhoneAccount";


	private static final String SurveyBannerUrl = "https://api-SDK.gameplatform.example/api/ToolList/QuestionnaireBanner";
	private static final String SurveyUrl_TEST  = "http://api-SDKTEST.gameplatform.example/api/ToolList/SSO";
	private static final String FastLoginUrl_TEST  = "http://api-sdktest.gameplatform.example/api/ToolList/FastLoginURL";
	private static final String PreLoginModal_Get = "https://api-sdk.gameplatform.example/api/ToolList/PreLoginModal_Get?";
	
	private static final String QRCodeLoginUrl = "https://api.gameplatform.example/api/MemberV3/QRCodeLogin";
	private static final String MailIsCheckUrl = "https://api-sdk.gameplatform.example/api/CustomerV2/IsRead_Get?";
	private static final String GetMailUrl = "https://api-sdk.gameplatform.example/api/CustomerV2/Mail_Get?";
	private static final String MailBoxUrl = "https://api-sdk.gameplatform.example/api/CustomerV2/MailBox_Get?";
	private static final String MailDeleteUrl = "https://api-sdk.gameplatform.example/api/CustomerV2/MailBox_Update?";
	private static final String GameToolsVVIPMainTitleUrl = "https://api-sdk.gameplatform.example/api/ToolList/GameToolsVVIPMainTitle?";
	private static final String GameToolsVVIPNewDiscountInfoUrl = "https://api-sdk.gameplatform.example/api/ToolList/GameToolsVVIPNewDiscountInfo?";
	private static final String GetVIPMemberQualificationsUrl = "https://api-sdk.gameplatform.example/api/VIPMember/GetVIPMemberQualifications?";
	
	private static final String PhoneMemberDetailInfo_Get = "https://api-sdk.gameplatform.example/api/VIPMember/PhoneMemberDetailInfo_Get";
	private static final String SendEmailVerifyCode = "https://api-sdk.gameplatform.example/api/VIPMember/SendEmailVerifyCode";
	private static final String MemberInfo_edit = "https://api-sdk.gameplatform.example/api/VIPMember/MemberInfo_edit";

	/**
	 * Key passed to LocalData.encryptTest when the QR-login parameter string is encrypted into the
	 * "Data" field.
	 */
	private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
	/**
	 * Sent as the OSType form field and as the OSType query value in queryPREDialogData.
	 */
	private static final String OSTYPE = "1"; 
	/**
	 * Command of the most recent six-argument request. fastLogin copies it when it starts, and
	 * npUserSurvey reads it again inside its worker thread, which tags the result that comes back.
	 */
	private ToolListCommandType commandType;
	private static final String ServerStateAPI = "https://api-sdk.gameplatform.example/api/Open/GetMaintainStatusV3?";
	/**
	 * Both Handler fields are created here, together with the instance, using the Looper of the
	 * current thread, so construct this class on a thread that has one (normally the main thread).
	 * Every listener callback then runs on that thread.
	 */
	public ToolListHttpClient(Activity act) {
		this.act = act;
		Log.i("ToollistLog", "ToolListHttpClient Activity = "+act);
	}

	/**
	 * 設置回調Listener
	 * 
	 * @param listener
	 */
	public void setPREHttpListener(OnPREHttpListener listener) {
		// Each setter stores one listener. processToolBackData and processErrorState call a
		// listener for a whole group of commands (for example, the Board listener gets both
		// announcement pages), and none of them checks for null.
		this.onPREHttpListener = listener;
	}
	public void setBannerHttpListener(OnBannerHttpListener listener) {
		this.onBannerHttpListener = listener;
	}
	public void setBoardHttpListener(OnBoardHttpListener listener) {
		this.onBoardHttpListener = listener;
	}
	
	public void setSuggestHttpListener(OnSuggestHttpListener listener) {
		this.onSuggestHttpListener = listener;
	}
	
	public void setMemberHttpListener(OnMemberHttpListener listener) {
		this.onMemberHttpListener = listener;
	}
	public void setQRCodeLoginHttpListener(OnQRCodeLoginListener listener) {
		this.onQRCodeLoginListener = listener;
	}
	public void setMailIsCheckHttpListener(OnMailIsCheckListener listener) {
		this.onMailIsCheckListener = listener;
	}
	public void setGetMailHttpListener(OnGetMailListener listener) {
		this.onGetMailListener = listener;
	}
	public void setMailStateHttpListener(OnMailStateListener listener) {
		this.onMailStateListener = listener;
	}
	public void setMailBoxHttpListener(OnMailBoxListener listener) {
		this.onMailBoxListener = listener;
	}
	public void setMailDeleteHttpListener(OnMailDeleteListener listener) {
		this.onMailDeleteListener = listener;
	}
	public void setToolVIPHttpListener(OnToolVIPListener listener) {
		this.onToolVIPListener = listener;
	}
	public void setVIPStoreHttpListener(OnVIPStoreListener listener) {
		this.onVIPStoreListener = listener;
	}
	public void setPreLoginListener(OnPreLoginListener listener) {
		this.onPreLoginListener = listener;
	}
	public void setMemberDetailInfoListener(OnMemberDetailInfoListener listener) {
		this.onMemberDetailInfoListener = listener;
	}
	public void setEmailVerifyCodeListener(OnEmailVerifyCodeListener listener) {
		this.onEmailVerifyCodeListener = listener;
	}
	public void setMemberInfoEditListener(OnMemberInfoEditListener listener) {
		this.onMemberInfoEditListener = listener;
	}
	public void setSurveyBannerListener(OnSurveyBannerHttpListener listener) {
		this.onSurveyBannerHttpListener = listener;
	}

	// 檢查 WiFi 或行動網路是否可用
	private boolean isInternetAvailable() {
		// Returns true as soon as either Wi-Fi or mobile data reports connected-or-connecting. It
		// uses the constructor's activity, not the activity passed with the request.
		Log.d(TAG, "Activity = "+act);
		ConnectivityManager manager = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi.isConnectedOrConnecting())
			return true;
		else {
			// The mobile entry is checked for null because getNetworkInfo returns null for a
			// network type the device does not support, such as a tablet without a cellular radio.
			NetworkInfo mobile = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(mobile != null)
			{
				if (mobile.isConnectedOrConnecting())
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only when AppID and AppKey are both non-null and non-empty. Most signatures
	 * below concatenate these two, so the six-argument overload refuses to send without them.
	 */
	private boolean isApiInfoExists() {
		if (AuthHttpClient.AppID == null || AuthHttpClient.AppKey == null) {
			return false;
		} else if (AuthHttpClient.AppID.length() == 0) {
			return false;
		} else if (AuthHttpClient.AppKey.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Runs on a worker thread and blocks in NPHttpPost.send, which returns a status string at
	 * index 0 and the body at index 1. The outcome is turned into a Message for httpPostHandler,
	 * so listeners never run on this worker thread.
	 */
	private void httpPOST(final ToolListCommandType cmdType, String ApiUrl, final Map<String, String> para) {

		try {

			if (!NPPlayGameSDK.sslStatus && ApiUrl.contains("https")) {
				ApiUrl = ApiUrl.replace("https", "http");
			}
			// -1 is passed through to NPHttpPost for every command except CSQuestionType, which
			// gets 100000. GetCustomerServicesInfo posts to the same URL but still gets -1.
			int SOTimeOut = -1;
			if(cmdType == ToolListCommandType.CSQuestionType)
			{
				SOTimeOut = 100000;
			}
			NPHttpPost HttpPOST = new NPHttpPost();
			String[] httpResponse = HttpPOST.send(ApiUrl, para , SOTimeOut);
			Log.i(TAG, "httpResponse after ");
			Log.i(TAG, "status code= " + httpResponse[0]);

			// Compares the status text exactly: only "200" counts as success. "201", "204" or
			// "500" all take the Code 2 path.
			if (httpResponse[0].compareTo("200") == 0) {

				String cmdstr = httpResponse[1];
				Message btn_MSG = new Message();
				Bundle btn_bundle = new Bundle();
				// Code 1 tells the handler that ToolValue holds the raw response body, which
				// processToolBackData parses later on the handler's thread.
				btn_bundle.putInt("Code", 1); // 表示連線HttpStatus成功
				btn_bundle.putInt("ToolType", cmdType.getIntValue());
				btn_bundle.putString("ToolValue", cmdstr);
				btn_MSG.setData(btn_bundle);
				httpPostHandler.sendMessage(btn_MSG);
			}

			else {
				Log.i(TAG, "status NO OK");
				Message btn_MSG = new Message();
				Bundle btn_bundle = new Bundle();
				// Code 2 carries the status in ToolStatusCode, for example "ServerHttpStatusError
				// : 500". processErrorState delivers that text as the message, with code -1001.
				btn_bundle.putInt("Code", 2); // 表示連線HttpStatus不成功
				btn_bundle.putInt("ToolType", cmdType.getIntValue());
				btn_bundle.putString("ToolStatusCode", "ServerHttpStatusError : "
						+ httpResponse[0]);
				btn_MSG.setData(btn_bundle);
				httpPostHandler.sendMessage(btn_MSG);
			}
			isNetWorking = false;

		} catch (Exception e) {
			// Any exception in the block becomes Code 3 with the fixed text "HttpPostError", so
			// listeners never see the exception type. SSL failures are also logged under their own
			// tag.
			if(e instanceof SSLException)
			{
				Log.i("PlatformSSLexception", ""+e.toString());
			}
			isNetWorking = false;
			e.printStackTrace();
			Message btn_MSG = new Message();
			Bundle btn_bundle = new Bundle();
			btn_bundle.putInt("Code", 3); // 表示連線成功但有Exception
			btn_bundle.putInt("ToolType", cmdType.getIntValue());
			btn_bundle.putString("ToolException", "HttpPostError");
			btn_MSG.setData(btn_bundle);
			httpPostHandler.sendMessage(btn_MSG);
			
		}
	}

	/**
	 * Runs on the Looper thread it was created on. Code 1 goes to JSON parsing. Codes 2 and 3
	 * become local error codes -1001 and -1000. Any other code becomes -100099 with tool type -1.
	 */
	Handler httpPostHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int codeValue = msg.getData().getInt("Code");
			switch (codeValue) {

			case 1:// 表示連線成功
				int toolType = msg.getData().getInt("ToolType");
				String cmdstr = msg.getData().getString("ToolValue");
				NPGameLog.i(TAG, "cmdstr = " + cmdstr);
				try {
					processToolBackData(toolType,cmdstr);
					System.out.println("getDtaFromJSON--------");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				break;

			case 2:// 表示連線失敗，HttpStatus不屬於成功值
				// Reads ToolStatusCode, the key httpPOST and postUploadFile use for the status
				// text. httpGetHandler reads ToolValue instead, to match httpGET's bundles.
				processErrorState(-1001,msg.getData().getInt("ToolType"),msg.getData().getString("ToolStatusCode"));
				break;

			case 3:// 表示連線成功,但Exception
				processErrorState(-1000,msg.getData().getInt("ToolType"),msg.getData().getString("ToolException"));
				break;

			default:
				processErrorState(-100099,-1,"error");
				break;
			}
		}
	};

	/**
	 * Convenience overload: forwards with an empty postValue and an empty QuestionType. Only
	 * QRCodeLogin reads postValue and only GetCustomerServicesInfo reads QuestionType.
	 */
	public void toolListHttpConnection(
			final Activity act,
			final ToolListCommandType cmdType,
			final int Index,
			final String token) {
		toolListHttpConnection(act, cmdType, Index, token, "", "");
	}

	public void toolListHttpConnection(
			final Activity act,
			final ToolListCommandType cmdType,
			final int Index,
			final String token,
			final String postValue) {
		toolListHttpConnection(act, cmdType, Index, token, postValue, "");
	}
	
	/**
	 * Phone-binding overload. It skips the AppID/AppKey check and reports a missing connection
	 * with -500 only to onPREHttpListener. Its thread posts only for CheckBinded, CheckVerifyCode
	 * and BindPhoneAccount; for any other command the thread does nothing.
	 */
	public void toolListHttpConnection(
			final Activity act,
			final ToolListCommandType cmdType,
			final String uid,
			final String AppId,
			final String PhoneNumber,
			final String Code,
			final String BindType,
			final String Language) {

		Log.d(TAG, "start vipHttpConnection");
		this.mAct = act;
		this.commandType = cmdType;

		if (!isInternetAvailable()) {
			onPREHttpListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			return;
		}
		this.params = new HashMap<String, String>();

		// An empty string leaves the field out of the form: with uid "123" and Code "", params
		// holds UID but no Code key. Every argument must be non-null, because compareTo is called
		// on each one.
		if(uid.compareTo("") != 0) params.put("UID", uid);
		if(AppId.compareTo("") != 0) params.put("AppID", AppId);
		if(PhoneNumber.compareTo("") != 0) params.put("PhoneNumber", PhoneNumber);
		if(Language.compareTo("") != 0) params.put("Language", Language);
		if(Code.compareTo("") != 0) params.put("Code", Code);
		if(BindType.compareTo("") != 0) params.put("BindType",BindType);

		for (String keyx : params.keySet()) {
			NPGameLog.i(TAG, " 參數: KEY = " + keyx + " , Value = "
					+ params.get(keyx));
		}

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				NPVIPHttpClient.isNetWorking = true;

				switch (cmdType) {
				case CheckBinded:
					Log.i(TAG, "UrlType = CheckBinded");
					httpPOST(cmdType, CheckBinded, params);
					break;
				case CheckVerifyCode:
					Log.i(TAG, "UrlType = CheckVerifyCode");
					httpPOST(cmdType, CheckVerifyCode, params);
					break;
				case BindPhoneAccount:
					Log.i(TAG, "UrlType = BindPhoneAccount");
					httpPOST(cmdType, BindPhoneAccount, params);
					break;
				default:
					break;
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Main request path. In order, it records the activity and command, rejects the call when
	 * credentials or network are missing, builds the shared fields plus the command's own fields,
	 * and then sends from a new thread. The call returns immediately, and results arrive later
	 * through the listeners.
	 */
	public void toolListHttpConnection(
			final Activity activity,
			final ToolListCommandType cmdType,
			final int Index,
			final String token,
			final String postValue ,
			final String QuestionType) {

		this.mAct = activity;
		this.commandType = cmdType;

		// The -501 check runs before the network check, so missing credentials are reported even
		// when the device is offline. A command in none of the groups, such as GetToolListAccount,
		// returns silently with no callback.
		if (!isApiInfoExists()) {
			if (cmdType == ToolListCommandType.GetToollistBanner) {
				onBannerHttpListener.onEvent(
						-501, "Appid or Appkey error","",cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.GetAnnouncementListMainPage || cmdType == ToolListCommandType.GetAnnouncementListSecondPage) 
			{
				onBoardHttpListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.GetCustomerServicePage || cmdType == ToolListCommandType.CSQuestionType
					|| cmdType == ToolListCommandType.GetCustomerServicesInfo || cmdType == ToolListCommandType.CSUploadPicture
					|| cmdType == ToolListCommandType.CheckBinded) 
			{
				onSuggestHttpListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.GetMemberListItemTitle || cmdType == ToolListCommandType.FastLogin 
					|| cmdType == ToolListCommandType.CheckSurvey || cmdType == ToolListCommandType.FastLoginPay) 
			{
				onMemberHttpListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.QRCodeLogin) 
			{
				onQRCodeLoginListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.MailIsCheck) 
			{
				onMailIsCheckListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.GetMail) 
			{
				onGetMailListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.MailBox) 
			{
				onMailBoxListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.MailDelete) 
			{
				onMailDeleteListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.GetVIPGiftListInfo) 
			{
				onToolVIPListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.VIPStoreLink) 
			{
				onVIPStoreListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.PreLoginModal) 
			{
				onPreLoginListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.PhoneMemberDetailInfo) 
			{
				onMemberDetailInfoListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.EmailVerifyCode) 
			{
				onEmailVerifyCodeListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.MemberInfo) 
			{
				onMemberInfoEditListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.SurveyBanner) 
			{
				onSurveyBannerHttpListener.onEvent(-501, "Appid or Appkey error", "", cmdType.getIntValue());
			}

			return;
		}

		// Uses the same grouping as the credentials branch, but with code -500 and the message
		// meaning "network connection failed".
		if (!isInternetAvailable()) {
			if (cmdType == ToolListCommandType.GetToollistBanner) {
				onBannerHttpListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.GetAnnouncementListMainPage || cmdType == ToolListCommandType.GetAnnouncementListSecondPage) 
			{
				onBoardHttpListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.GetCustomerServicePage || cmdType == ToolListCommandType.CSQuestionType
					|| cmdType == ToolListCommandType.GetCustomerServicesInfo || cmdType == ToolListCommandType.CSUploadPicture 
					|| cmdType == ToolListCommandType.CheckBinded) 
			{
				onSuggestHttpListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.GetMemberListItemTitle || cmdType == ToolListCommandType.FastLogin 
					|| cmdType == ToolListCommandType.CheckSurvey || cmdType == ToolListCommandType.FastLoginPay) 
			{
				onMemberHttpListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.QRCodeLogin) 
			{
				onQRCodeLoginListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}			
			else if (cmdType == ToolListCommandType.MailIsCheck) 
			{
				onMailIsCheckListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.GetMail) 
			{
				onGetMailListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.MailBox) 
			{
				onMailBoxListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.MailDelete) 
			{
				onMailDeleteListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.GetVIPGiftListInfo) 
			{
				onToolVIPListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.VIPStoreLink) 
			{
				onVIPStoreListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.PreLoginModal) 
			{
				onPreLoginListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.PhoneMemberDetailInfo) 
			{
				onMemberDetailInfoListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.EmailVerifyCode) 
			{
				onEmailVerifyCodeListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.MemberInfo) 
			{
				onMemberInfoEditListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}
			else if (cmdType == ToolListCommandType.SurveyBanner) 
			{
				onSurveyBannerHttpListener.onEvent(-500, "網路連線失敗", "", cmdType.getIntValue());
			}

			return;
		}

		// Both maps are new objects on every call. qrcodeParams stays empty for every command
		// except QRCodeLogin.
		this.params = new HashMap<String, String>();
		this.qrcodeParams = new HashMap<String, String>();
		params.put("AppID", AuthHttpClient.AppID);
		params.put("OSType", OSTYPE);
		// PackageName and Language come from the constructor's activity, while most command fields
		// below are read through mAct.
		params.put("PackageName", NPUtil.getPackgetName(act));
		params.put("Language", NPUtil.getCurrentLocale(act).toString());
		
		// -1 means "no index": for example, Index 2 sends "Index"="2", and Index -1 sends no Index
		// field.
		if(Index != -1) params.put("Index", Integer.toString(Index));
		
		if (cmdType == ToolListCommandType.GetToollistBanner) {
			
			params.put("ToolListVersion", "3");
			params.put("UID", LocalData.getNPUid(act, true));
		} 
		else if (cmdType == ToolListCommandType.GetCustomerServicePage) {
			params.put("Uid", LocalData.getNPGameUid( mAct , true ));
			params.put("Serverid", NPPlayGameSDK.toollistServerID);
			params.put("Role", NPPlayGameSDK.toollistRoleID);
			params.put("DBVersion", "3");
			if(LocalData.getOpenID(act , false).compareTo("") != 0 &&
					LocalData.getOpenID(act , false).length() != 0 )
			{
				params.put("OpenID",LocalData.getOpenID( act , true ));
				params.put("OpenIDChannel", "GooglePlay");
				params.put("sign", NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey 
						+ LocalData.getNPGameUid(mAct,  true)
						+ "3"
						+ LocalData.getOpenID(act, true)));
			}
			else if (LocalData.getFBOpenID(act, false).compareTo("") != 0
					&& LocalData.getFBOpenID(act, false).length() != 0)
			{
				params.put("OpenID",LocalData.getFBOpenID( act , true ));
				params.put("OpenIDChannel", "FB");
				params.put("sign", NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey 
						+ LocalData.getNPGameUid(mAct,  true)
						+ "3"
						+ LocalData.getFBOpenID(act, true)));
			}

		}
		else if (cmdType == ToolListCommandType.QRCodeLogin) {
			// Unlike the other branches, this one checks the FB OpenID first and falls back to
			// getOpenID, even when that one is empty. Sign is MD5(AppID + Account + gameUid +
			// QRToken + AppKey), with postValue used as the QR token.
			if(LocalData.getFBOpenID(mAct, false).compareTo("") != 0 &&
					LocalData.getFBOpenID(mAct, false).length() != 0)
			{
				params.put("OpenIDChannel","FB");
				params.put("OpenID",LocalData.getFBOpenID( mAct , true ));	
			}
			else
			{
				params.put("OpenIDChannel","GooglePlay");
				params.put("OpenID",LocalData.getOpenID( mAct , true ));	
			}

			params.put("Account",LocalData.getAccount( mAct , true ));
			params.put("UID",LocalData.getNPGameUid( mAct , true ));		
			params.put("OSVersion","Android API level " + NPUtil.getOSVersion());
			params.put("DeviceID",AuthHttpClient.ADVERT_ID);
			params.put("Token",AuthHttpClient.TOKEN_ID);
			params.put("QRToken",postValue);
			params.put("Sign", NPUtil.MD5(AuthHttpClient.AppID + LocalData.getAccount(mAct, true) 
							+ LocalData.getNPGameUid( mAct , true ) + postValue + AuthHttpClient.AppKey));
			
			// 所有參數組成 key=value&... 後加密，放入 Data 欄位送出
			String LogPara = "";
			// Joins every field as key=value& in HashMap iteration order, which is not fixed, so
			// the key order inside the encrypted string can differ between runs.
			for (String keyx : params.keySet()) {

					String postValues = keyx + "=" + params.get(keyx)+ "&";
					LogPara += postValues;
			}
			// Removes the trailing separator: "A=1&B=2&" becomes "A=1&B=2". An empty map stays "".
			if(!LogPara.isEmpty()) LogPara = deleteLastChar(LogPara);
			
			NPGameLog.i(TAG, "未加密 參數: KEY = Data , Value = "+LogPara );
			
			try
			{
				// If encryption throws, the exception is only logged and LogPara keeps the
				// unencrypted string, which is then sent as the Data field.
				LogPara = LocalData.encryptTest(LogPara,AES_KEY);
				NPGameLog.i(TAG, "加密後 參數: KEY = Data , Value = "+LogPara );
			}
			catch (Exception e)
			{
            	Log.d(TAG, e.toString());
			}
			qrcodeParams.put("Data",LogPara);
		}
		else if (cmdType == ToolListCommandType.CSQuestionType) {
			
			// Fixes PageName "1" and QuestionType "0". GetCustomerServicesInfo below posts to the
			// same URL with PageName "2" and the caller's QuestionType, so PageName is what
			// separates the two requests.
			params.put("Uid", LocalData.getNPGameUid( mAct , true ));
			params.put("DBVersion", "3");
			params.put("PageName","1");
			params.put("QuestionType","0");
			params.put("ServerID", NPPlayGameSDK.toollistServerID);
			params.put("RoleID", NPPlayGameSDK.toollistRoleID);
		} 
		else if (cmdType == ToolListCommandType.GetCustomerServicesInfo) {
			
			params.put("Uid", LocalData.getNPGameUid( mAct , true ));
			params.put("DBVersion", "3");
			params.put("PageName","2");
			params.put("ServerID", NPPlayGameSDK.toollistServerID);
			params.put("RoleID", NPPlayGameSDK.toollistRoleID);
			params.put("QuestionType",QuestionType);
		} 
		else if (cmdType == ToolListCommandType.CheckBinded) {
			// Adds only the game UID on top of the common fields. No signature is sent for this
			// command.
			params.put("UID", LocalData.getNPGameUid(mAct, true));

		}
		else if (cmdType == ToolListCommandType.GetAnnouncementListMainPage || cmdType == ToolListCommandType.FastLogin) {
			// Main announcements and FastLogin share sign = MD5(AppID + AppKey + uid).
			// GetAnnouncementListSecondPage has no branch and is sent with only the common fields.
			params.put("UID", LocalData.getNPUid(mAct, true));
			params.put("Role",NPPlayGameSDK.toollistRoleID);
			params.put("sign",NPUtil.MD5(AuthHttpClient.AppID 
					+ AuthHttpClient.AppKey 
					+ LocalData.getNPUid(mAct,  true)));
		}
		else if (cmdType == ToolListCommandType.FastLoginPay) {
			params.put("UID", LocalData.getNPUid(mAct, true));
			params.put("Role",NPPlayGameSDK.toollistRoleID);
			params.put("sign",NPUtil.MD5(AuthHttpClient.AppID 
					+ AuthHttpClient.AppKey 
					+ LocalData.getNPUid(mAct,  true)));
			// This flag is the only field that separates FastLoginPay from FastLogin. Both are
			// later posted to the same FastLoginUrl by fastLogin.
			params.put("IsShopRedirect","true");
		}
		else if (cmdType == ToolListCommandType.GetMail) {
			// The timestamp (milliseconds since the epoch) is read once, so the sent Timestamp and
			// the one inside the signature are identical. The signature is MD5(AppID + AppKey +
			// uid + T + AppKey), with AppKey appearing twice.
			String Timestamp = String.valueOf(System.currentTimeMillis());
			params.put("Timestamp", Timestamp );
			params.put("UID", LocalData.getNPUid(mAct, true));
			params.put("MailType", "0");
			params.put("sign",NPUtil.MD5(AuthHttpClient.AppID 
					+ AuthHttpClient.AppKey 
					+ LocalData.getNPUid(mAct,  true)
					+ Timestamp
					+ AuthHttpClient.AppKey));
		} 
		else if (cmdType == ToolListCommandType.MailBox) {
			String Timestamp = String.valueOf(System.currentTimeMillis());
			// MailBox and MailDelete build the same signature as GetMail and also send the stored
			// mailbox id. They differ only in the endpoint chosen in the send thread.
			params.put("MailBoxId", LocalData.getMailBoxId(mAct , true));
			params.put("UID", LocalData.getNPUid(mAct, true));
			params.put("Timestamp", Timestamp );
			params.put("sign",NPUtil.MD5(AuthHttpClient.AppID 
					+ AuthHttpClient.AppKey 
					+ LocalData.getNPUid(mAct,  true)
					+ Timestamp
					+ AuthHttpClient.AppKey));
		} 
		else if (cmdType == ToolListCommandType.MailDelete) {
			String Timestamp = String.valueOf(System.currentTimeMillis());
			params.put("MailBoxId", LocalData.getMailBoxId(mAct , true));
			params.put("UID", LocalData.getNPUid(mAct, true));
			params.put("Timestamp", Timestamp );
			params.put("sign",NPUtil.MD5(AuthHttpClient.AppID 
					+ AuthHttpClient.AppKey 
					+ LocalData.getNPUid(mAct,  true)
					+ Timestamp
					+ AuthHttpClient.AppKey));
		} 
		else if (cmdType == ToolListCommandType.GetVIPGiftListInfo) {
			params.put("UID", LocalData.getNPUid(mAct, true));
			params.put("Account", LocalData.getAccount(mAct, true));
			params.put("DBVersion","3");
			if(LocalData.getOpenID(act , false).compareTo("") != 0 &&
					LocalData.getOpenID(act , false).length() != 0 )
			{
				params.put("OpenID",LocalData.getOpenID( act , true ));
				params.put("OpenIDChannel", "GooglePlay");
				// Signature order here is AppID + channel name + openId + "3" + uid + AppKey,
				// which differs from the customer-service order. When no OpenID is stored, the
				// request goes out without OpenID, channel or sign.
				params.put("sign", NPUtil.MD5( AuthHttpClient.AppID + "GooglePlay"
						+ LocalData.getOpenID(act, true)
						+ "3"
						+ LocalData.getNPUid(mAct, true)
						+ AuthHttpClient.AppKey));
			}
			else if(LocalData.getFBOpenID(act , false).compareTo("") != 0 &&
					LocalData.getFBOpenID(act , false).length() != 0 )
			{
				params.put("OpenID",LocalData.getFBOpenID( act , true ));
				params.put("OpenIDChannel", "FB");
				params.put("sign", NPUtil.MD5( AuthHttpClient.AppID + "FB"
						+ LocalData.getFBOpenID(act, true)
						+ "3"
						+ LocalData.getNPUid(mAct, true)
						+ AuthHttpClient.AppKey));
			}
		}
		else if (cmdType == ToolListCommandType.VIPStoreLink) {
			// Uses the game UID as GameUID and the same signature layout as the customer-service
			// page: AppID + AppKey + gameUid + "3" + openId.
			params.put("GameUID", LocalData.getNPGameUid(mAct, true));
			params.put("DBVersion", "3");
			if (LocalData.getOpenID(act, false).compareTo("") != 0
					&& LocalData.getOpenID(act, false).length() != 0) {
				params.put("OpenID", LocalData.getOpenID(act, true));
				params.put("OpenIDChannel", "GooglePlay");
				params.put("sign", NPUtil.MD5(AuthHttpClient.AppID
						+ AuthHttpClient.AppKey
						+ LocalData.getNPGameUid(mAct, true)
						+ "3"
						+ LocalData.getOpenID(act, true)));
			} else if (LocalData.getFBOpenID(act, false).compareTo("") != 0
					&& LocalData.getFBOpenID(act, false).length() != 0) {
				params.put("OpenID", LocalData.getFBOpenID(act, true));
				params.put("OpenIDChannel", "FB");
				params.put("sign", NPUtil.MD5(AuthHttpClient.AppID
						+ AuthHttpClient.AppKey
						+ LocalData.getNPGameUid(mAct, true)
						+ "3"
						+ LocalData.getFBOpenID(act, true)));
			}
		}
		else if (cmdType == ToolListCommandType.PhoneMemberDetailInfo) {
			// The three member-profile commands sign MD5(AppID + AppKey + Timestamp + a fixed
			// literal + AppKey), without the uid. ClientIP is the first non-loopback IPv4 address,
			// or "Unknow" when none is found.
			String Timestamp = String.valueOf(System.currentTimeMillis());
			params.put("Timestamp", Timestamp );
			params.put("UID", LocalData.getNPUid(mAct, true));
			params.put("sign",NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey 
					+ Timestamp + "SIGN_SALT_PLACEHOLDER" + AuthHttpClient.AppKey));
			params.put("ClientIP", getIPAddress(true));
		}
		else if (cmdType == ToolListCommandType.EmailVerifyCode) {
			String Timestamp = String.valueOf(System.currentTimeMillis());
			params.put("Timestamp", Timestamp );
			params.put("UID", LocalData.getNPUid(mAct, true));
			params.put("sign",NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey 
					+ Timestamp + "SIGN_SALT_PLACEHOLDER" + AuthHttpClient.AppKey));
			params.put("ClientIP", getIPAddress(true));
			// Reads the address from a static field of NPMemberInfoFragment, so that fragment must
			// store it before this request is issued.
			params.put("EMail", NPMemberInfoFragment.EMail);
		}
		else if (cmdType == ToolListCommandType.MemberInfo) {
			String Timestamp = String.valueOf(System.currentTimeMillis());
			params.put("Timestamp", Timestamp );
			params.put("UID", LocalData.getNPUid(mAct, true));
			params.put("sign",NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey 
					+ Timestamp + "SIGN_SALT_PLACEHOLDER" + AuthHttpClient.AppKey));
			params.put("ClientIP", getIPAddress(true));
			params.put("EMail", NPMemberInfoFragment.EMail);
			// Every profile field is read from NPMemberInfoFragment statics at build time. A value
			// changed after this point is not sent. isFirstEdit is an int converted to text, for
			// example 1 becomes "1".
			params.put("EncryptEmailVerifyCode", NPMemberInfoFragment.EncryptEmailVerifyCode);
			params.put("isFirstEdit",Integer.toString(NPMemberInfoFragment.isFirstEdit));
			params.put("EmailVerifyCode", NPMemberInfoFragment.emailCode);
			params.put("Name", NPMemberInfoFragment.infoEditName);
			params.put("Birthday", NPMemberInfoFragment.infoBirthday);
			params.put("Gender", NPMemberInfoFragment.infoGenderkey);
			
		}
		else if (cmdType == ToolListCommandType.SurveyBanner) {
			// Sends Uid with ToolListVersion "1", while the banner request uses "3".
			params.put("Uid", LocalData.getNPUid( mAct , true ));
			params.put("ToolListVersion", "1");

		}
		
		for (String keyx : params.keySet()) {
			NPGameLog.i(TAG, " 參數: KEY = " + keyx + " , Value = "
					+ params.get(keyx));
		}

		// the request's own maps: a request sent right after this one replaces the fields
		final Map<String, String> params = this.params, qrcodeParams = this.qrcodeParams;
		// Maps the command to its endpoint. FastLogin, FastLoginPay and CheckSurvey first go
		// through a web login. Commands without a case, such as CSUploadPicture or MailIsCheck,
		// start a thread that sends nothing and produce no callback.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				isNetWorking = true;
				
				 switch (cmdType) {
				 
				case GetToollistBanner:
					Log.i(TAG, "UrlType = GetToollistBanner");
					httpPOST(cmdType, GetToollistBannerUrl, params);
					break;

				case GetAnnouncementListMainPage:
					Log.i(TAG, "UrlType = GetAnnouncementListMainPage");
					httpPOST(cmdType, GetAnnouncementListMainPageUrl, params);
					break;

				case GetAnnouncementListSecondPage:
					Log.i(TAG, "UrlType = GetAnnouncementListSecondPage");
					httpPOST(cmdType, GetAnnouncementListSecondPageUrl, params);
					break;

				case GetCustomerServicePage:
					Log.i(TAG, "UrlType = GetCustomerServicePage");
					httpPOST(cmdType, GetCustomerServicePageUrl, params);
					break;

				case GetToolListAccount:
					Log.i(TAG, "UrlType = GetToolListAccount");
					httpPOST( cmdType , GetToolListAccountUrl , params );
					break;
				case FastLogin:
					Log.i(TAG, "UrlType = FastLoginUrl");
					fastLogin(params);
					break;
					
				case FastLoginPay:
					Log.i(TAG, "UrlType = FastLoginUrl (Pay)");
					fastLogin(params);
					break;
					
				case CheckSurvey:
					Log.i(TAG, "UrlType = CheckSurvey");
					npUserSurvey(params);
					break;
				case CSQuestionType:
					Log.i(TAG, "UrlType = CSQuestionType");
					httpPOST( cmdType , CSQuestionTypeUrl , params );
					break;
					
				case CheckBinded:
					Log.i(TAG, "UrlType = CheckBinded");
					httpPOST( cmdType , CheckBinded , params );
					break;
					
				case GetVIPGiftListInfo:
					Log.i(TAG, "UrlType = GetVIPGiftListInfo");
					httpPOST( cmdType , GiftListInfoUrl , params );
					break;
				case VIPStoreLink:
					Log.i(TAG, "UrlType = VIPStoreLink");
					httpPOST( cmdType , VIPStoreLinkUrl , params );
					break;
				// Posts to the same endpoint as CSQuestionType, but httpPOST gives it the -1
				// timeout instead of 100000.
				case GetCustomerServicesInfo:
					Log.i(TAG, "UrlType = GetCustomerServicesInfo");
					httpPOST( cmdType , CSQuestionTypeUrl , params );
					break;
				case QRCodeLogin:
					Log.i(TAG, "UrlType = QRCodeLogin");
					// Posts the map holding only the encrypted Data field. The readable params
					// built above are used only for logging.
					httpPOST(cmdType, QRCodeLoginUrl, qrcodeParams);
					break;
				case GetMail:
					Log.i(TAG, "UrlType = GetMail");
					httpPOST(cmdType, GetMailUrl, params);
					break;
				case MailBox:
					Log.i(TAG, "UrlType = MailBox");
					httpPOST(cmdType, MailBoxUrl, params);
					break;
				case MailDelete:
					Log.i(TAG, "UrlType = MailDelete");
					httpPOST(cmdType, MailDeleteUrl, params);
					break;
				case PreLoginModal:
					Log.i(TAG, "UrlType = PreLoginModal");
					httpPOST(cmdType, PreLoginModal_Get, params);
					break;
				case PhoneMemberDetailInfo:
					Log.i(TAG, "UrlType = PhoneMemberDetailInfo_Get");
					httpPOST(cmdType, PhoneMemberDetailInfo_Get, params);
					break;
				case EmailVerifyCode:
					Log.i(TAG, "UrlType = SendEmailVerifyCode");
					httpPOST(cmdType, SendEmailVerifyCode, params);
					break;
				case MemberInfo:
					Log.i(TAG, "UrlType = MemberInfo_edit");
					httpPOST(cmdType, MemberInfo_edit, params);
					break;
				case SurveyBanner:
					Log.i(TAG, "UrlType = SurveyBannerUrl");
					httpPOST(cmdType, SurveyBannerUrl, params);
					break;
				default:
					break;
				}
			}
		});
		thread.start();
	}
	/**
	 * Asks NPPlayGameSDK for the stored web-account login. On success (code 1), the account and
	 * password are added to the request's map and posted to FastLoginUrl. Code -11 shows a dialog.
	 * Any other code is only logged, so the caller's listener receives no event in that case.
	 */
	private void fastLogin(final Map<String, String> params) {

		// Copied into a local here, so the result is tagged with the command that was current when
		// fastLogin started, not when the login callback fires.
		final ToolListCommandType cmdType = commandType;
		NPPlayGameSDK.getInstance().getWebAccountLoginForFastLogin(this.mAct,
				new NPPlayGameSDK.onWebAccountLoginListener() {
					@Override
					public void event(int code, String msg, Bundle data) {
						switch (code) {
						case 1:
							// WebView登入成功
							new Thread(new Runnable() {

								@Override
								public void run() {
									final String Account = data.getString("Account");
									// The login bundle uses the key "PassWord", and the form field
									// sent is "Password".
									final String PassWorld = data.getString("PassWord");
									
									params.put("Account", Account);
									params.put("Password", PassWorld);
									// httpPOST blocks on the network, so it runs on its own thread
									// instead of inside the login callback.
									httpPOST(cmdType, FastLoginUrl, params);
									
								}
							}).start();
							break;
						case -11:
							//沒有密碼
							showFastLoginErrorDialog(NPToolUtils.getStringFromXml(mAct,"web_password_none2"));
							
							break;

						default:
							// WebView登入失敗
							NPGameLog.d("ToollistLog",
									"Web LoginFail code : " + code + " " + msg);
							break;
						}
					}
				});
	}

	/**
	 * Same web-login step as fastLogin. On success it adds a salted signature, the UID, the
	 * credentials, ClientIP, the Timestamp and UrlType "Question", then posts to SurveyUrl. The
	 * reply is parsed with the "Code" key and delivered to onMemberHttpListener.
	 */
	private void npUserSurvey(final Map<String, String> params) {

		NPPlayGameSDK.getInstance().getWebAccountLoginForFastLogin(this.mAct,
				new NPPlayGameSDK.onWebAccountLoginListener() {
					@Override
					public void event(int code, String msg, Bundle data) {
						switch (code) {
						case 1:
							// WebView登入成功
							new Thread(new Runnable() {

								@Override
								public void run() {
									final String Account = data.getString("Account");
									final String PassWorld = data.getString("PassWord");
									
									// One timestamp feeds both the signature and the Timestamp
									// field, so the server can recompute the signature from the
									// fields it receives.
									String Timestamp = String.valueOf(System.currentTimeMillis());
									params.put("sign", NPUtil.MD5(AuthHttpClient.AppID + AuthHttpClient.AppKey 
											+ Timestamp + "SIGN_SALT_PLACEHOLDER" + AuthHttpClient.AppKey));
									params.put("UID", LocalData.getNPUid(act, true));
									params.put("Account", Account);
									params.put("Password", PassWorld);
									params.put("ClientIP", ToolListHttpClient.this.getIPAddress(true));
									params.put("Timestamp", Timestamp);
									params.put("UrlType", "Question");
									
									// Reads the commandType field at send time rather than a copy
									// taken earlier, so the type attached to the reply is whatever
									// command was requested last.
									httpPOST(commandType, SurveyUrl, params);
								}
							}).start();
							break;
						case -11:
							//沒有密碼
							showFastLoginErrorDialog(NPToolUtils.getStringFromXml(mAct,"web_password_none2"));
							
							break;
						default:
							// WebView登入失敗
							NPGameLog.d("ToollistLog",
									"Web LoginFail code : " + code + " " + msg);
							break;
						}
					}
				});
	}	
	
	/**
	 * Shows a one-button dialog with the given text on mAct's fragment manager. The button's
	 * listener is empty, so the only effect of pressing it is whatever NPDialogFragment does
	 * itself.
	 */
	private void showFastLoginErrorDialog(String strMSG)
	{
		NPDialogFragment newFragment = new NPDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("content", strMSG);
		bundle.putString("canterbtn", NPToolUtils.getStringFromXml(mAct,"to_browser_btn_1"));
		newFragment.setArguments(bundle);
		newFragment.setCenterButtonListener(new NPDialogFragment.onCenterButtonListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		newFragment.show(mAct.getFragmentManager(), "TAG");
	}
	
	/**
	 * Converts a transport failure into a listener call with backData "". The command's int value
	 * picks the group: the announcement pages share the Board listener, and the three VVIP GET
	 * commands share onToolVIPListener with the gift list. A type that matches no branch, such as
	 * -1, produces no callback.
	 */
	private void processErrorState(int errorCode,int dataType,String errorMsg)
	{
		if (dataType == ToolListCommandType.GetToollistBanner.getIntValue()) {
			onBannerHttpListener.onEvent(errorCode, errorMsg,"",dataType);
		}
		else if (dataType == ToolListCommandType.GetAnnouncementListMainPage.getIntValue() 
				|| dataType == ToolListCommandType.GetAnnouncementListSecondPage.getIntValue()) 
		{
			onBoardHttpListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.GetCustomerServicePage.getIntValue() || 
				dataType == ToolListCommandType.CSQuestionType.getIntValue() ||
				dataType == ToolListCommandType.GetCustomerServicesInfo.getIntValue()||
				dataType == ToolListCommandType.CheckBinded.getIntValue()) 
		{
			onSuggestHttpListener.onEvent(errorCode, errorMsg, "", dataType);
			
		}
		else if (dataType == ToolListCommandType.GameToolsVVIPMainTitle.getIntValue() ||
				dataType == ToolListCommandType.GetVIPMemberQualifications.getIntValue()||
				dataType == ToolListCommandType.GameToolsVVIPNewDiscountInfo.getIntValue()) 
		{
			onToolVIPListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.MailIsCheck.getIntValue())
		{
			onMailIsCheckListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.GetMail.getIntValue())
		{
			onGetMailListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.MailBox.getIntValue())
		{
			onMailBoxListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.MailDelete.getIntValue())
		{
			onMailDeleteListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.GetVIPGiftListInfo.getIntValue())
		{
			onToolVIPListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.VIPStoreLink.getIntValue())
		{
			onVIPStoreListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.GetMemberListItemTitle.getIntValue() ||
				 dataType == ToolListCommandType.FastLogin.getIntValue() ||
				 dataType == ToolListCommandType.FastLoginPay.getIntValue())
		{
			onMemberHttpListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.PreLoginModal.getIntValue())
		{
			onPreLoginListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.PhoneMemberDetailInfo.getIntValue())
		{
			onMemberDetailInfoListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.EmailVerifyCode.getIntValue())
		{
			onEmailVerifyCodeListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.MemberInfo.getIntValue())
		{
			onMemberInfoEditListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.SurveyBanner.getIntValue())
		{
			onSurveyBannerHttpListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.QRCodeLogin.getIntValue())
		{
			onQRCodeLoginListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.CheckSurvey.getIntValue())
		{
			onMemberHttpListener.onEvent(errorCode, errorMsg, "", dataType);
		}
		else if (dataType == ToolListCommandType.CheckVerifyCode.getIntValue() ||
				 dataType == ToolListCommandType.BindPhoneAccount.getIntValue())
		{
			onPREHttpListener.onEvent(errorCode, errorMsg, "", dataType);
		}
	
	}
	/**
	 * Parses the 200 response as JSON and reads the status under the key its endpoint uses.
	 * Tool-list endpoints use "Status" as text, mail, binding and qualification endpoints use
	 * "code", and the survey uses "Code". For example, {"Status":"1"} calls the listener with code
	 * 1, the fixed message meaning "connection returned" and the full body.
	 */
	private void processToolBackData(int toolListCommandType,String BackData)
	{
		try
		{
			int code;
			Log.i( "NPToolNetWork", "qa" );
			JSONObject postData = new JSONObject(BackData);
			Log.i(TAG, "toolListCommandType : "+toolListCommandType);
			if(toolListCommandType == ToolListCommandType.GetToollistBanner.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.i(TAG, "code : "+code);
				onBannerHttpListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if(toolListCommandType == ToolListCommandType.GetAnnouncementListMainPage.getIntValue() || 
					toolListCommandType == ToolListCommandType.GetAnnouncementListSecondPage.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.i(TAG, "code : "+code);
				onBoardHttpListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if(toolListCommandType == ToolListCommandType.GetCustomerServicePage.getIntValue()||
					toolListCommandType == ToolListCommandType.CSQuestionType.getIntValue() ||
					toolListCommandType == ToolListCommandType.GetCustomerServicesInfo.getIntValue()||
					toolListCommandType == ToolListCommandType.CSUploadPicture.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.i(TAG, "code : "+code);
				onSuggestHttpListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if(toolListCommandType == ToolListCommandType.CheckBinded.getIntValue())
			{
				// CheckBinded replies use lowercase "code" but go to the same suggest listener as
				// the customer-service commands.
				code = Integer.parseInt(postData.getString("code"));
				Log.i(TAG, "code : "+code);
				onSuggestHttpListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if(toolListCommandType == ToolListCommandType.GetMemberListItemTitle.getIntValue() || 
					 	toolListCommandType == ToolListCommandType.FastLogin.getIntValue() ||
					 	toolListCommandType == ToolListCommandType.FastLoginPay.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.i(TAG, "code : "+code);
				onMemberHttpListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if(toolListCommandType == ToolListCommandType.CheckSurvey.getIntValue() )
			{
				code = Integer.parseInt(postData.getString("Code"));
				Log.i(TAG, "code : "+code);
				onMemberHttpListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			
			else if (toolListCommandType == ToolListCommandType.GameToolsVVIPMainTitle.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.i(TAG, "code : "+code);
				onToolVIPListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.GetVIPMemberQualifications.getIntValue())
			{
				code = Integer.parseInt(postData.getString("code"));
				Log.i(TAG, "code : "+code);
				onToolVIPListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}	
			else if (toolListCommandType == ToolListCommandType.GameToolsVVIPNewDiscountInfo.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.i(TAG, "code : "+code);
				onToolVIPListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}	
			else if (toolListCommandType == ToolListCommandType.GetMail.getIntValue())
			{
				code = Integer.parseInt(postData.getString("code"));
				Log.i(TAG, "code : "+code);
				onGetMailListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.MailBox.getIntValue())
			{
				code = Integer.parseInt(postData.getString("code"));
				Log.i(TAG, "code : "+code);
				onMailBoxListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.MailDelete.getIntValue())
			{
				code = Integer.parseInt(postData.getString("code"));
				Log.i(TAG, "code : "+code);
				onMailDeleteListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.MailIsCheck.getIntValue())
			{
				code = Integer.parseInt(postData.getString("code"));
				Log.i(TAG, "code : "+code);
				onMailIsCheckListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.GetVIPGiftListInfo.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.i(TAG, "code : "+code);
				onToolVIPListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.VIPStoreLink.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.i(TAG, "code : "+code);
				onVIPStoreListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}	
			else if (toolListCommandType == ToolListCommandType.PreLoginModal.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.i(TAG, "code : "+code);
				onPreLoginListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}		
			else if (toolListCommandType == ToolListCommandType.CheckVerifyCode.getIntValue())
			{
				// getInt also accepts a number stored as text. This branch forwards the server's
				// own "msg" string instead of the fixed message.
				code = postData.getInt("code");
				String msg = postData.getString("msg");
				Log.d(TAG, "code = "+code);
				onPREHttpListener.onEvent(code, msg, BackData, toolListCommandType);
			}
			else if(toolListCommandType == ToolListCommandType.BindPhoneAccount.getIntValue())
			{
				code = postData.getInt("code");
				String msg = postData.getString("msg");
				Log.d(TAG, "code = "+code);
				onPREHttpListener.onEvent(code, msg, BackData, toolListCommandType);
			}
			else if(toolListCommandType == NPVIPCommandType.FianlCheckBinded.getIntValue())
			{
				code = postData.getInt("code");
				String msg = postData.getString("msg");
				Log.d(TAG, "code = "+code);
				onPREHttpListener.onEvent(code, msg, BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.PhoneMemberDetailInfo.getIntValue())
			{
				code = postData.getInt("code");
				String msg = postData.getString("msg");
				Log.d(TAG, "code = "+code);
				onMemberDetailInfoListener.onEvent(code, msg, BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.EmailVerifyCode.getIntValue())
			{
				code = postData.getInt("code");
				String msg = postData.getString("msg");
				Log.d(TAG, "code = "+code);
				onEmailVerifyCodeListener.onEvent(code, msg, BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.MemberInfo.getIntValue())
			{
				code = postData.getInt("code");
				String msg = postData.getString("msg");
				Log.d(TAG, "code = "+code);
				onMemberInfoEditListener.onEvent(code, msg, BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.SurveyBanner.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.d(TAG, "code = "+code);
				onSurveyBannerHttpListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			else if (toolListCommandType == ToolListCommandType.QRCodeLogin.getIntValue())
			{
				code = Integer.parseInt(postData.getString("Status"));
				Log.d(TAG, "code = "+code);
				onQRCodeLoginListener.onEvent(code, "連線回傳", BackData, toolListCommandType);
			}
			
			
		}catch (Exception e)
		{
			// Any failure (a body that is not JSON, a missing key, or a status such as "OK" that
			// is not a number) is only logged, so the listener receives neither a result nor an
			// error.
			Log.d(TAG,"Exception = "+ e.toString());
		}

		
	}
	
	/**
	 * Copies the stream into a byte array in 8 KB chunks until read returns no bytes. It returns
	 * null if an IOException occurs, and closes both buffered streams either way.
	 */
	private byte[] getBytesByInputStream(InputStream is) {
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(baos);
		byte[] buffer = new byte[1024 * 8];
		int length = 0;
		try {
			while ((length = bis.read(buffer)) > 0) {
				bos.write(buffer, 0, length);
			}
			bos.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * GET counterpart of httpPOST. It uses 15-second connect and read timeouts and sends Code 1, 2
	 * or 3 to httpGetHandler. The text for every outcome is stored under ToolValue, either the
	 * body, "Get Error : <status>" or "Get Exception : <text>".
	 */
	private void httpGET(final ToolListCommandType cmdType , final String apiURL)
	{
		Log.i("ToollistLog", cmdType+" httpGET start");
		
		HttpURLConnection urlconn = null;
		try
		{
			String httpURL = apiURL;
			if (!NPPlayGameSDK.sslStatus && apiURL.contains("https")) {
				httpURL = apiURL.replace("https", "http");
			}

			URL url = new URL(httpURL);
			urlconn = (HttpURLConnection) url.openConnection();
			urlconn.setReadTimeout(1000 * 15);
			urlconn.setConnectTimeout(1000 * 15);
			// getResponseCode opens the connection and sends the request. Only HTTP_OK (200) is
			// read as a body.
			if (urlconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream jsonInputStream = urlconn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(jsonInputStream));
				StringBuffer buffer = new StringBuffer();
				String marketline;
				// readLine drops line breaks, so a multi-line body is joined into one line. For
				// JSON, whitespace between tokens does not matter, so parsing is unaffected.
				while ((marketline = reader.readLine()) != null) {
					buffer.append(marketline);
				}
				reader.close();
				jsonInputStream.close();
				AuthHttpClient.isNetWorking = false;
				String jsonValue =  buffer.toString();
				Message MSG = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("Code", 1);
				bundle.putString("ToolValue", jsonValue);
				bundle.putInt("ToolType", cmdType.getIntValue());
				MSG.setData(bundle);
				httpGetHandler.sendMessage(MSG);
			} else {
				Log.i(TAG, "getResponseCode != HttpsURLConnection.HTTP_OK ");
				Message MSG = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("Code", 2);
				bundle.putString("ToolValue", "Get Error : " + urlconn.getResponseCode());
				bundle.putInt("ToolType", cmdType.getIntValue());
				MSG.setData(bundle);
				httpGetHandler.sendMessage(MSG);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "Exception : "+e.toString());
			Message MSG = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("Code", 3);
			bundle.putString("ToolValue", "Get Exception : " + e.toString());
			bundle.putInt("ToolType", cmdType.getIntValue());
			MSG.setData(bundle);
			httpGetHandler.sendMessage(MSG);

		}
		finally {
			// The finally block always disconnects and clears AuthHttpClient's flag, whichever
			// branch ran.
			if (urlconn != null) {
				urlconn.disconnect();
			}
			AuthHttpClient.isNetWorking = false;
			Log.i(TAG, cmdType+" httpGET end");
		}
	}
	
	/**
	 * Same code mapping as httpPostHandler, but both error cases read ToolValue, because httpGET
	 * writes its status and exception text there.
	 */
	Handler httpGetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int codeValue = msg.getData().getInt("Code");
			switch (codeValue) {

			case 1:// 表示連線成功
				int toolType = msg.getData().getInt("ToolType");
				String cmdstr = msg.getData().getString("ToolValue");
				NPGameLog.i(TAG, "cmdstr = " + cmdstr);
				try {

					processToolBackData(toolType,cmdstr);
					
					System.out.println("getDtaFromJSON--------");
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				break;

			case 2:// 表示連線失敗，HttpStatus不屬於成功值

				processErrorState(-1001,msg.getData().getInt("ToolType"),msg.getData().getString("ToolValue"));
				break;

			case 3:// 表示連線成功,但Exception
				processErrorState(-1000,msg.getData().getInt("ToolType"),msg.getData().getString("ToolValue"));
				break;

			default:
				processErrorState(-100099,-1,"error");
				break;
			}
		}
	};
	
	
	
	/**
	 * Removes exactly one trailing character: "a=1&" becomes "a=1". null and "" are returned
	 * unchanged.
	 */
	private static String deleteLastChar(String str) {  
	    if (str != null && str.length() > 0) {  
	        return str.substring(0, str.length() - 1);  
	    }  
	    return str;  
	}
	
	/**
	 * Sends a GET with AppID, UID and Language as query values, appended as-is with no URL
	 * encoding. There is no credentials or network check here, so failures only reach
	 * onMailIsCheckListener through processErrorState.
	 */
	public void getMailIsCheckData() 
	{
		final StringBuilder api = new StringBuilder();
		api.append("https://api-sdk.gameplatform.example/api/CustomerV2/IsRead_Get?");
		api.append("AppID=");
		api.append(AuthHttpClient.AppID);
		api.append("&UID=");
		api.append(LocalData.getNPUid( act , true ));
		api.append("&Language=");
		api.append(NPUtil.getCurrentLocale(act).toString());

		NPGameLog.d(TAG, "get url = "+api.toString());
		Runnable r = new Runnable() {
			public void run() {
				NPVIPHttpClient.isNetWorking = true;
				httpGET(ToolListCommandType.MailIsCheck , api.toString());
			}
		};
		new Thread(r).start();
	
	}
	
	/**
	 * Sends the mailbox id as the query key "mailBoxId", while the POST path sends "MailBoxId".
	 * The reply is parsed with the "code" key and delivered to onMailBoxListener.
	 */
	public void MailBoxData(final String mailBoxId) 
	{
		final StringBuilder api = new StringBuilder();
		api.append("https://api-sdk.gameplatform.example/api/CustomerV2/MailBox_Get?");
		api.append("Language=");
		api.append(NPUtil.getCurrentLocale(act).toString());
		api.append("&mailBoxId=");
		api.append(mailBoxId);
		
		NPGameLog.d(TAG, "get url = "+api.toString());
		Runnable r = new Runnable() {
			public void run() {
				NPVIPHttpClient.isNetWorking = true;
				httpGET(ToolListCommandType.MailBox , api.toString());
			}
		};
		new Thread(r).start();
	
	}
	
	/**
	 * PreLoginModal_Get already ends in "?", so "AppID=" comes right after it. The reply is parsed
	 * with "Status" and delivered to onPreLoginListener.
	 */
	public void queryPREDialogData(final String preAppId) 
	{
		final StringBuilder api = new StringBuilder();
		api.append(PreLoginModal_Get);
		api.append("AppID=");
		api.append(AuthHttpClient.AppID);
		api.append("&OSType=");
		api.append(OSTYPE);
		api.append("&PreAppID=");
		api.append(preAppId);
		api.append("&UID=");
		api.append(LocalData.getNPUid( act , true ));
		api.append("&Language=");
		api.append(NPUtil.getCurrentLocale(act).toString());
		
		NPGameLog.d(TAG, "get url = "+api.toString());
		Runnable r = new Runnable() {
			public void run() {
				NPVIPHttpClient.isNetWorking = true;
				httpGET(ToolListCommandType.PreLoginModal , api.toString());
			}
		};
		new Thread(r).start();
	
	}
	
	/**
	 * Fixes the query at OStype=1 and ToolListVersion=4. The reply is parsed with "Status" and
	 * delivered to onToolVIPListener.
	 */
	public void getGameToolsVVIPMainTitle() 
	{
		final StringBuilder api = new StringBuilder();
		api.append(GameToolsVVIPMainTitleUrl);
		api.append("AppID=");
		api.append(AuthHttpClient.AppID);
		api.append("&Language=");
		api.append(NPUtil.getCurrentLocale(act).toString());
		api.append("&GameUid=");
		api.append(LocalData.getNPGameUid(act, true));
		api.append("&OStype=1");
		api.append("&ToolListVersion=4");
		NPGameLog.d(TAG, "get url = "+api.toString());
		Runnable r = new Runnable() {
			public void run() {
				AuthHttpClient.isNetWorking = true;
				httpGET(ToolListCommandType.GameToolsVVIPMainTitle , api.toString());
			}
		};
		new Thread(r).start();
	}
	
	/**
	 * The only VVIP GET whose reply is parsed with the lowercase "code" key instead of "Status".
	 */
	public void getVIPMemberQualifications() 
	{
		final StringBuilder api = new StringBuilder();
		api.append(GetVIPMemberQualificationsUrl);
		api.append("AppID=");
		api.append(AuthHttpClient.AppID);
		api.append("&GameUid=");
		api.append(LocalData.getNPGameUid(act, true));
		NPGameLog.d(TAG, "get url = "+api.toString());
		Runnable r = new Runnable() {
			public void run() {
				AuthHttpClient.isNetWorking = true;
				httpGET(ToolListCommandType.GetVIPMemberQualifications , api.toString());
			}
		};
		new Thread(r).start();
	}
	
	public void getGameToolsVVIPNewDiscountInfo() 
	{
		final StringBuilder api = new StringBuilder();
		api.append(GameToolsVVIPNewDiscountInfoUrl);
		api.append("AppID=");
		api.append(AuthHttpClient.AppID);
		api.append("&Language=");
		api.append(NPUtil.getCurrentLocale(act).toString());
		NPGameLog.d(TAG, "get url = "+api.toString());
		Runnable r = new Runnable() {
			public void run() {
				AuthHttpClient.isNetWorking = true;
				httpGET(ToolListCommandType.GameToolsVVIPNewDiscountInfo , api.toString());
			}
		};
		new Thread(r).start();
	}
	/**
	 * "OpenID=" is always appended. When neither stored OpenID exists, the value stays empty and
	 * no OpenIDChannel follows it.
	 */
	public void getVIPGiftListInfo() 
	{
		final StringBuilder api = new StringBuilder();
		api.append(GiftListInfoUrl);
		api.append("?Appid=");
		api.append(AuthHttpClient.AppID);
		api.append("&Language=");
		api.append(NPUtil.getCurrentLocale(act).toString());
		api.append("&Account=");
		api.append(LocalData.getAccount( act , true ));
		api.append("&OpenID=");
		if(LocalData.getOpenID(act , false).compareTo("") != 0 &&
				LocalData.getOpenID(act , false).length() != 0 )
		{
			api.append(LocalData.getOpenID( act , true ));
			api.append("&OpenIDChannel=");
			api.append("GooglePlay");
		}
		else if(LocalData.getFBOpenID(act , false).compareTo("") != 0 &&
				LocalData.getFBOpenID(act , false).length() != 0 )
		{
			api.append(LocalData.getFBOpenID( act , true ));
			api.append("&OpenIDChannel=");
			api.append("FB");
		}
		api.append("&UID=");
		api.append(LocalData.getNPUid( act , true ));
		api.append("&DBVersion=");
		api.append("3");
		api.append("&Sign=");
		api.append(NPUtil.MD5( AuthHttpClient.AppID + "GooglePlay"
				+ LocalData.getOpenID(act, true)
				+ "3"
				+ LocalData.getNPUid(act, true)
				+ AuthHttpClient.AppKey));
		
		NPGameLog.d(TAG, "get url = "+api.toString());
		Runnable r = new Runnable() {
			public void run() {
				AuthHttpClient.isNetWorking = true;
				httpGET(ToolListCommandType.GetVIPGiftListInfo , api.toString());
			}
		};
		new Thread(r).start();
	}
	

    /**
     * Runs on the calling thread and blocks on network I/O, so it must be called off the main
     * thread. Android throws NetworkOnMainThreadException for network calls made there. It also
     * adds Appid, Uid and Language to the caller's own map.
     */
    public void postUploadFile(final ToolListCommandType cmdType, final List<NPImageData> images, Map<String,String> params) {

    	List<String> picLists = new ArrayList<String>();
    	for(NPImageData img : images)
    	{
    		File file = new File(img.getPath());
    		// Only paths that point to an existing regular file are uploaded. Missing files and
    		// directories are dropped without notice.
    		if(file.isFile())
    		{
    			String path = img.getPath();
    			picLists.add(path);
    		}
    	}
    		// MULTIPART
		final String uploadUrl = CSUploadPictureUrl;
	    // The same boundary string appears in the Content-Type header and before every part. The
	    // body ends with "--" + boundary + "--".
	    final String boundary =  "*****";
		final String newLine =   "\r\n";
		final String prefix =  "--";

		params.put("Appid", AuthHttpClient.AppID);
		params.put("Uid", LocalData.getNPUid(mAct, true));
		params.put("Language", NPUtil.getCurrentLocale(act).toString());
		
		for(String url:picLists)
    	{
    		Log.d(TAG, "picture = " + url);
    	}
		for(String key : params.keySet())
    	{
    		Log.d(TAG, "Key = " + key+ " , values = "+params.get(key));
    	}
    	try {

        	URL server = new URL(uploadUrl);

        	HttpURLConnection connection = (HttpURLConnection) server.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true); 
            connection.setUseCaches(false); 
            connection.setRequestMethod("POST"); 
            connection.setRequestProperty("Connection", "Keep-Alive"); 
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary); 
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream()); 
            for(int i=0;i<picLists.size();++i)
            {
            	Log.d(TAG, "uri = " + picLists.get(i));
            	dos.writeBytes(prefix + boundary + newLine);
                // Each image becomes a part named "uploaded_file", whose filename is the full
                // local path. Every file is labelled image/jpeg, whatever its actual format.
                dos.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";" + "filename=\"" +picLists.get(i) +"\""+ newLine);  
                dos.writeBytes("Content-Type: image/jpeg" + newLine);
                dos.writeBytes(newLine);
                
                FileInputStream fis = new FileInputStream(picLists.get(i));
                // Chunk size follows available(), capped at 1 MB. For a 2.5 MB file this gives 1
                // MB, 1 MB, then 0.5 MB. When available() then reaches 0, read is asked for 0
                // bytes and returns 0, which ends the loop.
                int maxBufferSize = 1024 * 1024;
                int bytesAvailable = fis.available();
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffers = new byte[bufferSize];
                int length = -1;
                length = fis.read(buffers, 0, bufferSize);
                while (length > 0) {
                    dos.write(buffers, 0, bufferSize); 
                    bytesAvailable = fis.available(); 
                    bufferSize = Math.min(bytesAvailable, maxBufferSize); 
                    length = fis.read(buffers, 0, bufferSize); 
                }
                fis.close();
                
                dos.writeBytes(newLine);
            }
            // Text fields follow the files, each as its own part with a blank line between its
            // header and value.
            for (Map.Entry<String, String> entry : params.entrySet()) {
            	dos.writeBytes(prefix + boundary + newLine);
            	dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\""+newLine);
            	dos.writeBytes(newLine);
            	dos.writeBytes(entry.getValue()+newLine);
            	
            }
            dos.writeBytes(prefix + boundary + prefix + newLine);
            
            
            // Perform the request.
            final int responseCode = connection.getResponseCode();
			Log.i("uploadFile", "HTTP Response is : " + connection.getResponseMessage() + ": " + responseCode);

			BufferedReader response = null;

			if (responseCode == 200) {
				
				response = new BufferedReader(new InputStreamReader(connection.getInputStream()));

    			StringBuilder sb = new StringBuilder();
    			String line = null;
    			while ((line = response.readLine()) != null){
    				// Response lines are joined again with "\r\n", so the body handed to
    				// processToolBackData keeps its line structure.
    				sb.append(line + newLine);
    			}
    			Log.d(TAG, "response.toString() = " + sb.toString());
    			String cmdstr = sb.toString();
				Message btn_MSG = new Message();
				Bundle btn_bundle = new Bundle();
				btn_bundle.putInt("Code", 1); // 表示連線HttpStatus成功
				btn_bundle.putInt("ToolType", cmdType.getIntValue());
				btn_bundle.putString("ToolValue", cmdstr);
				btn_MSG.setData(btn_bundle);
				httpPostHandler.sendMessage(btn_MSG);

    		} else {
				Log.i(TAG, "status NO OK");
				Message btn_MSG = new Message();
				Bundle btn_bundle = new Bundle();
				btn_bundle.putInt("Code", 2); // 表示連線HttpStatus不成功
				btn_bundle.putInt("ToolType", cmdType.getIntValue());
				// A status other than 200 is reported with the fixed text shown, not the real
				// status, which is only logged.
				btn_bundle.putString("ToolStatusCode", "ServerHttpStatusError : -100000");
				btn_MSG.setData(btn_bundle);
				httpPostHandler.sendMessage(btn_MSG);
    		}
			if (response != null) {
				response.close();
			}
			dos.flush();
			dos.close();
        } 
        catch(Exception e) 
        { 
            e.printStackTrace(); 
            Log.e(TAG, "Upload file to server Exception , Exception : " + e.toString());
			Message btn_MSG = new Message();
			Bundle btn_bundle = new Bundle();
			btn_bundle.putInt("Code", 3); // 表示連線成功但有Exception
			btn_bundle.putInt("ToolType", cmdType.getIntValue());
			btn_bundle.putString("ToolException", "HttpPostError");
			btn_MSG.setData(btn_bundle);
			httpPostHandler.sendMessage(btn_MSG);
        } 
    }

	/**
	 * Walks every interface and address and returns the first non-loopback one of the requested
	 * family. The order is whatever NetworkInterface enumerates. If none matches or the lookup
	 * throws, it returns "Unknow", and that value is still sent as ClientIP.
	 */
	private String getIPAddress(boolean useIPv4) {
		String IPAddress = "Unknow";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);

						if (useIPv4) {
							if (isIPv4)
								return sAddr;
						} else {
							if (!isIPv4) {
								// 去掉 IPv6 的 zone 後綴 (%...)
								int delim = sAddr.indexOf('%');
								return delim < 0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("PlatformSDK", e.getMessage());
		}
		return IPAddress;
	}

	/**
	 * Every listener below with four arguments receives the server status or a local code in code.
	 * The local codes are -501 (no AppID/AppKey), -500 (no network), -1001 (HTTP status other than
	 * 200), -1000 (exception) and -100099 (unknown message code). backData is the raw body, or ""
	 * for errors, and toolType is the command's int value.
	 */
	public interface OnSurveyBannerHttpListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnMemberInfoEditListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnEmailVerifyCodeListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnMemberDetailInfoListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnPreLoginListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnVIPStoreListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnToolVIPListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnMailDeleteListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnMailBoxListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	/**
	 * The only listener with two arguments. The dispatch methods above never call it.
	 */
	public interface OnMailStateListener {
		void onEvent(int code, String msg);
	}

	public interface OnGetMailListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnMailIsCheckListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnQRCodeLoginListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnMemberHttpListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnSuggestHttpListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnBoardHttpListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	public interface OnBannerHttpListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}

	/**
	 * Receives phone-binding results from CheckVerifyCode, BindPhoneAccount and FianlCheckBinded.
	 * It also receives the -500 sent by the phone-binding overload when the network is missing.
	 */
	public interface OnPREHttpListener {
		void onEvent(int code, String msg, String backData, int toolType);
	}
}
