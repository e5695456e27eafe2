/*
 * Builds the VIP section of a tool list as a fragment whose views are all created in code.
 * onCreateView registers listeners on one shared ToolListHttpClient, requests the mail read flag
 * and the VIP main-title list, and returns a shell with a title bar, a divider and a loading area
 * that shows a spinner. When the main-title response arrives, processVIPMainPageJsonData parses
 * and sorts the entries, and refreshView replaces the spinner with a pull-to-refresh list whose
 * rows carry their list index as a tag. Tapping a row opens an overlay page or a dialog chosen by
 * the entry's action type, and row clicks stay disabled until that overlay reports it has closed.
 * A pull to refresh or a binding result sets isRefresh and sends the request again, so the next
 * response tears down the old list before rebuilding it.
 */
package com.aldatia.toollist_three.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.toollist_three.data.NPVIPData;
import com.aldatia.toollist_three.main.NPToolListActivity;
import com.aldatia.toollist_three.tool.NPChildClickableLinearLayout;
import com.aldatia.toollist_three.tool.NPDialogFragment;
import com.aldatia.toollist_three.tool.NPToolCustomDialog;
import com.aldatia.toollist_three.tool.NPToolListVIPType;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;
import com.aldatia.toollist_three.view.NPVIPBindingPage;
import com.aldatia.toollist_three.view.NPVIPNewsPage;
import com.aldatia.toollist_three.view.NPVIPSerialNumberPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NPVIPFragment extends Fragment {
	private String TAG = "ToollistVIP";
	private Activity mAct;
	private int bannerWidth, bannerHeight, npToolListOrientation;
	private FrameLayout baseFragmentLayout = null;
	/**
	 * baseLodingRelativeLayout is the weighted area under the title that holds first the spinner
	 * and then the swipe list; processVIPMainPageJsonData also treats it being null as a sign that
	 * the view is gone.
	 */
	private RelativeLayout baseLodingRelativeLayout = null , baseLodingContentRelativeLayout = null , baseLodingWebviewRelativeLayout = null;
	/**
	 * npVIPDataList holds the main-page entries sorted by Sort, and the row tags are indexes into
	 * it, so rows and list must come from the same response.
	 */
	private List<NPVIPData> npVIPDataList = null , npVIPContentDataList = null;
	private ProgressBar progressBar = null;
	private WebView mWebView = null;
	private NPToolCustomDialog npToolCustomDialog = null;
	private String contentTitle = "" ,vipTitle = "" , vipFuncTitle = "";
	/**
	 * currentVIPLayer keeps the NPToolListVIPType value of the page most recently built.
	 */
	private int currentVIPLayer = -1 , prevVIPLayer = -1;
	private ToolListHttpClient toollistHttpclient;
	/**
	 * isRefresh is true from a refresh request until its response; it decides whether the response
	 * first removes the old list, and whether refreshView looks for the spinner to remove.
	 */
	private boolean isRefresh = false;
	private RelativeLayout baseRelativeLayout = null, baseContentRelativeLayout = null , baseWebViewRelativeLayout = null;
	private NPChildClickableLinearLayout firstVIPContentLinearLayout = null ,secondVIPContentLinearLayout = null ;
	private Bundle vipDataBundle = null;
	/**
	 * bannershortside and bannerlongside are the banner's sides sorted by length; overlay pages
	 * receive them, and the divider thickness is derived from the short side.
	 */
	private int bannershortside = -1 , bannerlongside = -1  ;
	private NPVIPBindingPage npvipBindingPage = null;
	private NPVIPNewsPage  npvipNewsPage = null;
	private NPVIPSerialNumberPage npvipSerialNumberPage = null;
	/**
	 * Views returned by the overlay pages are kept so that each page's close callback can remove
	 * its own view from baseFragmentLayout.
	 */
	private View  vipBindingView = null ,  vipNewsView = null , vipSerialNumberView = null;
	private NPDialogFragment npDialogFragment = null;
	private int vipIndex = -1 , vipIndexSecond = -1 ;
	private SwipeRefreshLayout swipeRefreshLayout = null , swipeRefreshContentLayout = null;

	/**
	 * From API 23 the framework delivers the Context overload; mAct is set only when the host
	 * context is an Activity.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof Activity) {
			mAct = (Activity)context;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(Build.VERSION.SDK_INT < 23) {
			mAct = activity;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments the banner sizes stay 0 and both sides stay -1. Example: portrait
		// 1080x1920 gives short side 1080 and long side 1920; landscape 1920x1080 gives the same
		// 1080 and 1920.
		super.onCreate(savedInstanceState);
		if(getArguments() != null) {
			bannerWidth = getArguments().getInt("bannerWidth");
			bannerHeight = getArguments().getInt("bannerHeight");
			npToolListOrientation = getArguments().getInt("npToolListOrientation");
			vipTitle = getArguments().getString("VIP");
			// 1 = portrait, 2 = landscape
			if(npToolListOrientation == 1) {
				bannershortside = bannerWidth;
				bannerlongside = bannerHeight;
			} else {
				bannershortside = bannerHeight;
				bannerlongside = bannerWidth;
			}
		}


	}



	/**
	 * Both listeners are registered before the main-title request is sent, so its callback has a
	 * receiver; the shell built by initFragmentUI shows a spinner until processVIPMainPageJsonData
	 * fills the list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		createMailIsReadHttpClient();
		createVIPHttpClient();
		toollistHttpclient.getGameToolsVVIPMainTitle();
		return initFragmentUI(NPToolListVIPType.VIP_MAIN_PAGE);
	}

	/**
	 * Sends a command through the shared client with the given ID and an empty extra string.
	 */
	private void aldaTiaToollistApiConnection(ToolListCommandType toolListCommandType ,int vipID) {
		toollistHttpclient.toolListHttpConnection(mAct,toolListCommandType , vipID ,"");
	}

	/**
	 * Reuses the shared client or creates it, registers the mail-check listener and sends the
	 * request at once. Code 1 is parsed, -99 is ignored without a log, and any other code is only
	 * logged.
	 */
	public void createMailIsReadHttpClient() {
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);

		}
		toollistHttpclient.setMailIsCheckHttpListener(new ToolListHttpClient.OnMailIsCheckListener() {
			@Override
			public void onEvent(int callbackCode, String msg, String message, int mCommandVIPID) {
				switch (callbackCode) {
					case 1 :
						processMailIsCheckJsonData(message , mCommandVIPID);
						break;
					case -99 :
						break;
					default:
						Log.d(TAG, "callback code default");
						break;
				}
			}
		});
		toollistHttpclient.getMailIsCheckData();
	}

	/**
	 * Reads isRead from the first element of ResultObj into the static NPToolListActivity.isRead.
	 * A missing key, an empty array or bad JSON is only logged, and the previous value is kept.
	 */
	private static void processMailIsCheckJsonData(String response , int commandType) {
		try {
			JSONObject jsonObjectAll = new JSONObject(response);

			JSONArray jsonArr = jsonObjectAll.getJSONArray("ResultObj");

			JSONObject jsonObj = jsonArr.getJSONObject(0);
			NPToolListActivity.isRead =  jsonObj.getString("isRead");
			Log.i("ToolClient", "isRead num = " + NPToolListActivity.isRead);

		} catch (Exception e) {
			Log.d("ToolClient", e.toString());
		}
	}

	/**
	 * Only registers the listener and does not send anything; a successful callback is used only
	 * when its ID is GameToolsVVIPMainTitle, and every other ID is dropped.
	 */
	private void createVIPHttpClient() {
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient.setToolVIPHttpListener(new ToolListHttpClient.OnToolVIPListener() {
			@Override
			public void onEvent(int callbackCode, String msg, String message, int toolsVVIPID) {
				switch (callbackCode) {
					case 1:
						if(toolsVVIPID == ToolListCommandType.GameToolsVVIPMainTitle.getIntValue()) {
							processVIPMainPageJsonData(message, toolsVVIPID);
						}
						break;

					default:
						Log.d(TAG, "callback code default" + callbackCode);
						break;
				}
			}
		});
	}


	private void processVIPMainPageJsonData(String response , int vipID) {
		npVIPDataList = null;
		// The list is replaced on every response. If an exception stops parsing partway, the
		// entries added so far are kept and the page is still rebuilt from them.
		npVIPDataList = new ArrayList<NPVIPData>();
		try {
			JSONObject jsonObjectAll = new JSONObject(response);
			// LogDate comes as a string here and is parsed to an int before it is compared with
			// the stored value.
			int logDate = Integer.parseInt(jsonObjectAll.getString("LogDate"));
			checkUpdateLogdate(logDate);
			JSONArray jsonObjectData = new JSONArray(jsonObjectAll.getString("Data"));
			for(int index = 0 ; index < jsonObjectData.length() ; index ++) {
				NPVIPData npVipData = new NPVIPData();
				npVipData.setVIPTitle(jsonObjectData.getJSONObject(index).getString("Title"));
				npVipData.setVIPType(jsonObjectData.getJSONObject(index).getString("ActionType"));
				npVipData.setVIPSort(Integer.parseInt(jsonObjectData.getJSONObject(index).getString("Sort")));
				npVipData.setVIPSubTitle1(jsonObjectData.getJSONObject(index).getString("SubTitle1"));
				npVipData.setVIPSubTitle2(jsonObjectData.getJSONObject(index).getString("SubTitle2"));
				npVIPDataList.add(npVipData);
			}
			// Sorts ascending by Sort through subtraction; for example, Sort values 3, 1, 2 come
			// out as 1, 2, 3.
			Collections.sort(npVIPDataList, new Comparator<NPVIPData>() {
				@Override
				public int compare(NPVIPData o1, NPVIPData o2) {
					return o1.getVIPSort() - o2.getVIPSort();
				}
			});

		} catch (Exception e) {
			Log.d(TAG,"Exception");
			Log.i(TAG, e.toString());
		}

		// If the view has been destroyed the data is kept but nothing is drawn; isRefresh is reset
		// so that the next view starts with a normal first build.
		if(baseLodingRelativeLayout == null) {
			isRefresh = false;
			return;
		}
		// On refresh the old swipe layout and its rows are removed and its field is nulled, so
		// refreshView builds a new one; row clicks that the binding flow disabled are enabled
		// again here.
		if(isRefresh) {
			Log.d(TAG,"setRefreshing(false)");
			swipeRefreshLayout.setRefreshing(false);
			swipeRefreshLayout.removeAllViews();
			swipeRefreshLayout = null;
			baseLodingRelativeLayout.removeAllViews();
			if(firstVIPContentLinearLayout != null) {
				firstVIPContentLinearLayout.setChildClickable(true);
			}
		}
		refreshView(NPToolListVIPType.VIP_MAIN_PAGE);
	}

	/**
	 * Parses Title, Type, NewPost and Url for each entry; LogDate is read directly as an int.
	 * Failures are logged, keeping any entries already parsed.
	 */
	private void processVIPContentJsonData(String response , int vipID) {
		npVIPContentDataList = null;
		npVIPContentDataList = new ArrayList<NPVIPData>();
		try {
			JSONObject jsonObjectAll = new JSONObject(response);
			int logDate = jsonObjectAll.getInt("LogDate");
			checkUpdateLogdate(logDate);
			JSONArray jsonObjectData = new JSONArray(jsonObjectAll.getString("Data"));
			for(int index = 0 ; index < jsonObjectData.length() ; index ++) {
				NPVIPData npVipData = new NPVIPData();
				npVipData.setVIPTitle(jsonObjectData.getJSONObject(index).getString("Title"));
				npVipData.setVIPType(jsonObjectData.getJSONObject(index).getString("Type"));
				npVipData.setVIPNewPost(jsonObjectData.getJSONObject(index).getInt("NewPost"));
				npVipData.setVIPUrl(jsonObjectData.getJSONObject(index).getString("Url"));
				npVIPContentDataList.add(npVipData);
			}
			Collections.sort(npVIPContentDataList, new Comparator<NPVIPData>() {
				@Override
				public int compare(NPVIPData o1, NPVIPData o2) {
					return o1.getVIPSort() - o2.getVIPSort();
				}
			});

		} catch (Exception e) {
			Log.d(TAG,"Exception");
			Log.i(TAG, e.toString());
		}

		// On refresh the content swipe layout is stopped, emptied and dropped, and its loading
		// area is cleared before the redraw.
		if(isRefresh) {
			swipeRefreshContentLayout.setRefreshing(false);
			swipeRefreshContentLayout.removeAllViews();
			swipeRefreshContentLayout = null;
			baseLodingContentRelativeLayout.removeAllViews();
		}
		refreshView(NPToolListVIPType.VIP_NEWS);
	}



	/**
	 * Builds a tree of frame, relative layout, then a vertical linear layout at 90 percent of the
	 * banner width, which holds the title bar, the divider and the loading area. Example:
	 * bannerWidth 1080 gives an inner width of 1080 - 108 = 972.
	 */
	private View initFragmentUI(NPToolListVIPType vipType) {
		Log.d(TAG,"currentVIPLayer = " + vipType);
		currentVIPLayer = vipType.getValue();
		FrameLayout.LayoutParams baseParams;
		if(vipType == NPToolListVIPType.VIP_MAIN_PAGE) {
			// The frame is created only for the main page; any other type expects
			// baseFragmentLayout to exist already.
			if (baseFragmentLayout == null) {
				baseFragmentLayout = new FrameLayout(mAct);
			}
			baseParams = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
			baseFragmentLayout.setLayoutParams(baseParams);
		}
		if(baseRelativeLayout == null) {
			baseRelativeLayout = new RelativeLayout(mAct);
		}
		baseParams = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
		baseRelativeLayout.setLayoutParams(baseParams);
		baseRelativeLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct , "bg"));
		// onDestroyView empties this frame and nulls these fields, so each new view creation
		// attaches newly built layouts.
		baseFragmentLayout.addView(baseRelativeLayout);

		LinearLayout baseLinearLayout = new LinearLayout(mAct);
		RelativeLayout.LayoutParams baseLandscapeParams = new RelativeLayout.LayoutParams(bannerWidth-(bannerWidth/10), bannerHeight);
		baseLandscapeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		baseLinearLayout.setLayoutParams(baseLandscapeParams);
		baseLinearLayout.setOrientation(LinearLayout.VERTICAL);
		baseLinearLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct , "bg"));
		baseRelativeLayout.addView(baseLinearLayout);


		RelativeLayout childLinearLayout2 = new RelativeLayout(mAct);
		childLinearLayout2.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct , "bg"));
		LinearLayout.LayoutParams childRelativeLayoutParams2 = null;
		// Title bar height is 2/11 of the short side, for example 2160 / 11 = 196 px for a
		// 1080-wide portrait banner. For an orientation other than 1 or 2 the params stay null.
		if (npToolListOrientation  == 2) {
			childRelativeLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight * 2 /11);
		}
		else if (npToolListOrientation  == 1) {
			childRelativeLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerWidth * 2/ 11);
		}
		childLinearLayout2.setLayoutParams(childRelativeLayoutParams2);
		baseLinearLayout.addView(childLinearLayout2);

		TextView vipRelativeLayoutTextView = new TextView(mAct);
		vipRelativeLayoutTextView.setSingleLine(true);
		vipRelativeLayoutTextView.setEllipsize(TextUtils.TruncateAt.END);
		if (npToolListOrientation  == 2) {
			vipRelativeLayoutTextView.setMaxWidth(bannerWidth * 2 / 3);
		}
		else if (npToolListOrientation  == 1) {
			vipRelativeLayoutTextView.setMaxWidth(bannerWidth * 2 / 3);
		}
		// The size of 53 is only a starting value; adjustTvTextHeightSize returns a size for the
		// target height, here the short side / 11 (98 px for 1080), and it is applied in pixels.
		vipRelativeLayoutTextView.setTextSize(53);

		// For an orientation other than 1 or 2 the size stays 0.
		float vipRelativeLayoutTextSize = 0.0f;
		if (npToolListOrientation  == 2) {
			vipRelativeLayoutTextSize = NPToolUtils.adjustTvTextHeightSize(vipRelativeLayoutTextView, bannerHeight / 11, vipTitle);
		}
		else if (npToolListOrientation  == 1) {
			vipRelativeLayoutTextSize = NPToolUtils.adjustTvTextHeightSize(vipRelativeLayoutTextView, bannerWidth / 11, vipTitle);
		}
		vipRelativeLayoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, vipRelativeLayoutTextSize);
		vipRelativeLayoutTextView.setText(vipTitle);
		vipRelativeLayoutTextView.setTextColor(Color.parseColor("#BEBEBE"));
		RelativeLayout.LayoutParams vipRelativeLayoutTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		vipRelativeLayoutTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		vipRelativeLayoutTextView.setLayoutParams(vipRelativeLayoutTextViewParams);
		childLinearLayout2.addView(vipRelativeLayoutTextView);


		View node = new View(mAct);
		// Divider thickness is the short side / 200, for example 1080 / 200 = 5 px with integer
		// division.
		LinearLayout.LayoutParams nodeParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannershortside/200);
		node.setBackgroundColor(Color.parseColor("#9D9D9D"));
		node.setLayoutParams(nodeParams);
		baseLinearLayout.addView(node);


		if (baseLodingRelativeLayout == null) {
			baseLodingRelativeLayout = new RelativeLayout(mAct);
		}
		LinearLayout.LayoutParams baseLodingRelativeLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// A weight of 1 lets the loading area take all the height left under the title bar and the
		// divider.
		baseLodingRelativeLayoutParams.weight =1.0f;
		baseLodingRelativeLayout.setLayoutParams(baseLodingRelativeLayoutParams);
		baseLinearLayout.addView(baseLodingRelativeLayout);


		if (progressBar == null) {
			progressBar = new ProgressBar(mAct);
		}
		// A new ID is generated on each build so that refreshView can find the spinner in the
		// loading area with findViewById.
		progressBar.setId(progressBar.generateViewId());
		RelativeLayout.LayoutParams progressBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressBarLayoutParams);
		progressBar.setIndeterminateDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "toollsit_progress_round")));
		baseLodingRelativeLayout.addView(progressBar);

		return baseFragmentLayout;
	}




	/**
	 * Builds the main list into the loading area. A first build removes the spinner; a refresh
	 * arrives after processVIPMainPageJsonData has already cleared the area. Pulling down sets
	 * isRefresh and requests the titles again, and the response rebuilds this list.
	 */
	private void refreshView(NPToolListVIPType vipType) {
		currentVIPLayer = vipType.getValue();
		Log.d(TAG,"vipLayer = " + vipType);
		if(!isRefresh) {
			// The spinner is nulled after removal, so the next initFragmentUI creates a new one.
			if (progressBar != null && baseLodingRelativeLayout.findViewById(progressBar.getId()) != null) {
				baseLodingRelativeLayout.removeView(progressBar);
				progressBar = null;
			}
		}
		isRefresh = false;

		if(swipeRefreshLayout == null) {
			swipeRefreshLayout = new SwipeRefreshLayout(mAct);
		}
		RelativeLayout.LayoutParams swipeRefreshLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT);
		swipeRefreshLayout.setLayoutParams(swipeRefreshLayoutParams);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				toollistHttpclient.getGameToolsVVIPMainTitle();
			}
		});
		// After a refresh teardown this is a new swipe layout, added to a loading area that has
		// just been emptied.
		baseLodingRelativeLayout.addView(swipeRefreshLayout);

		ScrollView Scroll = new ScrollView(mAct);
		Scroll.setVerticalScrollBarEnabled(false);
		Scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		swipeRefreshLayout.addView(Scroll);


		firstVIPContentLinearLayout = null;
		firstVIPContentLinearLayout = new NPChildClickableLinearLayout(mAct);
		// The value 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so the line drawable is drawn only
		// between rows.
		firstVIPContentLinearLayout.setShowDividers(2);
		firstVIPContentLinearLayout.setDividerDrawable(getResources().getDrawable(NPToolUtils.getIDFromDrawable(mAct, "line")));
		firstVIPContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams firstVIPContentLinearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		firstVIPContentLinearLayout.setLayoutParams(firstVIPContentLinearLayoutParams);
		Scroll.addView(firstVIPContentLinearLayout);


		TextView vipTextView = new TextView(mAct);
		vipTextView.setTextSize(50);
		float vipTvTextSize = 0.0f;
		// One text size, measured from the first entry's title at the short side / 14, is shared
		// by all rows; an empty list leaves the size at 0 and creates no rows.
		if (npToolListOrientation  == 2 && !npVIPDataList.isEmpty()) {
			vipTvTextSize = NPToolUtils.adjustTvTextHeightSize(vipTextView, bannerHeight / 14, npVIPDataList.get(0).getVIPTitle());
		}
		else if (npToolListOrientation  == 1 && !npVIPDataList.isEmpty()) {
			vipTvTextSize = NPToolUtils.adjustTvTextHeightSize(vipTextView, bannerWidth / 14, npVIPDataList.get(0).getVIPTitle());
		}

		int index = 0 ;
		Iterator<NPVIPData> npVIPDataListIterator = npVIPDataList.iterator();
		while(npVIPDataListIterator.hasNext()) {
			final NPVIPData mNPVIPData = npVIPDataListIterator.next();
			LinearLayout vipChildLinearLayout = new LinearLayout(mAct);
			vipChildLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			vipChildLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
			vipChildLinearLayout.setClickable(true);
			// The tag is the entry's position in npVIPDataList, counted from 0, and
			// onVIPItemClickListener reads it back to find the entry.
			vipChildLinearLayout.setTag(index);
			index++;
			vipChildLinearLayout.setOnClickListener(onVIPItemClickListener);
			LinearLayout.LayoutParams vipChildLinearLayoutParams = null;
			if(npToolListOrientation == 2) {
				vipChildLinearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Vertical padding is the long side / 48, for example 1920 / 48 = 40 px above and
				// below each row.
				vipChildLinearLayout.setPadding(0, bannerWidth / 48, 0, bannerWidth / 48);
			}
			else if(npToolListOrientation == 1) {
				vipChildLinearLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				vipChildLinearLayout.setPadding(0, bannerHeight / 48, 0, bannerHeight / 48);
			}
			// Margins are raw pixels and are not scaled with the banner.
			vipChildLinearLayoutParams.setMargins(20 , 0, 20 , 0);
			vipChildLinearLayout.setLayoutParams(vipChildLinearLayoutParams);

			TextView vipRelativeLayoutTextView = new TextView(mAct);
			vipRelativeLayoutTextView.setSingleLine(true);
			vipRelativeLayoutTextView.setEllipsize(TextUtils.TruncateAt.END);
			vipRelativeLayoutTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, vipTvTextSize);
			if(npToolListOrientation == 2) {
				vipRelativeLayoutTextView.setMaxWidth(bannerWidth * 2 / 3);
			}
			else if(npToolListOrientation == 1) {
				vipRelativeLayoutTextView.setMaxWidth(bannerWidth * 2 / 3);
			}
			LinearLayout.LayoutParams vipRelativeLayoutTextViewParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
			vipRelativeLayoutTextViewParams.setMargins(0 , 0 , 20 , 0 );
			vipRelativeLayoutTextView.setLayoutParams(vipRelativeLayoutTextViewParams);
			vipRelativeLayoutTextView.setText(mNPVIPData.getVIPTitle());
			vipRelativeLayoutTextView.setTextColor(Color.parseColor("#BEBEBE"));
			vipChildLinearLayout.addView(vipRelativeLayoutTextView);
			firstVIPContentLinearLayout.addView(vipChildLinearLayout);
		}
	}

	/**
	 * Calls WebView.onPause by reflection and then drops the reference; any exception is only
	 * logged, and the reference is dropped either way.
	 */
	public void refreshPage() {
		if(mWebView != null) {
			try {
				Class.forName("android.webkit.WebView")
						.getMethod("onPause", (Class[]) null)
						.invoke(mWebView, (Object[]) null);
			} catch(Exception e) {
				Log.i(TAG, e.toString());
			}
			mWebView = null;
		}
	}

	/**
	 * Detaches the children and nulls the view fields and data lists, so the next onCreateView
	 * builds a new tree. The HTTP client and its listeners are kept and reused.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		baseFragmentLayout.removeAllViews();
		baseLodingRelativeLayout.removeAllViews();
		baseFragmentLayout = null;
		baseRelativeLayout = null;
		baseContentRelativeLayout = null;
		baseWebViewRelativeLayout = null;
		baseLodingRelativeLayout = null;
		baseLodingContentRelativeLayout = null;
		baseLodingWebviewRelativeLayout = null;
		npVIPDataList = null;
		npVIPContentDataList = null;
		progressBar = null;
		npToolCustomDialog = null;
		mWebView = null;
		swipeRefreshLayout = null;
		swipeRefreshContentLayout = null;
		firstVIPContentLinearLayout = null;
		secondVIPContentLinearLayout = null;
	}

	/**
	 * Chooses an action by comparing the entry's type case-insensitively. Each branch first
	 * disables row clicks so that only one overlay is open at a time. A type that matches no
	 * branch does nothing, and the rows stay clickable.
	 */
	private View.OnClickListener onVIPItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vipItemIndex = (Integer)v.getTag();
			vipFuncTitle = npVIPDataList.get(vipItemIndex).getVIPTitle();
			if(npVIPDataList.get(vipItemIndex).getVIPType().compareToIgnoreCase("VIPDataBind") == 0) {
				firstVIPContentLinearLayout.setChildClickable(false);
				npvipBindingPage = new NPVIPBindingPage(mAct , npToolListOrientation , bannershortside , bannerlongside, vipFuncTitle , NPGameInfo.toollistVIPListener , new NPVIPBindingPage.OnBindingWindowsStateListener() {
					@Override
					public void onEvent(int code, String message) {
						// Code 0 means the binding page closed; its view is removed and the rows
						// accept clicks again.
						if(code == 0) {
							baseFragmentLayout.removeView(vipBindingView);
							firstVIPContentLinearLayout.setChildClickable(true);
						}
						else if(code == 899) {
							baseFragmentLayout.removeView(vipBindingView);
							swipeRefreshLayout.setRefreshing(true);
							isRefresh = true;
							toollistHttpclient.getGameToolsVVIPMainTitle();
						}
					}
				});
				vipBindingView = npvipBindingPage.createBindingView();
				baseFragmentLayout.addView(vipBindingView);
			}
			else if(npVIPDataList.get(vipItemIndex).getVIPType().compareToIgnoreCase("VIPNEWMessage") == 0) {
				firstVIPContentLinearLayout.setChildClickable(false);
				npvipNewsPage = new NPVIPNewsPage(mAct , npToolListOrientation , bannershortside , bannerlongside, vipFuncTitle , new NPVIPNewsPage.OnNewsWindowsStateListener() {
					@Override
					public void onEvent(int code, String message) {
						if(code == 0) {
							baseFragmentLayout.removeView(vipNewsView);
							firstVIPContentLinearLayout.setChildClickable(true);
						}
					}
				});
				vipNewsView = npvipNewsPage.createNewsView();
				baseFragmentLayout.addView(vipNewsView);
			}
			else if(npVIPDataList.get(vipItemIndex).getVIPType().compareToIgnoreCase("VIPGiftCodeCenter") == 0) {
				firstVIPContentLinearLayout.setChildClickable(false);
				// The gift code page also receives the entry's two subtitles from the main-title
				// response.
				npvipSerialNumberPage = new NPVIPSerialNumberPage(mAct , npToolListOrientation , bannershortside , bannerlongside, vipFuncTitle ,
						npVIPDataList.get(vipItemIndex).getVIPSubTitle1() , npVIPDataList.get(vipItemIndex).getVIPSubTitle2() , new NPVIPSerialNumberPage.OnSerialNumberListener() {
					@Override
					public void onEvent(int code, String message) {
						if(code == 0) {
							baseFragmentLayout.removeView(vipSerialNumberView);
							firstVIPContentLinearLayout.setChildClickable(true);
						}
					}
				});
				vipSerialNumberView = npvipSerialNumberPage.createSerialNumberView();
				baseFragmentLayout.addView(vipSerialNumberView);
			}
			else if(npVIPDataList.get(vipItemIndex).getVIPType().compareToIgnoreCase("VIPMarket") == 0) {
				firstVIPContentLinearLayout.setChildClickable(false);
				// The dialog cannot be cancelled, so only its buttons close the flow; each button
				// enables the rows again, and the positive button also starts the store lookup.
				npDialogFragment = null;
				npDialogFragment = new NPDialogFragment();
				Bundle dialogBundle = new Bundle();
				dialogBundle.putString("content",NPToolUtils.getStringFromXml(mAct, "to_browser_dialog_content"));
				dialogBundle.putString("leftbtn",NPToolUtils.getStringFromXml(mAct, "to_browser_btn_1"));
				dialogBundle.putString("rightbtn",NPToolUtils.getStringFromXml(mAct, "to_browser_btn_2"));
				npDialogFragment.setArguments(dialogBundle);
				npDialogFragment.setCancelable(false);
				npDialogFragment.setNegativeButtonListener(new NPDialogFragment.onNegativeButtonListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						npDialogFragment.dismiss();
						firstVIPContentLinearLayout.setChildClickable(true);
					}
				});
				npDialogFragment.setPositiveButtonListener(new NPDialogFragment.onPositiveButtonListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						// callVIPStoreApi dismisses the dialog itself, but only after the store
						// URL has been parsed and the activity has started.
						callVIPStoreApi();
						firstVIPContentLinearLayout.setChildClickable(true);
					}
				});
				npDialogFragment.show(mAct.getFragmentManager(), "TAG");
			}
		}
	};

	/**
	 * Builds an event bundle with the game uid, app ID, item and type, and logs it under a fixed
	 * event name.
	 */
	private void eventTrackVIP(String item, String eventType) {
		Log.d(TAG, "eventTrackVIP start");
		AldaTiaEvent npEventVIP = new AldaTiaEvent(mAct);
		Bundle eventParamBundle = new Bundle();
		eventParamBundle.putString("gameuid", LocalData.getNPGameUid(mAct, true));
		eventParamBundle.putString("NPAPPID", AuthHttpClient.AppID);
		eventParamBundle.putString("Item", item);
		eventParamBundle.putString("Type", eventType);

		npEventVIP.logEvent("EventFiveStarTrackBoard", eventParamBundle);
		Log.d(TAG, "eventTrackVIP end");

	}

	/**
	 * Registers the store listener on the shared client, then sends VIPStoreLink with ID -1; only
	 * a code 1 callback whose ID is VIPStoreLink goes on to parsing.
	 */
	private void callVIPStoreApi() {
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(mAct);
		}
		toollistHttpclient.setVIPStoreHttpListener(new ToolListHttpClient.OnVIPStoreListener() {
			@Override
			public void onEvent(int callbackCode, String msg, String message, int toolsVVIPID) {
				switch (callbackCode) {
					case 1:
						if(toolsVVIPID == ToolListCommandType.VIPStoreLink.getIntValue()) {
							processVIPStoreJsonData(message , toolsVVIPID);
						}
						break;
					default:
						Log.d(TAG, "callback " + "Code " + callbackCode + " , Message " + msg);
						break;
				}
			}
		});
		toollistHttpclient.toolListHttpConnection(mAct, ToolListCommandType.VIPStoreLink , -1 ,"");
	}

	/**
	 * Data is a JSON object held as a string, so it is parsed a second time to read Url. Any
	 * failure, including startActivity throwing, is logged, and dismiss is then not reached.
	 */
	private void processVIPStoreJsonData(String response, int toolsVVIPID) {
		try {
			JSONObject jsonObjectAll = new JSONObject(response);
			JSONObject jsonObjectData = new JSONObject(jsonObjectAll.getString("Data"));
			String storeGpLink = jsonObjectData.getString("Url");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(storeGpLink));
			startActivity(intent);
			npDialogFragment.dismiss();
		} catch (Exception e) {
			Log.d(TAG,"Exception");
			Log.i(TAG, e.toString());
		}
	}

	/**
	 * Raises the stored NP9SVIPLOGDATE only when the server value is newer: stored 5 and server 7
	 * saves 7, while 7 against 7 writes nothing. An empty stored string skips the update, and
	 * parse failures are only logged.
	 */
	private void checkUpdateLogdate(int logdate) {
		if (!LocalData.getToollistLogdate(mAct, false).equalsIgnoreCase("")) {
			try {
				JSONObject localJSONObject = new JSONObject(LocalData.getToollistLogdate(mAct, true));
				int recordLogdate =  Integer.valueOf(localJSONObject.getString("NP9SVIPLOGDATE")).intValue();
				if (recordLogdate < logdate) {
					localJSONObject.put("NP9SVIPLOGDATE", logdate);
					LocalData.saveToollistLogdate(mAct, localJSONObject.toString());
				}
			} catch (Exception localException) {
				Log.d(TAG, "Exception = " + localException.toString());
			}
		}
	}
}
