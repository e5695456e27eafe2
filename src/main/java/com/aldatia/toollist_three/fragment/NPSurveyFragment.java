/*
 * Builds a full-screen fragment that shows survey banners from JSON passed in its arguments,
 * either as a looping ViewPager with arrow buttons and dot indicators or, for a single banner, as
 * one page that can open straight into a WebView. onCreate picks the UI mode from
 * NPPlayGameSDK.memo and registers a pre-login handler whose replies swap the pager for a
 * pre-registration binding view. onCreateView builds the layout and only then parses the banner
 * JSON, because the parse needs the buttons and dot container to exist. Banner taps reported by
 * the pager adapter lead to an external-browser dialog, an in-fragment WebView or a
 * pre-registration query. WebView navigation hands intent and store links to other apps, and
 * refreshPage and onDestroyView take the added views down again.
 */
package com.aldatia.toollist_three.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.toollist_three.data.NPBannerData;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPSurveyImgAdapter;
import com.aldatia.toollist_three.tool.NPSurveyPagerAdapter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.toollist_three.view.NPPreRegistrationPage;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One RelativeLayout root is kept across view recreations, and the pager, buttons, dots, loading
 * overlay, WebViews and binding view are stacked on it as siblings, so later additions draw on top
 * of earlier ones.
 */
public class NPSurveyFragment extends Fragment {
	private final static String TAG = "ToollistBannerPage";
	/**
	 * Host activity captured in onAttach. Every view, toast, dialog and HTTP client here is built
	 * from it, so it must be set before onCreate runs.
	 */
	private Activity mAct = null;

	/**
	 * Receives the result for a single LinkType 2 banner. It is read without a null check, so set
	 * it before the view is created.
	 */
	public OnPreEventListener PreEventListener;
	/**
	 * Static flag shared by every instance. This class only ever sets it back to true: after a
	 * dialog closes, when the view is built, when a WebView is dropped or when the adapter reports
	 * Cmd 3.
	 */
	public static Boolean clickable = true;

	/**
	 * Body of the last pre-login reply, static so it is shared across instances, and handed to the
	 * binding view.
	 */
	private static String binddata = "";

	private ViewPager viewPager = null;          //轮播图控件；
	private RelativeLayout baseLodingRelativeLayout = null;
	private NPSurveyPagerAdapter npSurveyPagerAdapter;
	private NPSurveyImgAdapter npSurveyImgAdapter;
	/**
	 * Static app id sent with the single-banner WebView callback; this class only reads it.
	 */
	public static String PreAppID = "";
	/**
	 * App id from the last Cmd 4 tap, passed to createBindingView.
	 */
	private String mPreAppID = "";
	/**
	 * Pager slot last reported by onPageSelected, or 1 after setup. webviewcheck uses it to choose
	 * which banner URL to load.
	 */
	private int currentItem = 0;  //记录当前选中位置
	private List<NPBannerData> npBannerDataList = null;
	private RelativeLayout bannerFragmentLayout = null;
	/**
	 * Short and long sides from the arguments, swapped by orientation in onCreate and given to the
	 * pre-registration page. Both stay -1 without arguments.
	 */
	private int bannershortside = -1;
	private int bannerlongside = -1;
	/**
	 * Stays 100 until a pre-login reply arrives, then becomes 1 for reply code 1 or 0 for reply
	 * code -103. It is passed to createBindingView.
	 */
	private int bindsuccess = 100;       //绑定

	private NPPreRegistrationPage npPreRegistrationPage = null;
	private View preRegistrationView = null;
	/**
	 * 2 builds the banner pager and its controls. 0 skips them, leaving only the background and
	 * loading overlay.
	 */
	private int BanPicUItype = 2;

	private int bannerWidth;
	private int bannerHeight;
	private int npToolListOrientation;
	/**
	 * Number of real banners in the last parsed JSON. The arrow buttons treat slot bannerlength as
	 * the end of the loop.
	 */
	private int bannerlength = 0; 		//计算横幅数量

	private String weburl = "";      //WebView class 网址;
	private String listweburl = "";  //listview 第二部分网址；
	private String bannerData = ""; //横幅JSON Data

	/**
	 * True when the JSON held exactly one banner, so webviewcheck loads the URL it is given
	 * instead of a list entry.
	 */
	private boolean isuniquebanner = false;
	private Button nextBtn ;
	private Button previousBtn ;
	private NPDialogFragment npDialogFragment = null;
	private WebView mWebView = null;

	private ProgressBar progressBar = null;

	private ToolListHttpClient toollistHttpclient = null;

	private LinearLayout dotLinearLayout = null;//  指示器容器布局；

	private LinearLayout divideLinearLayout = null;

	private ListView secondpartPiclv = null;

