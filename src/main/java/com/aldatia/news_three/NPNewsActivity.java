/*
 * Shows a news banner screen. onCreate sizes the box from the screen metrics, builds a landscape
 * or portrait view tree, and asks the tool-list HTTP client for banner data. When the client
 * reports event 1, processBannerJsonData turns the JSON into NPNewsBannerData items sorted by
 * Index, gives them to a ViewPager adapter, removes the spinner and builds one indicator dot per
 * item. Page-change callbacks keep currentItem, the dot colours and the go button in step with the
 * visible page. Clicks open the current item's link in a WebView over the banner, toggle the
 * hide-for-today flag, or save today's date and finish.
 */
package com.aldatia.news_three;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.tool.ToolListCommandType;
import com.aldatia.toollist_three.tool.ToolListHttpClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All pixel sizes below stay zero until StartCount runs, so it must run before landScapeUI,
 * portraitUI or processBannerJsonData use them; onCreate keeps that order.
 */
public class NPNewsActivity extends Activity {
	private static final String TAG = "NPNEWSLOG";

	// Banner 寬高
	private int bannerWidth = 0;
	private int bannerHeight = 0;

	// 分隔寬高
	private int barHeight = 0;
	private int barWidth = 0;

	// News 寬高
	private int newsWidth = 0;
	/**
	 * newsWidth and newsHeight size the whole centred box; newsHeight minus bannerHeight is the
	 * bottom bar's height, and the square bar buttons take their size from it.
	 */
	private int newsHeight = 0;

	// 頁面歸位
	private int currentItem = 0;

	// 螢幕方向
	private int npNewsOrientation;

	// 元件
	private NPNewsPagerAdapter npNewsPagerAdapter;
	/**
	 * These views are created by whichever UI builder runs and are then shared with the JSON
	 * handler and the listeners, which use them without null checks.
	 */
	private ViewPager viewPager = null;
	private LinearLayout dotLinearLayout = null;
	private ImageButton webViewImageButton = null;
	private RelativeLayout bannerLayout = null;

	// 等待旋轉圈
	private ProgressBar progressBar = null;

	// webView
	private WebView mWebView = null;

	// HttpClient
	private ToolListHttpClient toollistHttpclient = null;
	// NewsBannerData Array
	private List<NPNewsBannerData> npNewsBannerDataList = null;

	// 不在顯示
	private ImageButton checkedButton = null;

	// 關閉
	private ImageButton closeButton = null;

	/**
	 * State of the hide-for-today toggle; each tap on checkedButton flips it, and it is read only
	 * when closeButton is tapped.
	 */
	private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sizes must exist before the UI builders run and before a banner response builds
		// ImageViews from bannerWidth and bannerHeight.
		StartCount();
		getConfigurationOrientation();
		createBannerHttpClient();
		// The request is sent before setContentView. The response handler uses viewPager,
		// bannerLayout and dotLinearLayout, which exist only after one of the UI builders below
		// has run.
		aldaTiaToollistApiConnection(ToolListCommandType.GetToollistBanner);

