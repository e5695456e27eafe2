/*
 * The activity sizes itself from the screen before building any views, then registers the tab
 * factories and builds the whole layout in code. After that it shows the first tab. Each menu tap
 * builds a fresh fragment from its Callable and replaces the content frame with it. Opening the
 * mail box hides the content and draws an NPMailPage in pageLayout on top of it; closeMail clears
 * that page, shows the content again and recolours the mail button from the static isRead. showTab
 * calls closeMail, so switching tabs also ends any open mail page. onCreate has to run startCount,
 * then mainUI, then showTab in that order, because each step uses fields the one before it sets.
 */
package com.aldatia.toollist_three.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldatia.toollist_three.fragment.NPMemberInfoFragment;
import com.aldatia.toollist_three.fragment.NPSuggestFragmentV2;
import com.aldatia.toollist_three.fragment.NPVIPFragment;
import com.aldatia.toollist_three.tool.NPBitmapUtils;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.view.NPMailPage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The tool list (member centre): a dialog-like window with a menu of tabs (each a fragment given
 * npToolListOrientation, bannerWidth and bannerHeight) and the mail box, which opens over the tab
 * it was opened from and gives it back when it closes.
 */
public class NPToolListActivity extends Activity {
    private static final String TAG = "ToolMenu";
    /**
     * Static and replaced on every onCreate, so it holds the loader of the most recently created
     * tool list.
     */
    public static NPBitmapUtils npBitmapUtils;
    /** Unread mails, as the IsRead_Get reply of the last page that asked. */
    public static String isRead = "";