	/**
	 * Callback for banner outcomes. The only call this class makes is Cmd 2 with a URL.
	 */
	public interface OnPreEventListener {
		public void onProcessDoneEvent(int statusCode, String ShowMessage, int Cmd, String AppID, String url, long UserInfo);
	}

	public void setPreEventListener(OnPreEventListener listener){
		PreEventListener = listener;
	}

	/**
	 * Stores the host only when it is an Activity; a plain Context leaves mAct unchanged.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof Activity){
			mAct = (Activity)context;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Below API 23 only this overload is called, so it stores the host there. From API 23
		// onward, onAttach(Context) has already done so.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M){
			mAct = activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		// Pager mode needs memo to be non-null, non-empty and free of spaces. For example, memo
		// "abc" gives 2, while null, "" or "a b" give 0.
		if(NPPlayGameSDK.memo != null && (NPPlayGameSDK.memo.compareTo("") != 0) && !NPPlayGameSDK.memo.contains(" ")){
			BanPicUItype = 2;
		}else {
			BanPicUItype = 0;
		}

		Log.d("memotest ","memo = "+NPPlayGameSDK.memo);

		// Without arguments the banner size and orientation stay 0 and bannerData keeps its
		// initial value.
		if (getArguments() != null) {
			bannerWidth = getArguments().getInt("bannerWidth");
			bannerHeight = getArguments().getInt("bannerHeight");
			npToolListOrientation = getArguments().getInt("npToolListOrientation");
			bannerData = getArguments().getString("bannerdata");

			// Portrait keeps width as the short side, and any other orientation value swaps them.
			// For example, landscape 1280x720 gives short side 720 and long side 1280.
			if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
				bannershortside = bannerWidth;
				bannerlongside = bannerHeight;
			}else {
				bannershortside = bannerHeight;
				bannerlongside = bannerWidth;
			}
		}
		// Registers the pre-login handler while no view exists yet. The handler checks progressBar
		// before it touches the layout.
		PreBind();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NPGameLog.d(TAG, "BannerJson = " + bannerData);
		// The whole UI, including the banner JSON parse, is built here, so a recreated view
		// re-parses the same bannerData.
		return initFragmentUI();
	}

	/**
	 * Hooks the survey-banner reply into processSurveyBannerJsonData. Only status 1 is parsed;
	 * other codes are just logged. The client created by PreBind is reused when present.
	 */
	private void createSurveyBannerHttpClient() {
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient.setSurveyBannerListener(new ToolListHttpClient.OnSurveyBannerHttpListener(){
			@Override
			public void onEvent(int s_code, String httpMessage, String data, int action_type) {
				switch (s_code) {
					case 1:
						processSurveyBannerJsonData(data);
						break;
					default:
						Log.d(TAG, "callback code default");

				}

			}
		});
	}