		// 設定橫版和直版顯示
		if (npNewsOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(landScapeUI());
		} else if (npNewsOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(portraitUI());
		} else {
			// For an undefined orientation neither builder runs, so no content view is set and the
			// shared views stay null.
			Log.i(TAG, "Orientation = " + npNewsOrientation);
		}
	}

	// 呼叫ToolListApi
	private void aldaTiaToollistApiConnection(ToolListCommandType type) {
		// Results come back through the banner listener installed by createBannerHttpClient; -1
		// and the empty string are passed through as they stand.
		toollistHttpclient.toolListHttpConnection(this, type, -1, "");
	}

	// 建立ToolListApi連線
	private void createBannerHttpClient() {
		// The client is created only once; the listener is attached on every call.
		if (toollistHttpclient == null) {
			toollistHttpclient = new ToolListHttpClient(this);
		}
		toollistHttpclient.setBannerHttpListener(new ToolListHttpClient.OnBannerHttpListener() {
			@Override
			public void onEvent(int event, String commandType, String json, int status) {
				// Only event 1 carries banner JSON. Any other event is only logged, so the spinner
				// stays in place.
				switch (event) {
					case 1:
						processBannerJsonData(json, status);
						break;
					default:
						Log.d(TAG, "callback code default");
						break;
				}

			}
		});
	}

	// JSON資料整理至物件
	private void processBannerJsonData(String json, int status) {
		// The list is created on first use and never cleared, so a second response adds its items
		// after those already present.
		if (npNewsBannerDataList == null) {
			npNewsBannerDataList = new ArrayList<NPNewsBannerData>();
		}
		try {
			NPGameLog.d(TAG, "BannerJson = " + json);
			JSONObject jsonObj = new JSONObject(json);
			// The Data field is read as a string and parsed as a JSON array; each element is also
			// re-parsed from its string form.
			JSONArray jsonDataArray = new JSONArray(jsonObj.getString("Data"));
			for (int i = 0; i < jsonDataArray.length(); i++) {
				JSONObject jsonObjChild = new JSONObject(jsonDataArray.get(i).toString());
				NPNewsBannerData npNewsBannerData = new NPNewsBannerData();
				npNewsBannerData.setIndex(jsonObjChild.getInt("Index"));
				npNewsBannerData.setBannerUrl(jsonObjChild.getString("PicUrl"));
				npNewsBannerData.setWebViewUrl(jsonObjChild.getString("Url"));

				// Type 1 marks a banner whose Url is non-empty, which makes the go button appear;
				// type 0 marks a banner without a link.
				if ((jsonObjChild.getString("Url")).compareTo("") != 0) {
					npNewsBannerData.setType(1);
				} else {
					npNewsBannerData.setType(0);
				}

				// Each item gets a placeholder ImageView sized to the banner and its own indicator
				// dot View. The dot row below reads these views back from the item.
				ImageView img = new ImageView(this);
				img.setBackgroundColor(Color.parseColor("#fffdf0"));
				img.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth, bannerHeight));
				npNewsBannerData.setImageView(img);
				npNewsBannerData.setDotView(new View(this));

				npNewsBannerDataList.add(npNewsBannerData);
				Log.d("abc", "npBannerDataList size = " + npNewsBannerDataList.size());
			}
			// Sorts ascending by Index, so page order follows Index rather than array order; for
			// example Index values 3, 1, 2 end up as pages in the order 1, 2, 3.
			Collections.sort(npNewsBannerDataList, new Comparator<NPNewsBannerData>() {
				@Override
				public int compare(NPNewsBannerData o1, NPNewsBannerData o2) {
					return o1.getIndex() - o2.getIndex();
				}
			});
		} catch (Exception e) {
			// A parse failure is only logged. Items added before the failure stay in the list and
			// are still shown below.
			Log.i("ToolClient", e.toString());
		}
		// The adapter is built once and reattached to the pager on every call; the page-change
		// listener is added again on each call.
		if (npNewsPagerAdapter == null) {
			npNewsPagerAdapter = new NPNewsPagerAdapter(this, npNewsBannerDataList);
		}
		viewPager.setAdapter(npNewsPagerAdapter);

		/* 頁面改變事件 */
		viewPager.addOnPageChangeListener(onPageChangeListener);

		// 判斷是否需要移除
		if (progressBar != null) {
			// Removing the spinner and setting the field to null marks loading as done, so the
			// removal happens at most once.
			bannerLayout.removeView(progressBar);
			progressBar = null;
		}

		// Adds one dot slot per item. The slot width is 1/40 of the banner's long side and the dot
		// is 1/65 of it: a landscape bannerWidth of 1300 gives 32-pixel slots holding 20-pixel
		// square dots.
		for (int i = 0; i < npNewsBannerDataList.size(); i++) {
			RelativeLayout dotRelativeLayout = new RelativeLayout(this);
			dotRelativeLayout.setGravity(Gravity.CENTER);

			if (npNewsOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				dotRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth / 40, RelativeLayout.LayoutParams.MATCH_PARENT));
			} else if (npNewsOrientation == Configuration.ORIENTATION_PORTRAIT) {
				dotRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(bannerHeight / 40, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			dotLinearLayout.addView(dotRelativeLayout);

			View lineDot = npNewsBannerDataList.get(i).getDotView();
			if (npNewsOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				lineDot.setLayoutParams(new RelativeLayout.LayoutParams(bannerWidth / 65, bannerWidth / 65));
			} else if (npNewsOrientation == Configuration.ORIENTATION_PORTRAIT) {
				lineDot.setLayoutParams(new RelativeLayout.LayoutParams(bannerHeight / 65, bannerHeight / 65));
			}
			// The first dot starts black to match page 0; onPageSelected recolours the dots
			// afterwards.
			if (i == 0) {
				lineDot.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "dot_black"));
			} else {
				lineDot.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "dot_white"));
			}

			dotRelativeLayout.addView(lineDot);
		}

		// The go button is attached at start only when the current page has a link. The empty
		// check keeps get(currentItem) from failing when there are no items.
		if (!npNewsBannerDataList.isEmpty() && npNewsBannerDataList.get(currentItem).getType() == 1) {
			bannerLayout.addView(webViewImageButton);
		}
	}

	// 橫版UI
	private View landScapeUI() {
		/* 新增RelativeLayout */
		RelativeLayout relativeLayout = new RelativeLayout(this);
		// Builds a centred box of newsWidth by newsHeight. The banner area on top holds the pager,
		// the dot row and the spinner; the go button is prepared but not attached. The bar below
		// holds the toggle, its label and the close button.
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));

		/* 新增layout＿Box */
		LinearLayout layout_Box = new LinearLayout(this);
		layout_Box.setBackgroundColor(Color.parseColor("#fffdf0"));
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(newsWidth, newsHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_Box.setLayoutParams(params);
		layout_Box.setOrientation(LinearLayout.VERTICAL);
		relativeLayout.addView(layout_Box);

		/* 新增layout＿banner */
		if (bannerLayout == null) {
			bannerLayout = new RelativeLayout(this);
		}
		params = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
		bannerLayout.setLayoutParams(params);
		layout_Box.addView(bannerLayout);

		/* 新增ViewPager */
		if (viewPager == null) {
			viewPager = new ViewPager(this);
		}
		viewPager.setLayoutParams(
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		viewPager.setFocusable(true);
		// The pager is added first, so the dot row, the spinner, and later the go button and
		// WebView are drawn above it.
		bannerLayout.addView(viewPager);

		/* 進度條點 */
		if (dotLinearLayout == null) {
			dotLinearLayout = new LinearLayout(this);
		}
		// 排版方式
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dotLinearLayout.setLayoutParams(params);
		dotLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLinearLayout.setGravity(Gravity.CENTER);
		dotLinearLayout.setPadding(5, 5, 5, 25);

		bannerLayout.addView(dotLinearLayout);

		/* 點擊進webview */
		if (webViewImageButton == null) {
			webViewImageButton = new ImageButton(this);
		}
		// A new generated id is set on every build; onClickListener tells the buttons apart only
		// by these ids.
		webViewImageButton.setId(ImageButton.generateViewId());

		params = null;
		// Sized from the banner's long side. In landscape, bannerWidth 1350 gives a 150 by 60
		// pixel button (1350/9=150, 150*2/5=60) with 27-pixel right and bottom margins.
		if (npNewsOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			params = new RelativeLayout.LayoutParams(bannerWidth / 9, bannerWidth / 9 * 2 / 5);
			params.setMargins(0, 0, bannerWidth / 50, bannerWidth / 50);
		} else if (npNewsOrientation == Configuration.ORIENTATION_PORTRAIT) {
			params = new RelativeLayout.LayoutParams(bannerHeight / 9, bannerHeight / 9 * 2 / 5);
			params.setMargins(0, 0, bannerHeight / 50, bannerHeight / 20);
		}

		webViewImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "btn_go"));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		webViewImageButton.setLayoutParams(params);
		// The button is not added here; processBannerJsonData and the idle page state attach it
		// only for pages that have a link.
		webViewImageButton.setOnClickListener(onClickListener);

		/* 新增progress */
		if (progressBar == null) {
			progressBar = new ProgressBar(this);
		}
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);
		progressBar.setIndeterminateDrawable(
						this.getResources().getDrawable(NPToolUtils.getIDFromDrawable(this, "toollsit_progress_round")));
		bannerLayout.addView(progressBar);

		/* Bar Box */
		RelativeLayout barBox = new RelativeLayout(this);
		// The bar takes the height left below the banner, newsHeight - bannerHeight, which equals
		// barHeight from StartCount.
		barBox.setLayoutParams(new RelativeLayout.LayoutParams(newsWidth, newsHeight - bannerHeight));
		layout_Box.addView(barBox);

		/* 不在顯示按鈕 */
		if (checkedButton == null) {
			checkedButton = new ImageButton(this);
		}
		checkedButton.setId(ImageButton.generateViewId());
		checkedButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "btn_confirm"));
		// A square button sized to the bar height minus 20, so a 110-pixel bar gives 90-pixel
		// buttons.
		params = new RelativeLayout.LayoutParams(newsHeight - bannerHeight - 20, newsHeight - bannerHeight - 20);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(25, 0, 0, 0);

		checkedButton.setOnClickListener(NPNewsActivity.this.onClickListener);
		checkedButton.setLayoutParams(params);
		barBox.addView(checkedButton);

		// 自己判斷要不要了
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText("今日內不在顯示");
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(25, 0, 0, 0);
		// RIGHT_OF needs checkedButton's id, so that id has to be set before this rule is added.
		params.addRule(RelativeLayout.RIGHT_OF, checkedButton.getId());
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		tv.setLayoutParams(params);
		barBox.addView(tv);

		/* 關閉按鈕 */
		if (closeButton == null) {
			closeButton = new ImageButton(this);
		}
		closeButton.setId(ImageButton.generateViewId());
		closeButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "btn_close"));
		params = new RelativeLayout.LayoutParams(newsHeight - bannerHeight - 20, newsHeight - bannerHeight - 20);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 0, 25, 0);

		closeButton.setOnClickListener(NPNewsActivity.this.onClickListener);
		closeButton.setLayoutParams(params);
		barBox.addView(closeButton);

		return relativeLayout;
	}

	/**
	 * Builds the same tree as landScapeUI. The go button branch again chooses sizes by
	 * orientation, here from bannerHeight, which is the long side in portrait.
	 */
	private View portraitUI() {
		/* 新增RelativeLayout */
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));

		/* 新增layout＿Box */
		LinearLayout layout_Box = new LinearLayout(this);
		layout_Box.setBackgroundColor(Color.parseColor("#fffdf0"));
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(newsWidth, newsHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout_Box.setLayoutParams(params);
		layout_Box.setOrientation(LinearLayout.VERTICAL);
		relativeLayout.addView(layout_Box);

		/* 新增layout＿banner */
		if (bannerLayout == null) {
			bannerLayout = new RelativeLayout(this);
		}
		params = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
		bannerLayout.setLayoutParams(params);
		layout_Box.addView(bannerLayout);

		/* 新增ViewPager */
		if (viewPager == null) {
			viewPager = new ViewPager(this);
		}
		viewPager.setLayoutParams(
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		viewPager.setFocusable(true);
		bannerLayout.addView(viewPager);

		/* 進度條點 */
		if (dotLinearLayout == null) {
			dotLinearLayout = new LinearLayout(this);
		}
		// 排版方式
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dotLinearLayout.setLayoutParams(params);
		dotLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		dotLinearLayout.setGravity(Gravity.CENTER);
		dotLinearLayout.setPadding(5, 5, 5, 25);

		bannerLayout.addView(dotLinearLayout);

		/* 點擊進webview */
		if (webViewImageButton == null) {
			webViewImageButton = new ImageButton(this);
		}
		webViewImageButton.setId(ImageButton.generateViewId());

		params = null;
		if (npNewsOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			params = new RelativeLayout.LayoutParams(bannerWidth / 9, bannerWidth / 9 * 2 / 5);
			params.setMargins(0, 0, bannerWidth / 50, bannerWidth / 50);
		} else if (npNewsOrientation == Configuration.ORIENTATION_PORTRAIT) {
			params = new RelativeLayout.LayoutParams(bannerHeight / 9, bannerHeight / 9 * 2 / 5);
			// The bottom margin is 1/20 of the long side, larger than the 1/50 used in landscape.
			params.setMargins(0, 0, bannerHeight / 50, bannerHeight / 20);
		}

		webViewImageButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "btn_go"));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		webViewImageButton.setLayoutParams(params);
		webViewImageButton.setOnClickListener(onClickListener);

		/* 新增progress */
		if (progressBar == null) {
			progressBar = new ProgressBar(this);
		}
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(params);
		progressBar.setIndeterminateDrawable(this.getResources().getDrawable(NPToolUtils.getIDFromDrawable(this, "toollsit_progress_round")));
		bannerLayout.addView(progressBar);

		/* Bar Box */
		RelativeLayout barBox = new RelativeLayout(this);
		barBox.setLayoutParams(new RelativeLayout.LayoutParams(newsWidth, newsHeight - bannerHeight));
		layout_Box.addView(barBox);

		/* 不在顯示按鈕 */
		if (checkedButton == null) {
			checkedButton = new ImageButton(this);
		}
		checkedButton.setId(ImageButton.generateViewId());
		checkedButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "btn_confirm"));
		params = new RelativeLayout.LayoutParams(newsHeight - bannerHeight - 20, newsHeight - bannerHeight - 20);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(25, 0, 0, 0);

		checkedButton.setOnClickListener(NPNewsActivity.this.onClickListener);
		checkedButton.setLayoutParams(params);
		barBox.addView(checkedButton);

		// 自己判斷要不要了
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setText("今日內不在顯示");
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(25, 0, 0, 0);
		params.addRule(RelativeLayout.RIGHT_OF, checkedButton.getId());
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		tv.setLayoutParams(params);
		barBox.addView(tv);

		/* 關閉按鈕 */
		if (closeButton == null) {
			closeButton = new ImageButton(this);
		}
		closeButton.setId(ImageButton.generateViewId());
		closeButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "btn_close"));
		params = new RelativeLayout.LayoutParams(newsHeight - bannerHeight - 20, newsHeight - bannerHeight - 20);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.setMargins(0, 0, 25, 0);

		closeButton.setOnClickListener(NPNewsActivity.this.onClickListener);
		closeButton.setLayoutParams(params);
		barBox.addView(closeButton);

		return relativeLayout;
	}

	/**
	 * Reads the display size in pixels and passes the long side first to NPResolutionCounter.
	 * Which Bundle keys become the banner width and height depends on which side is taller.
	 */
	private void StartCount() {

		/* 取得手機資訊 */
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int ScreenHeight = displayMetrics.heightPixels;
		int ScreenWidth = displayMetrics.widthPixels;

		// A screen with equal sides takes the landscape branch.
		if (ScreenHeight > ScreenWidth) // 直的
		{
			Bundle tempDataBundle = NPResolutionCounter.countnewsbannerratio("", ScreenHeight, ScreenWidth);
			int tempTitleButton = tempDataBundle.getInt("titlebutton");
			this.bannerWidth = tempDataBundle.getInt("bannershortside");
			this.bannerHeight = tempDataBundle.getInt("bannerlongside");
			int tempLongPort = tempDataBundle.getInt("webviewlongport");
			// In portrait the bar gets whatever is left of webviewlongport after the banner and
			// titlebutton: 1500 - 1000 - 100 leaves a 400-pixel bar and a 1400-pixel box.
			this.barHeight = tempLongPort - bannerHeight - tempTitleButton;
			this.barWidth = bannerWidth;
			this.newsHeight = bannerHeight + barHeight;
			this.newsWidth = barWidth;
			Log.d(TAG, "直的");
		} else // 橫的
		{
			Bundle tempDataBundle = NPResolutionCounter.countnewsbannerratio("", ScreenWidth, ScreenHeight);
			// Landscape swaps the sides so the banner is wide. The box height then equals
			// webviewshortland, because newsHeight is bannerHeight plus (webviewshortland -
			// bannerHeight).
			this.bannerWidth = tempDataBundle.getInt("bannerlongside");
			this.bannerHeight = tempDataBundle.getInt("bannershortside");
			int tempShortLand = tempDataBundle.getInt("webviewshortland");
			this.barHeight = tempShortLand - bannerHeight;
			this.barWidth = bannerWidth;
			this.newsHeight = bannerHeight + barHeight;
			this.newsWidth = barWidth;
			Log.d(TAG, "橫的");
		}
	}

	// 取的目前系統螢幕方向
	private void getConfigurationOrientation() {
		// Read once in onCreate and not refreshed; the UI builders and the dot sizing all branch
		// on this value.
		npNewsOrientation = getResources().getConfiguration().orientation;
	}

	// 監聽器
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id, compared against the ids generated when the UI
			// was built.
			int checkID = v.getId();
			if (checkID == webViewImageButton.getId()) {
				// The WebView is created only once. Each tap on the go button reconfigures it,
				// loads the current page's Url and adds it to the banner area, filling it.
				if (mWebView == null) {
					mWebView = new WebView(NPNewsActivity.this);
				}
				// 設定Android 7.0以上WebView中英文切換
				if (Build.VERSION.SDK_INT >= 24) {
					NPToolUtils.settingToolListLanguage(NPNewsActivity.this);
				}

				mWebView.setId(WebView.generateViewId());
				RelativeLayout.LayoutParams webViewparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
				mWebView.setLayoutParams(webViewparams);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setSupportZoom(true);
				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setUseWideViewPort(true);
				mWebView.requestFocus();
				// WebViewClient
				mWebView.setWebViewClient(webViewClient);
				// currentItem indexes the sorted list, so the loaded link belongs to the page on
				// screen.
				mWebView.loadUrl(npNewsBannerDataList.get(currentItem).getWebViewUrl());
				bannerLayout.addView(mWebView);

			} else if (checkID == checkedButton.getId()) {
				// Each tap flips the flag and swaps the drawable between btn_confirm2 (on) and
				// btn_confirm (off).
				if (!isClick) {
					checkedButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPNewsActivity.this, "btn_confirm2"));
					isClick = true;
				} else {
					checkedButton.setBackgroundResource(NPToolUtils.getIDFromDrawable(NPNewsActivity.this, "btn_confirm"));
					isClick = false;
				}
			} else if (checkID == closeButton.getId()) {
				if (isClick) {
					// When the toggle is on, stores today's date as year-month-day text in the
					// device's default time zone, clearing the stored value first. When the toggle
					// is off nothing is stored.
					CharSequence format = DateFormat.format("yyyy-MM-dd", Calendar.getInstance(TimeZone.getDefault()).getTime());
					Log.d(TAG, "CharSequence = " + format);
					LocalData.clearNewsDate(NPNewsActivity.this);
					LocalData.saveNewsDate(NPNewsActivity.this, format.toString());
				}
				// Close finishes the activity whether or not the date was saved.
				NPNewsActivity.this.finish();
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every navigated URL in this same WebView and returns true, so the navigation
			// is not handed to another app.
			view.loadUrl(url);
			return true;
		}

		// The same handling for the request-based callback used from API 24 on.
		@TargetApi(24)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			view.loadUrl(request.getUrl().toString());
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Leaves SSL errors to the default WebViewClient handling.
			super.onReceivedSslError(view, handler, error);
		}
	};

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// State 0 is ViewPager idle and 1 is dragging; settling (2) is ignored. On idle the go
			// button is added if the current page has a link. On dragging it is removed, and the
			// id lookup skips the removal when it is not attached.
			switch (arg0) {
				case 0:
					if (npNewsBannerDataList.get(currentItem).getType() == 1) {
						bannerLayout.addView(webViewImageButton);
					}
					break;
				case 1:
					if (bannerLayout.findViewById(webViewImageButton.getId()) != null) {
						bannerLayout.removeView(webViewImageButton);
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// currentItem is the index that the idle branch and the go button read.
			currentItem = arg0;

			// Recolours every dot: black for the selected page, white for all others.
			for (int i = 0; i < npNewsBannerDataList.size(); i++) {
				if (i == arg0) {
					npNewsBannerDataList.get(arg0).getDotView().setBackgroundResource(NPToolUtils.getIDFromDrawable(NPNewsActivity.this,
									"dot_black"));
				} else {
					npNewsBannerDataList.get(i).getDotView().setBackgroundResource(NPToolUtils.getIDFromDrawable(NPNewsActivity.this,
									"dot_white"));
				}
			}

		}
	};

	public Locale getCurrentLocale(Context context) {
		// Returns the first configured locale, from the locale list on API 24 and up and from the
		// older single locale field otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return context.getResources().getConfiguration().getLocales().get(0);
		} else {
			return context.getResources().getConfiguration().locale;
		}
	}

}