    /**
     * Parallel to tabs: index i of tabTitles is the string-resource name for the factory at index
     * i of tabs, and it is used for both the menu text and the "VIP" argument.
     */
    private final List<String> tabTitles = new ArrayList<>();
    private final List<Callable<Fragment>> tabs = new ArrayList<>();
    private FrameLayout contentFrameLayout;
    private RelativeLayout pageLayout;
    private Button mailBtn;
    /**
     * Stays -1 until onCreate reads the configuration; startCount and mainUI depend on that value
     * being set.
     */
    private int npToolListOrientation = -1;
    private int cancelBtnWidth, barHeight, menuSize;
    /**
     * bannerWidth and bannerHeight are the content area oriented to the screen, while the short
     * and long sides stay unoriented for NPMailPage.
     */
    private int bannerWidth, bannerHeight, bannerShortSide, bannerLongSide;
    private int baseDialogHeight, baseDialogWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "NPToolListActivity onCreate");
        // Dims whatever lies behind the window to half brightness; setAttributes must run for the
        // dimAmount change to take effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        npBitmapUtils = new NPBitmapUtils(this);
        // Read before startCount, which picks the width and height from it.
        npToolListOrientation = getResources().getConfiguration().orientation;
        // Must run before mainUI, because every layout size there comes from the fields set here.
        startCount();
        // the tabs, in menu order
        addTab("member_info", new Callable<Fragment>() {
            @Override
            public Fragment call() {
                return new NPMemberInfoFragment();
            }
        });
        addTab("np_vip_title", new Callable<Fragment>() {
            @Override
            public Fragment call() {
                return new NPVIPFragment();
            }
        });
        addTab("customer_suggest", new Callable<Fragment>() {
            @Override
            public Fragment call() {
                return new NPSuggestFragmentV2();
            }
        });
        // The layout must exist before showTab, whose closeMail touches pageLayout and mailBtn and
        // whose transaction needs the content frame's id.
        setContentView(mainUI());
        showTab(0);
    }

    private void addTab(String titleName, Callable<Fragment> tab) {
        tabTitles.add(titleName);
        tabs.add(tab);
    }

    /** Replaces the content with tab i, built anew with the sizes it reads. */
    private void showTab(int i) {
        try {
            // Each call builds a new fragment, so returning to a tab starts it fresh with no state
            // kept.
            Fragment fragment = tabs.get(i).call();
            Bundle bundle = new Bundle();
            bundle.putInt("bannerWidth", bannerWidth);
            bundle.putInt("bannerHeight", bannerHeight);
            bundle.putInt("npToolListOrientation", npToolListOrientation);
            // Passes the tab's localized title under the "VIP" key.
            bundle.putString("VIP", NPToolUtils.getStringFromXml(this, tabTitles.get(i)));
            fragment.setArguments(bundle);
            // Hides any open mail page first, so the new fragment is not left invisible under it.
            closeMail();
            getFragmentManager().beginTransaction().replace(contentFrameLayout.getId(), fragment).commit();
        } catch (Exception e) {
            Log.i(TAG, "showTab " + i + ": " + e);
        }
    }

    private void openMail() {
        // Drops any earlier mail page, so only one is ever in pageLayout.
        pageLayout.removeAllViews();
        NPMailPage mailPage = new NPMailPage(this, npToolListOrientation, bannerShortSide, bannerLongSide, menuSize,
                NPToolUtils.getStringFromXml(this, "mailView_title"), new NPMailPage.OnMailWindowsStateListener() {
                    @Override
                    public void onEvent(int status, String msg) {
                        // Every event the mail page reports closes it, whatever the status or
                        // message.
                        closeMail();
                    }
                });
        pageLayout.addView(mailPage.createMailView());
        pageLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the fragment laid out at its size underneath the mail
        // page.
        contentFrameLayout.setVisibility(View.INVISIBLE);
    }

    private void closeMail() {
        pageLayout.removeAllViews();
        pageLayout.setVisibility(View.GONE);
        contentFrameLayout.setVisibility(View.VISIBLE);
        // The colour is set here only, so it reflects isRead as it was at the last close. For
        // example, "3" gives red, and "" or "0" gives dark grey.
        mailBtn.setTextColor(isRead.length() == 0 || isRead.equals("0") ? Color.DKGRAY : Color.RED);
    }

    /**
     * A close bar over the content; the menu runs below the content in portrait and beside it in
     * landscape.
     */
    private View mainUI() {
        boolean portrait = npToolListOrientation == Configuration.ORIENTATION_PORTRAIT;
        RelativeLayout mainLayout = new RelativeLayout(this);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout capsuleLayout = new LinearLayout(this);
        // Centred in the full-screen window at the dialog size from startCount; the bar and body
        // stack inside it.
        RelativeLayout.LayoutParams capsuleParams = new RelativeLayout.LayoutParams(baseDialogWidth, baseDialogHeight);
        capsuleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        capsuleLayout.setLayoutParams(capsuleParams);
        capsuleLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(capsuleLayout);

        RelativeLayout barLayout = new RelativeLayout(this);
        barLayout.setLayoutParams(new LinearLayout.LayoutParams(baseDialogWidth, barHeight));
        capsuleLayout.addView(barLayout);
        Button cancelBtn = new Button(this);
        cancelBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "toollist_btn_close"));
        cancelBtn.setText(NPToolUtils.getStringFromXml(this, "toollist_close"));
        // The close button is twice as wide as it is tall. For example, cancelBtnWidth 90 gives
        // 180 by 90, vertically centred in a bar of the same height.
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(cancelBtnWidth * 2, cancelBtnWidth);
        cancelBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtn.setLayoutParams(cancelBtnParams);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        barLayout.addView(cancelBtn);

        LinearLayout bodyLayout = new LinearLayout(this);
        bodyLayout.setOrientation(portrait ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        bodyLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        capsuleLayout.addView(bodyLayout);

        LinearLayout menuLayout = new LinearLayout(this);
        menuLayout.setOrientation(portrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // The menu strip spans the content's width in portrait, or its height in landscape, and is
        // menuSize thick.
        menuLayout.setLayoutParams(portrait ? new LinearLayout.LayoutParams(bannerWidth, menuSize)
                : new LinearLayout.LayoutParams(menuSize, bannerHeight));
        for (int i = 0; i < tabs.size(); i++) {
            // A final copy is needed because the anonymous listener captures it; the loop variable
            // itself would not compile there.
            final int tab = i;
            menuLayout.addView(menuButton(NPToolUtils.getStringFromXml(this, tabTitles.get(i)), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            }));
        }
        // Kept in a field so closeMail can recolour it; it is always the last menu button, after
        // the tabs.
        mailBtn = menuButton(NPToolUtils.getStringFromXml(this, "mailView_title"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMail();
            }
        });
        menuLayout.addView(mailBtn);

        FrameLayout contentArea = new FrameLayout(this);
        contentArea.setLayoutParams(new LinearLayout.LayoutParams(bannerWidth, bannerHeight));
        contentFrameLayout = new FrameLayout(this);
        // The fragment manager places fragments by container id, so the frame needs a generated id
        // to take part in replace.
        contentFrameLayout.setId(View.generateViewId());
        contentArea.addView(contentFrameLayout, new FrameLayout.LayoutParams(bannerWidth, bannerHeight));
        pageLayout = new RelativeLayout(this);
        // The mail layer starts hidden and shares the content's size and position in the
        // FrameLayout, so it covers the content exactly when shown.
        pageLayout.setVisibility(View.GONE);
        contentArea.addView(pageLayout, new FrameLayout.LayoutParams(bannerWidth, bannerHeight));

        // In portrait the menu sits below the content, and in landscape it sits to the left of it.
        if (portrait) {
            bodyLayout.addView(contentArea);
            bodyLayout.addView(menuLayout);
        } else {
            bodyLayout.addView(menuLayout);
            bodyLayout.addView(contentArea);
        }
        return mainLayout;
    }

    private Button menuButton(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setBackgroundResource(NPToolUtils.getIDFromDrawable(this, "btn_account_press"));
        boolean portrait = npToolListOrientation == Configuration.ORIENTATION_PORTRAIT;
        // Zero length with weight 1 splits the strip evenly. With three tabs plus mail, each
        // button takes a quarter of the strip.
        button.setLayoutParams(portrait ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        button.setOnClickListener(listener);
        return button;
    }

    /** The sizes from the screen, as NPSurveyActivity counts them. */
    private void startCount() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Long and short sides are taken regardless of rotation; orientation is applied afterwards
        // when width and height are chosen.
        int longSide = Math.max(outMetrics.heightPixels, outMetrics.widthPixels);
        int shortSide = Math.min(outMetrics.heightPixels, outMetrics.widthPixels);
        // For a 1920 by 1080 screen this gives cancel 1080/12 = 90, menu 1080/8 = 135, banner
        // short side 972 - 90 = 882, banner long side 1728 - 135 - 90 = 1503, and a window of 972
        // by 1728.
        Bundle size = NPResolutionCounter.countbannerratio("", longSide, shortSide);
        bannerShortSide = size.getInt("bannershortside");
        bannerLongSide = size.getInt("bannerlongside");
        menuSize = size.getInt("titlebutton");
        cancelBtnWidth = size.getInt("cancelbutton");
        // The close bar is as tall as the close button. In portrait the bar (90) plus content
        // (1503) plus menu (135) comes to 1728, which fills the window height.
        barHeight = cancelBtnWidth;
        if (npToolListOrientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerWidth = bannerShortSide;
            bannerHeight = bannerLongSide;
            baseDialogWidth = size.getInt("webviewshortport");
            baseDialogHeight = size.getInt("webviewlongport");
        } else {
            bannerWidth = bannerLongSide;
            bannerHeight = bannerShortSide;
            baseDialogWidth = size.getInt("webviewlongland");
            baseDialogHeight = size.getInt("webviewshortland");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only on API 24 and up is the SDK language applied here; older versions keep the
        // resources' current configuration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NPToolUtils.settingToolListLanguage(this);
        }
    }
}