	/**
	 * Creates the HTTP client if needed and installs the pre-login handler, which first clears the
	 * loading overlay and then records the reply.
	 */
	public void PreBind(){
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient.setPreLoginListener(new ToolListHttpClient.OnPreLoginListener() {
			@Override
			public void onEvent(int s_code, String httpMessage, String data, int action_type) {
				// The overlay exists only while progressBar is set, and that also means
				// bannerFragmentLayout has been built.
				if (progressBar != null) {
					bannerFragmentLayout.removeView(progressBar);
					bannerFragmentLayout.removeView(baseLodingRelativeLayout);
					progressBar = null;
				}
				switch (s_code) {
					case 1:
						// A new binding (code 1) and an existing one (-103) both store the reply
						// and, in pager mode, swap the pager for the binding view; only
						// bindsuccess tells them apart. BanUione needs bannerFragmentLayout, which
						// exists once onCreateView has run.
						bindsuccess = 1;
						binddata = data;
						if(BanPicUItype == 2){
							BanUione();
						}
						break;
					case -103:
						// 已预先登录
						bindsuccess = 0;
						binddata = data;
						if(BanPicUItype == 2){
							BanUione();
						}
						break;
					case -2:
					case -1:
						// Codes -1 and -2 only show the server message, and the pager stays.
						Toast.makeText(mAct, httpMessage, Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}

			}
		});
	}

	/**
	 * 处理横幅解析后的json数据
	 */
	//onEvent s_code==1  callback data
	private void processSurveyBannerJsonData(String data) {


		// The list is reused if present, so a second call appends to the earlier entries rather
		// than replacing them.
		if(npBannerDataList == null){
			npBannerDataList = new ArrayList<>();
		}

		try {

			NPGameLog.d(TAG, "BannerJson = " + data);
			JSONObject json_content = new JSONObject(data);
			// Data holds the banner array as a JSON string, which is parsed again here. A missing
			// key or bad JSON throws to the catch below.
			JSONArray json_data = new JSONArray(json_content.getString("Data"));
			bannerlength = json_data.length();
			int leng = json_data.length() + 2;

			NPGameLog.d(TAG, "json_data.length = " + json_data.length());
			NPGameLog.d(TAG, "leng = " + leng);
			NPGameLog.d(TAG, "bannerlength = " +bannerlength);
			String LANGUAGE = NPUtil.getCurrentLocale(mAct);
			NPGameLog.d(TAG, "LANGUAGE = "+LANGUAGE);

			// Buttons are shown whenever there are banners and hidden again for exactly one, since
			// a single page has nothing to step to.
			if(bannerlength > 0){
				// nextBtn and previousBtn are created in initFragmentUI before it calls this
				// method.
				nextBtn.setVisibility(View.VISIBLE);
				previousBtn.setVisibility(View.VISIBLE);
				if(bannerlength == 1 ){
					nextBtn.setVisibility(View.GONE);
					previousBtn.setVisibility(View.GONE);
					isuniquebanner = true ;
					// A single banner gets index 0 and no PreAppID. Its image is sized to the
					// banner only in pager mode.
					JSONObject json_subObject = new JSONObject(json_data.get(0).toString());
					Log.i(TAG,"JSON 0  = "+json_data.get(0).toString());

					NPBannerData npBannerData = new NPBannerData();
					npBannerData.setIndex(0);
					npBannerData.setBannerUrl(json_subObject.getString("PicUrl"));
					npBannerData.setWebViewUrl(json_subObject.getString("Url"));
					npBannerData.setLinkType(json_subObject.getInt("LinkType"));

					ImageView uniqueImageView = new ImageView(mAct);
					if (BanPicUItype == 2)
						uniqueImageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
					npBannerData.setImageView(uniqueImageView);
					npBannerData.setDotView(new View(mAct));
					npBannerDataList.add(npBannerData);

					// 唯一横幅且 LinkType 为 2 时直接以 WebView 开启
					int BantypeUnique       = json_subObject.getInt("LinkType");
					String WeburlUnique     = json_subObject.getString("Url");
					Log.i(TAG,"BantypeUnique  = "+BantypeUnique);
					Log.i(TAG,"WeburlUnique  = "+WeburlUnique);
					// For LinkType 2 the WebView opens at once and the listener gets Cmd 2 with
					// the static PreAppID and this URL. A null listener throws into the catch,
					// which skips the sort but keeps the entry.
					if(BantypeUnique==2){
						Log.i(TAG,"Unique into 2 ");
						webviewcheck(WeburlUnique);
						PreEventListener.onProcessDoneEvent(0, "ok", 2, PreAppID, WeburlUnique, 123456789L);

					}

				}else{
					isuniquebanner = false ;
					// For N banners the list gets N+1 entries: slot 0 is a copy of the last
					// banner and slots 1..N are the real ones; the pager's jump between the list
					// ends makes the loop. Example: 3 banners give leng 5, entries are added for
					// i = 0..3, so the list holds last, b0, b1, b2, and the i == leng branch,
					// which would copy the second banner, is never reached.
					for(int i = 0; i < leng-1; i++){
						NPGameLog.d(TAG, "i = " + i);
						// Slot 0 takes index 0 while the real entries take their Sort values.
						// After sorting it stays first as long as no Sort value is negative,
						// because ties keep insertion order.
						if (i == 0) {
							JSONObject json_subObject = new JSONObject(json_data.get(json_data.length()-1).toString());
							NPBannerData npBannerData = new NPBannerData();
							npBannerData.setIndex(0);
							npBannerData.setBannerUrl(json_subObject.getString("PicUrl"));
							npBannerData.setWebViewUrl(json_subObject.getString("Url"));
							npBannerData.setLinkType(json_subObject.getInt("LinkType"));
							npBannerData.setPreAppID(json_subObject.optString("PreAppID"));

							ImageView bannerImageView = new ImageView(mAct);
							if (BanPicUItype == 2)
								bannerImageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));

							npBannerData.setImageView(bannerImageView);
							npBannerData.setDotView(new View(mAct));
							npBannerDataList.add(npBannerData);
						}

						// Adds json_data.get(i) for i from 0 to N-1, one entry per real banner.
						if (i < leng-2) {
							JSONObject json_subObject = new JSONObject(json_data.get(i).toString());

							NPBannerData npBannerData = new NPBannerData();
							npBannerData.setIndex(json_subObject.getInt("Sort"));
							npBannerData.setBannerUrl(json_subObject.getString("PicUrl"));
							npBannerData.setWebViewUrl(json_subObject.getString("Url"));
							npBannerData.setLinkType(json_subObject.getInt("LinkType"));
							npBannerData.setPreAppID(json_subObject.optString("PreAppID"));

							ImageView bannerImageView = new ImageView(mAct);
							if (BanPicUItype == 2)
								bannerImageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));

							npBannerData.setImageView(bannerImageView);
							npBannerData.setDotView(new View(mAct));
							npBannerDataList.add(npBannerData);
						}

						if(i == leng){
							JSONObject json_subObject = new JSONObject(json_data.get(1).toString());

							NPBannerData npBannerData = new NPBannerData();
							npBannerData.setIndex(json_subObject.getInt("Sort")+2);
							npBannerData.setBannerUrl(json_subObject.getString("PicUrl"));
							npBannerData.setWebViewUrl(json_subObject.getString("Url"));
							npBannerData.setLinkType(json_subObject.getInt("LinkType"));

							ImageView bannerImageView = new ImageView(mAct);
							if (BanPicUItype == 2)
								bannerImageView.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));

							npBannerData.setImageView(bannerImageView);
							npBannerData.setDotView(new View(mAct));
							npBannerDataList.add(npBannerData);
						}
						Log.d("abc", "npBannerDataList size = "+ npBannerDataList.size());
						// Logging only. On each pass the list already holds at least i+1 entries,
						// so get(i) stays in range, including the last pass where nothing is
						// added.
						Log.d("abc", "npBannerDataList BannerUrl = "+ npBannerDataList.get(i).getBannerUrl());

					}

				}


			}else{
				// With no banners the arrows are hidden and the empty-survey background is set for
				// the five listed locales. Any other locale keeps the bg drawable set in
				// initFragmentUI.
				nextBtn.setVisibility(View.GONE);
				previousBtn.setVisibility(View.GONE);
				if(LANGUAGE.equals("zh_TW")){
					bannerFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"survey_empty"));
				}
				if(LANGUAGE.equals("ko_KR")){
					bannerFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"survey_empty"));
				}
				if(LANGUAGE.equals("ja_JP")){
					bannerFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"survey_empty"));
				}
				if(LANGUAGE.equals("en_US")){
					bannerFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"survey_empty"));}
				if(LANGUAGE.equals("zh_CN")){
					bannerFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"survey_empty"));}
			}

			//sort
			Collections.sort(npBannerDataList, new Comparator<NPBannerData>() {
				@Override
				public int compare(NPBannerData npBannerData1, NPBannerData npBannerData2) {

					return (npBannerData1.getIndex() - npBannerData2.getIndex());
				}
			});

		} catch (Exception ex) {
			Log.i("ToolClient", ex.toString());
		}


		// The adapter is built once per view, and the Cmd value it reports picks the action for
		// each tap.
		if (BanPicUItype == 2) {
			if(npSurveyPagerAdapter == null){
				npSurveyPagerAdapter = new NPSurveyPagerAdapter( mAct, npBannerDataList);
				npSurveyPagerAdapter.setPreEventListener(new NPSurveyPagerAdapter.OnPreEventListener() {
					@Override
					public void onProcessDoneEvent(int statusCode, String ShowMessage, int Cmd, String AppID, String url, long UserInfo) {
						Log.d("listimgUrl","PreAppID = "+AppID);

						// 1: 外部浏览器, 2: WebView, 3: 恢复可点击, 4: 预先登录绑定
						switch (Cmd) {
							// Case 1 shows the spinner, but webcheck removes it again before
							// showing its dialog.
							case 1:
								progressbar();
								webcheck(url);
								break;
							case 2:
								progressbar();
								webviewcheck(url);
								break;
							case 3:
								clickable = true;
								break;
							// Cmd 4 stores the app id for the later binding view, queries the
							// pre-registration data and removes the dots from the layout.
							case 4:
								mPreAppID = AppID;
								progressbar();
								toollistHttpclient.queryPREDialogData(AppID);
								bannerFragmentLayout.removeView(dotLinearLayout);
								String BantypegameCode = Integer.toString(BanPicUItype);
								break;
						}
					}


				});
			}
			// setCurrentItem(1) starts on the first real banner when there are several; with one
			// banner, ViewPager clamps it to slot 0. The page listener is added after this jump,
			// so it does not see it.
			viewPager.setAdapter(npSurveyPagerAdapter);   //给ViewPager设置适配器
			viewPager.setCurrentItem(1);   //设置当前项显示的图片下标
			currentItem = viewPager.getCurrentItem();
			viewPager.addOnPageChangeListener(onPageChangeListener);

			//创建指示器
			for (int i = 0; i < npBannerDataList.size(); i++) {
				RelativeLayout relativeLayout = new RelativeLayout(mAct);

				relativeLayout.setGravity(Gravity.CENTER);
				if(npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE)
					relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth/ 40,RelativeLayout.LayoutParams.MATCH_PARENT));
				else if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT)
					relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerHeight/ 40,RelativeLayout.LayoutParams.MATCH_PARENT));
				dotLinearLayout.addView(relativeLayout);
				View dot = npBannerDataList.get(i).getDotView();
				if(npToolListOrientation == Configuration.ORIENTATION_LANDSCAPE)
					dot.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth/ 65, bannerWidth/ 65));
				else if(npToolListOrientation == Configuration.ORIENTATION_PORTRAIT)
					dot.setLayoutParams(new RelativeLayout.LayoutParams(bannerHeight/ 65, bannerHeight/ 65));

				//第一个点显示黑点，其余显示白点
				if(i==0){
					dot.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_black"));
				}else {
					dot.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "dot_white"));
				}
				relativeLayout.addView(dot);
			}

		}

		// Clears the loading overlay added by initFragmentUI once parsing and layout are done.
		if (progressBar != null) {
			bannerFragmentLayout.removeView(progressBar);
			bannerFragmentLayout.removeView(baseLodingRelativeLayout);
			progressBar = null;
		}

	}

	/**
	 * Sends the given command through the shared client, with -1 and an empty string as its other
	 * arguments.
	 */
	private void aldaTiaToollistApiConnection(ToolListCommandType commandType) {
		toollistHttpclient.toolListHttpConnection(mAct, commandType, -1, "");
	}

	/**
	 * Creates the root once and reuses it on later view creations. The loading overlay is added
	 * first and removed at the end of processSurveyBannerJsonData.
	 */
	private View initFragmentUI() {
		if (bannerFragmentLayout == null) {
			bannerFragmentLayout = new RelativeLayout(mAct);
		}
		bannerFragmentLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"bg"));
		RelativeLayout.LayoutParams matchParentLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		bannerFragmentLayout.setLayoutParams(matchParentLayout);
		progressbar();

		if (BanPicUItype == 2) {

			if (viewPager == null) {
				viewPager = new ViewPager(mAct);
			}

			RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			viewPager.setLayoutParams(layParams);
			viewPager.setFocusable(true);
			bannerFragmentLayout.addView(viewPager);

			// Arrow buttons are squares of bannerHeight/7, e.g. 105 px for a height of 735,
			// centred vertically at the right and left.
			nextBtn = new Button(mAct);
			nextBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"button_next_off"));
			RelativeLayout.LayoutParams next_btnLayout = new RelativeLayout.LayoutParams(bannerHeight / 7, bannerHeight / 7);
			next_btnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			next_btnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			nextBtn.setLayoutParams(next_btnLayout);
			// Only swaps the pressed and released art. Returning false lets the click listener
			// still run.
			nextBtn.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						nextBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"button_next_on"));

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						nextBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"button_next_off"));
					}
					return false;
				}
			});
			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Steps without animation. With 3 banners (slots 0..3), slot 3 or slot 0 jump
					// to slot 1, and slot 2 goes to slot 3.
					if(viewPager.getCurrentItem() == bannerlength){
						viewPager.setCurrentItem(1,false);
					}else if(viewPager.getCurrentItem() == 0){
						viewPager.setCurrentItem(1,false);
					}else {
						viewPager.setCurrentItem(getItem(+1),false);
					}
					Log.i("ToollistBannerPage","getCurrentItem = " +viewPager.getCurrentItem());
				}

			});
			bannerFragmentLayout.addView(nextBtn);

			previousBtn = new Button(mAct);
			previousBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"button_pre_off"));
			RelativeLayout.LayoutParams previous_btnLayout = new RelativeLayout.LayoutParams(bannerHeight / 7, bannerHeight / 7);
			previous_btnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			previous_btnLayout.addRule(RelativeLayout.ALIGN_LEFT);
			previousBtn.setLayoutParams(previous_btnLayout);
			previousBtn.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						previousBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"button_pre_on"));

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						previousBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"button_pre_off"));

					}
					return false;
				}
			});
			previousBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Mirrors the next button. With 3 banners, slot 0 or slot 3 go to slot 2, and
					// slot 1 goes to slot 0.
					if(viewPager.getCurrentItem() == 0){
						viewPager.setCurrentItem(bannerlength-1 ,false);
					}else if(viewPager.getCurrentItem() == bannerlength){
						viewPager.setCurrentItem(bannerlength-1 ,false);
					}else {
						viewPager.setCurrentItem(getItem(-1),false);
					}
					Log.i("ToollistBannerPage","getCurrentItem = " +viewPager.getCurrentItem() + "bannerlength = " + bannerlength);
				}

			});
			bannerFragmentLayout.addView(previousBtn);

			// The dot container sits at the bottom and starts GONE, so the dots added later stay
			// hidden unless its visibility changes.
			dotLinearLayout = new LinearLayout(mAct);
			RelativeLayout.LayoutParams dotLinearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			dotLinearLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			dotLinearLayout.setLayoutParams(dotLinearLayoutParams);
			dotLinearLayout.setOrientation(LinearLayout.HORIZONTAL);// 设置控件横向排列
			dotLinearLayout.setGravity(Gravity.CENTER);
			dotLinearLayout.setPadding(5, 5, 5, 25);
			dotLinearLayout.setVisibility(View.GONE);
			bannerFragmentLayout.addView(dotLinearLayout);  // 显示点的布局容器

			// Parses only after the buttons and dot container exist, because the parse sets the
			// buttons' visibility and fills the dots.
			if (bannerData != null) {
				processSurveyBannerJsonData(bannerData);
			}

		}

		// Each newly built view resets the shared click flag.
		clickable = true;
		return bannerFragmentLayout;
	}

	/**
	 * Replaces the banner pager with the binding view built from the last pre-login reply. The
	 * page's callback removes that view again when it reports code 0.
	 */
	public void BanUione() {
		npPreRegistrationPage = new NPPreRegistrationPage(mAct, npToolListOrientation,
				bannershortside, bannerlongside, NPGameInfo.toollistPreListener,
				new NPPreRegistrationPage.OnPreRegListener() {
					@Override
					public void onEvent(int respCode, String message) {
						if (respCode == 0) {
							bannerFragmentLayout.removeView(preRegistrationView);
						}
					}
				});
		preRegistrationView = npPreRegistrationPage.createBindingView(bindsuccess, binddata,mPreAppID);
		bannerFragmentLayout.removeView(viewPager);
		bannerFragmentLayout.removeView(divideLinearLayout);
		bannerFragmentLayout.addView(preRegistrationView);

	}

	/**
	 * Same as BanUione, but removes the list view instead of the pager.
	 */
	public void BanUitwothr() {
		npPreRegistrationPage = new NPPreRegistrationPage(mAct, npToolListOrientation,
				bannershortside, bannerlongside, NPGameInfo.toollistPreListener,
				new NPPreRegistrationPage.OnPreRegListener() {
					@Override
					public void onEvent(int respCode, String message) {
						if (respCode == 0) {
							bannerFragmentLayout.removeView(preRegistrationView);
						}
					}
				});
		preRegistrationView = npPreRegistrationPage.createBindingView(bindsuccess,binddata,mPreAppID);
		bannerFragmentLayout.removeView(secondpartPiclv);
		bannerFragmentLayout.removeView(divideLinearLayout);
		bannerFragmentLayout.addView(preRegistrationView);
	}

	/**
	 * Asks before leaving for an external browser. The dialog cannot be dismissed with the back
	 * key, and both buttons reset clickable.
	 */
	public void webcheck(final String weburl) {
		if (progressBar != null) {
			bannerFragmentLayout.removeView(progressBar);
			bannerFragmentLayout.removeView(baseLodingRelativeLayout);
			progressBar = null;
		}
		final NPDialogFragment npDialogFragment = new NPDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("content", NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
		bundle.putString("leftbtn",NPToolUtils.getStringFromXml(mAct,"to_browser_btn_1"));
		bundle.putString("rightbtn",NPToolUtils.getStringFromXml(mAct,"to_browser_btn_2"));
		npDialogFragment.setArguments(bundle);
		npDialogFragment.setCancelable(false);   //防止用手机返回键取消掉
		npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clickable = true;
				npDialogFragment.dismiss();
			}
		});

		npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String BantypegameCode = Integer.toString(BanPicUItype);
				String TransPortal = weburl;

				if(weburl.contains("http") == false){  //网址没有 http 时补上前缀
					TransPortal = "http://" + weburl ;
				}
				clickable = true;
				Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(TransPortal));
				startActivity(intent);
				npDialogFragment.dismiss();

			}
		});
		npDialogFragment.show(mAct.getFragmentManager(), "TAG");

		String BantypegameCode = Integer.toString(BanPicUItype);

	}

	/**
	 * Builds or reuses the WebView, stacks it full-size over the root and loads a banner URL.
	 */
	private void webviewcheck(String weburl) {

		if (mWebView == null) {
			mWebView = new WebView(mAct);
		}
		// From API 24 onward the tool-list language setting is applied again before the WebView is
		// set up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			NPToolUtils.settingToolListLanguage(mAct);
		}
		// A new id on each call lets refreshPage find this WebView among the root's children.
		mWebView.setId(WebView.generateViewId());

		RelativeLayout.LayoutParams hobbymatchParentLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(hobbymatchParentLayout);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true); //设置显示缩放按钮
		mWebView.getSettings().setUseWideViewPort(true); //设定支持viewport
		mWebView.getSettings().setAllowContentAccess(true); //是否可访问Content Provider的资源，默认值 true
		mWebView.getSettings().setLoadWithOverviewMode(true);   //设置WebView是否使用预览模式加载界面。
		// With multiple windows on, window.open requests reach onCreateWindow below.
		mWebView.getSettings().setSupportMultipleWindows(true);
		mWebView.requestFocus();
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(webChromeClient);
		// Only pager mode loads anything. A single banner uses the URL passed in, while several
		// banners use the entry at currentItem and ignore the parameter. Outside pager mode the
		// WebView is added empty.
		if (BanPicUItype == 2) {

			if(isuniquebanner == true){
				mWebView.loadUrl(weburl);
			}else{
				mWebView.loadUrl(npBannerDataList.get(currentItem).getWebViewUrl());
			}

		}

		bannerFragmentLayout.addView(mWebView);
		if (progressBar != null) {
			bannerFragmentLayout.removeView(progressBar);
			bannerFragmentLayout.removeView(baseLodingRelativeLayout);
			progressBar = null;
		}
		String BantypegameCode = Integer.toString(BanPicUItype);
	}

	/**
	 * Adds the loading overlay to the root with a centred indeterminate spinner. The overlay view
	 * is reused, and each path that hides it nulls progressBar, so a later call builds a new
	 * spinner.
	 */
	public void progressbar() {
		if (progressBar == null) {
			progressBar = new ProgressBar(mAct);
		}
		if (baseLodingRelativeLayout == null) {
			baseLodingRelativeLayout = new RelativeLayout(mAct);
		}
		LinearLayout.LayoutParams progressbarLayout = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		progressbarLayout.weight = 1;
		baseLodingRelativeLayout.setLayoutParams(progressbarLayout);
		bannerFragmentLayout.addView(baseLodingRelativeLayout);
		if (progressBar == null) {
			progressBar = new ProgressBar(mAct);
		}
		progressBar.setId(ProgressBar.generateViewId());
		RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressLayout);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct,"toollsit_progress_round")));
		baseLodingRelativeLayout.addView(progressBar);

	}

	/**
	 * 轮播图ui实现
	 */
	//实现轮播图底部指示器效果
	/**
	 * 设置一个ViewPager的改变监听器
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// Records the slot and repaints every dot so only the dot at position is black. With 4
		// entries, selecting 2 makes dot 2 black and dots 0, 1 and 3 white.
		@Override
		public void onPageSelected(int position) {

			//将选中的值赋给当前项
			currentItem = position ;

			for (int i = 0; i<npBannerDataList.size();i++){
				if(i ==position ){  //当前选中项显示黑点
					npBannerDataList.get(position).getDotView().setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"dot_black"));
				}else {
					//其余显示白点
					npBannerDataList.get(i).getDotView().setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"dot_white"));

				}

			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When scrolling stops on an end slot, the pager jumps without animation. With 3
			// banners (4 slots), slot 0 goes to slot 3 and slot 3 goes to slot 0, and both show
			// the last banner since slot 0 copies it.
			if (state == ViewPager.SCROLL_STATE_IDLE) {

				if (currentItem == 0) {
					//停在第一项时跳到最后一项，实现循环
					viewPager.setCurrentItem(npBannerDataList.size()-1,false);
				} else if (currentItem == npBannerDataList.size()-1) {
					//停在最后一项时跳回第一项
					viewPager.setCurrentItem(0,false);
				}
			}

		}
	};


	/**
	 * Moves the pager to currentItem on any message. It reads viewPager, so it needs a live view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);//显示当前选择的图片
		}
	};




	/**
	 * Keeps link clicks inside this WebView unless isNeedToOpenApp has handed them to another app.
	 * Both overloads return true, so the WebView never follows the URL on its own.
	 */
	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//如果是app, 提取链接中的intent option
			if (isNeedToOpenApp(url)) {
				return true;
			}

			view.loadUrl(url);

			return true;
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				url = request.getUrl().toString();
			} else {
				url = request.toString();
			}
			if (isNeedToOpenApp(url)) {
				return true;
			}
			view.loadUrl(url);
			return true;
		}
	};

	private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Log.d(TAG, message);
			// Shows the alert text in a native dialog and confirms right away, so the page's
			// script continues without waiting for the user.
			new AlertDialog.Builder(view.getContext())
					.setMessage(message)
					.setCancelable(true)
					.show();

			result.confirm();
			return true;
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// Each new window gets a plain WebView added on top of the root and handed back
			// through the transport message.
			WebView newWebView = new WebView(getActivity());
			bannerFragmentLayout.addView(newWebView);
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newWebView);
			resultMsg.sendToTarget();
			return true;
		}

	};

	/**
	 * @param url
	 * @return true: open app, false:no needto open app
	 */
	private boolean isNeedToOpenApp(String url) {
		// Returns true when the URL was given to another app or a store page, and false when the
		// WebView should load it.
		NPGameLog.d(TAG, "DraftWebViewClient : shouldOverrideUrlLoading  url = " + url);
		Intent intent = null;
		try {
			try {
				// This first parse only checks the URL. One that cannot be parsed as a URI returns
				// false and loads in the WebView.
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				NPGameLog.d(TAG, "intent.getScheme = " + intent.getScheme());
				NPGameLog.d(TAG, "intent.getDataString = " + intent.getDataString());
			} catch (URISyntaxException e) {
				NPGameLog.d(TAG, "Bad URI " + url + ":" + e.getMessage());
				return false;
			}
			if (url.startsWith("intent")) {
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					if (intent != null) {
						// BROWSABLE limits resolution to activities that accept links, and
						// clearing the component and selector stops the page from naming a
						// specific target.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						mAct.startActivity(intent);
					}
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e) {
					//找不到可开启的 app 时改开商店页面
					String packagename = intent.getPackage();
					NPGameLog.d(TAG, "intent.getPackage = " + packagename);
					if(packagename != null && packagename.equals("") != true){
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename ));
						mAct.startActivity(myIntent);
					}
				}
				// intent: URLs always count as handled, even when nothing could be started.
				return true;
			} else if (url.startsWith("https://play.google.com/store/apps/details?id=") ||
					url.startsWith("market://details?id=")) {
				// Store links are turned into a market details intent built from their id
				// parameter. A missing or empty id opens nothing but still returns true.
				String packagestr = Uri.parse(url).getQueryParameter("id");
				if (packagestr != null && packagestr.equals("") != true) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagestr));
					mAct.startActivity(myIntent);
				}

				return true;
			}
		} catch (ActivityNotFoundException e) {
			NPGameLog.d(TAG, "error ====> " + e.getMessage());
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Removes the spinner and the WebView, pauses it and drops the reference so the next
	 * webviewcheck builds a new one.
	 */
	public void refreshPage() {
		if (progressBar != null) {
			bannerFragmentLayout.removeView(progressBar);
			progressBar = null;
		}
		if(mWebView == null) {
			return;
		}

		if (bannerFragmentLayout.findViewById(mWebView.getId())!= null) {
			bannerFragmentLayout.removeView(mWebView);
		}
		try {
			// WebView.onPause is called through reflection. Any failure is only logged, and the
			// WebView is still dropped.
			Class<?> wvCls = Class.forName("android.webkit.WebView");
			Method onPause = wvCls.getMethod("onPause", (Class[]) null);
			onPause.invoke(mWebView, (Object[]) null);

		} catch (Exception e) {
			Log.i(TAG,e.toString());
		}
		mWebView = null;
		clickable = true;
	}

	/**
	 * Returns 1 when channelID is in the stored binding-channel JSON array, 0 when it is not there
	 * or nothing is stored, and -1 when the stored text is not a JSON array.
	 */
	private int isChannelBinding(String channelID) {
		if ("".compareTo(LocalData.getBindingChannel(mAct, false)) == 0 || LocalData.getBindingChannel(mAct, false).length() == 0) {
			return 0;
		} else {
			String bindingChannel = LocalData.getBindingChannel(mAct, true);
			try {
				JSONArray jsonArray = new JSONArray(bindingChannel);
				for (int i = 0; i < jsonArray.length(); i++) {
					if (jsonArray.getString(i).compareTo(channelID) == 0) {
						return 1;
					}
				}
				return 0;
			} catch (Exception ex) {
				return -1;
			}
		}


	}

	/**
	 * Slot offset from the current page, used by the arrow buttons.
	 */
	private int getItem(int i) {
		return viewPager.getCurrentItem()+i;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		bannerFragmentLayout.removeAllViews();
		currentItem = 0;    //记录当前选中位置
		npPreRegistrationPage = null;

		baseLodingRelativeLayout = null;
		mWebView = null;
		viewPager = null;
		weburl = null;      //WebView class 网址;
		listweburl = null;  //listview 第二部分网址；
		npSurveyPagerAdapter = null;
		npSurveyImgAdapter = null;
		progressBar = null;
		npBannerDataList = null;
		dotLinearLayout = null;//  指示器容器布局；
		divideLinearLayout = null;
		secondpartPiclv = null;
		preRegistrationView = null;
	}
}
