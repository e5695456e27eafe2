/*
 * Shows a centered, dimmed dialog with a birthday greeting, a gift code the user can copy to the
 * clipboard, and a toggle that keeps the dialog from returning this month. The constructor reads
 * the display texts from a Bundle, measures the screen into bannershortside and bannerlongside,
 * builds the view tree with initMainUI, sizes the window, and then creates an HTTP client whose
 * listener rebuilds the view when a CheckBirthdaySerial command succeeds. Nearly every size and
 * margin is a fraction of the two banner sides, so StartCount must run before any UI is built. The
 * isRemindMonth flag is shared by the checkbox row, which flips it, and by the close button, which
 * reads it to decide whether to store the current year and month through LocalData.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.vip_three.NPVIPCommandType;
import com.aldatia.vip_three.NPVIPHttpClient;
import com.aldatia.vip_three.NPVIPProgressDialog;

import java.util.Calendar;

public class NPBDGiftDialog extends Dialog {
    /**
     * Only these two values are compared against orientation. Any other value leaves the
     * background unset and adds no placement rules for the gift title and the copy button.
     */
    public static int NP_LANDSCAPE_ORIENTATION = 2;
    public static int NP_PORTRAIT_ORIENTATION = 1;
    /**
     * 預設為橫向
     */
    private static int DefaultScreenOrientation = NP_LANDSCAPE_ORIENTATION;
    private Activity mAct;
    private OnBDGiftListener mlistener = null;
    private NPVIPHttpClient npvipHttpClient = null;
    private NPVIPProgressDialog vipProgressDialog = null;
    /**
     * True while the checkbox shows unticked. A tap on the checkbox row sets it false, and closing
     * in that state records the current year and month.
     */
    private boolean isRemindMonth = true;
    private boolean isLoading = false;
    /**
     * Replaced in the constructor by the caller's value, or by DefaultScreenOrientation in the
     * one-argument constructor.
     */
    private int orientation = -1;
    /**
     * Set from dialog_type; the six-argument constructor always passes 9.
     */
    private int type = 0;

    /**
     * 主頁面名稱
     */
    private String vipTitle = "";
    private boolean isTestState =false;

    /**
     * vip主頁面長寬
     */
    private int vip_dialog_Height = -1;

    /**
     * Both dialog dimensions stay -1 until StartCount fills them. The constructor applies them to
     * the window only when both are positive.
     */
    private int vip_dialog_Width = -1;

    /**
     * Short and long banner sides in pixels, from NPResolutionCounter. Layout sizes divide these
     * with integer division, e.g. a short side of 1080 gives a close button of 1080/14 = 77 px.
     */
    private int bannershortside = -1;
    private int bannerlongside = -1;

    /**
     * 切割出來的文字
     */
    private String BirthdayText1 = "";
    /**
     * These texts are filled once by processBundle and read every time vipFirstPageContent builds
     * the page.
     */
    private String BirthdayText2 = "";
    private String GiftTitle = "";
    private String BirthdayText4 = ""; //您的生日禮序號只能兌換一次
    private String BirthdayText5 = ""; //這是您的專屬禮物，請勿給予別人
    private String copy = "";
    private String Gift = "";
    private String Checknotshow = "";
    private String GiftName = "";

    private float titleTextHeight =0 ;
    private float qTextHeight =0 ;
    private float btnTextHeight =0 ;

    /**
     * 最底層的主要大Layout
     */
    private RelativeLayout baseRelativeLayout = null;

    /**
     * 裝containt的大底盤，但給第一層
     */
    private LinearLayout baseLinearLayout = null;

    /**
     * 裝containt的底盤，裝現在主頁面跟錯誤頁面
     */
    private RelativeLayout baseContentRelativeLayout = null;

    /**
     * base的checkbox
     */
    private ImageView checkBoxImage = null;

    /**
     * 回傳物件有onEvent(int StatusCode,String UserNo)
     */
    public interface OnBDGiftListener {
        void onEvent(int StatusCode, String UserNo);
    }

    /**
     * Uses landscape, the Holo Light theme, no listener and an empty Bundle, so every text falls
     * back to its default in processBundle.
     */
    public NPBDGiftDialog(@NonNull final Activity act) {
        this(act, false, new Bundle(), DefaultScreenOrientation, android.R.style.Theme_Holo_Light, null);
    }

    /**
     * Like the one-argument form, but with the caller's orientation and listener, and still with
     * an empty Bundle.
     */
    public NPBDGiftDialog(@NonNull final Activity act, int orientation, final OnBDGiftListener listener) {
        this(act, false, new Bundle(), orientation, android.R.style.Theme_Holo_Light, listener);
    }

    /**
     * Delegates with dialog type 9.
     */
    public NPBDGiftDialog(@NonNull final Activity act, boolean isTestState, Bundle inDecBundle, int orientation, final int themeResId, final OnBDGiftListener listener) {
        this(act, 9, isTestState, inDecBundle, orientation, themeResId, listener);
    }

    /**
     * The order matters: texts and screen sizes must be ready before initMainUI, which calls
     * setContentView, and the window can only be sized after that.
     */
    public NPBDGiftDialog(@NonNull final Activity act, int dialog_type, boolean isTestState, Bundle inDecBundle, int orientation, final int themeResId, final OnBDGiftListener listener) {
        super(act, themeResId);
        this.type = dialog_type;
        mAct = act;
        this.orientation = orientation;
        this.isTestState = isTestState;
        mlistener = listener;
        // inDecBundle is read without a null check, so callers must pass a Bundle; the shorter
        // constructors pass an empty one.
        processBundle(inDecBundle);
        /**
         * 開始計算裝置尺寸
         */
        StartCount();

        // A window feature must be requested before setContentView, so this call has to come
        // before initMainUI; Android throws if content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside the dialog does not close it; the close button in the top bar dismisses
        // it.
        setCanceledOnTouchOutside(false);

        initMainUI();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // If the measured banner sides are not positive, the window keeps the size given by the
        // theme.
        if (vip_dialog_Width > 0 && vip_dialog_Height > 0) {
            lp.width = vip_dialog_Width;
            lp.height = vip_dialog_Height;
        }
        lp.gravity = Gravity.CENTER;
        // With FLAG_DIM_BEHIND added below, the activity behind is dimmed by 40 percent.
        lp.dimAmount = 0.4f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The client is created after the UI exists, because a successful CheckBirthdaySerial
        // response calls initMainUI again.
        createBDGiftHttpClient();
    }

    /**
     * 產生發送Request的client
     */
    private void createBDGiftHttpClient() {
        Log.e("", "createVIPHttpClient");
        // An existing client is reused, but its listener is replaced on every call.
        if (npvipHttpClient == null) {
            npvipHttpClient = new NPVIPHttpClient(mAct);
        }
        npvipHttpClient.setVIPHttpListener(new NPVIPHttpClient.OnVIPHttpListener() {
            @Override
            public void onEvent(int inCode, final String inMessage, String inData, int commandtype) {
                Log.e("NPVIPLog", "Code = " + inCode);
                // The progress dialog, if one is showing, is closed for both success and failure
                // codes.
                if (vipProgressDialog != null && vipProgressDialog.isShowing()) {
                    vipProgressDialog.dismiss();
                }
                // Only code 1 counts as success. Any other code shows the server message in a
                // toast, posted through runOnUiThread so it reaches the main thread whatever
                // thread delivers the callback.
                if (inCode != 1) {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mAct, inMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Successful responses to other command types are ignored.
                    if (commandtype == NPVIPCommandType.CheckBirthdaySerial.getIntValue()) {
                        //生日禮 初始化view
                        initMainUI();
                    }
                }
            }
        });
    }

    /**
     * 讀入nav傳進來的參數檔
     */
    private void processBundle(Bundle inBundle) {
        //讀取各段顯示文字，沒有則用預設值
       BirthdayText1 = inBundle.getString("BirthdayText1", "XXX9SPLAY祝您生日快樂~!");
       // Bundle.getString with a default returns the default when the key is missing or maps to
       // null, so each text always ends up non-null.
       BirthdayText2 = inBundle.getString("BirthdayText2", "9S準備了生日禮物：");
       GiftTitle = inBundle.getString("GiftTitle", "生日禮物序號：");
       BirthdayText4= inBundle.getString("BirthdayText4", "一個序號只能兌換一次。");
       BirthdayText5= inBundle.getString("BirthdayText5", "這是您的專屬禮物請不要提供給別人喔");
       copy= inBundle.getString("copy", "拷貝");
       Gift= inBundle.getString("Gift", "xxxxxxxxxx");
       Checknotshow= inBundle.getString("Checknotshow", "已兌換獎勵了，本月不再顯示");
       GiftName= inBundle.getString("GiftName", "TEST123456789");

    }

    /**
     * 將長寬放入view中
     */
    private void StartCount() {
        // Fills the banner sides and the dialog size from the default display's metrics in pixels.
        Bundle DisplayBundle;
        DisplayMetrics metrics = new DisplayMetrics();
        mAct.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The longer screen side is always passed first, so countbannerratio gets (long, short) in
        // either orientation.
        if (metrics.heightPixels > metrics.widthPixels) {
            DisplayBundle = NPResolutionCounter.countbannerratio("", metrics.heightPixels, metrics.widthPixels);
        } else {
            DisplayBundle = NPResolutionCounter.countbannerratio("", metrics.widthPixels, metrics.heightPixels);
        }

        //將短邊長邊各別放入
        bannershortside = DisplayBundle.getInt("bannershortside");
        // getInt returns 0 for a missing key; the dialog sizes would then be 0, and the
        // constructor would skip window sizing.
        bannerlongside = DisplayBundle.getInt("bannerlongside");
        Log.d("vip","bannershortside = "+ bannershortside+" , bannerlongside = "+bannerlongside);

        //判斷長短邊放入dialog長寬
        if (metrics.heightPixels > metrics.widthPixels) {
            // The dialog follows the real screen shape, not the orientation field. For example, on
            // a 1080×2340 portrait screen the width takes the short side and the height takes the
            // long side; in landscape the two are swapped.
            vip_dialog_Width = bannershortside;
            vip_dialog_Height = bannerlongside;
        } else {
            vip_dialog_Width = bannerlongside;
            vip_dialog_Height = bannershortside;
        }
    }

    /**
     * 生成最外層的排版
     */
    private void initMainUI() {
        // vipTitle is passed to NPToolUtils.adjustTvTextHeightSize as its text argument for every
        // label sized below.
        vipTitle = " 安安你好";
        baseRelativeLayout = null;
        // Each call builds a fresh view tree and repoints the layout fields at the new views;
        // setContentView at the end swaps out the previous tree.
        baseRelativeLayout = new RelativeLayout(mAct);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        baseRelativeLayout.setLayoutParams(lp);

        //全部變數的大Layout
        baseLinearLayout = null;
        baseLinearLayout = new LinearLayout(mAct);
        // The inner panel takes the dialog size from StartCount and is centered in the full-screen
        // root.
        RelativeLayout.LayoutParams linearlp = new RelativeLayout.LayoutParams(
                vip_dialog_Width, vip_dialog_Height);
        linearlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        baseLinearLayout.setLayoutParams(linearlp);
        baseLinearLayout.setOrientation(LinearLayout.VERTICAL);
        //判斷設定長短高寬的背景
        if(orientation==NP_LANDSCAPE_ORIENTATION){
            // The background is chosen from the orientation argument, not from the measured
            // screen.
            baseLinearLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"birthgift_bg_land"));
        }else if (orientation==NP_PORTRAIT_ORIENTATION){
            baseLinearLayout.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"birthgift_bg_port"));
        }
        baseRelativeLayout.addView(baseLinearLayout);

        //最上面那欄，包含右上角的按鈕
        RelativeLayout sc2 = new RelativeLayout(mAct);
        // The top bar is 2/11 of the short side high, e.g. 1100 → 200 px, with a 1100/30 = 36 px
        // gap below it.
        RelativeLayout.LayoutParams sc2lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannershortside*2/11);
        sc2lp.setMargins(0, 0, 0, bannershortside/30);
        sc2.setLayoutParams(sc2lp);
        baseLinearLayout.addView(sc2);

        //點叉叉
        final ImageButton clearBtn = new ImageButton(mAct);
        // The close button is a square of short side/14, pinned to the right edge and centered
        // vertically in the top bar.
        RelativeLayout.LayoutParams clearbtnlp = new RelativeLayout.LayoutParams(
                bannershortside/14, bannershortside/14);
        clearbtnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clearbtnlp.addRule(RelativeLayout.CENTER_VERTICAL);
        clearbtnlp.setMargins(0, 0, bannershortside/80, 0);
        clearBtn.setLayoutParams(clearbtnlp);
        clearBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct, "vip_clear"));
        sc2.addView(clearBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the checkbox is ticked (isRemindMonth is false), the stored birth year and
                // month are cleared and today's year and month are saved as strings.
                // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3, stored as "3".
                if (!isRemindMonth){
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH)+1;
                    LocalData.clearBirthYear(mAct);
                    LocalData.clearBirthMonth(mAct);
                    LocalData.saveBirthGiftYear(mAct,Integer.toString(year));
                    LocalData.saveBirthGiftMonth(mAct,Integer.toString(month));
                }
                // The dialog closes in both cases; the stored values change only when the box is
                // ticked.
                dismiss();
            }
        });

        //中間那欄，放主要的內文
        baseContentRelativeLayout = null;
        baseContentRelativeLayout = new RelativeLayout(mAct);
        LinearLayout.LayoutParams contentlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 makes the content area fill the height left under the top bar.
        contentlp.weight = 1;
        baseContentRelativeLayout.setLayoutParams(contentlp);
        baseLinearLayout.addView(baseContentRelativeLayout);

        baseContentRelativeLayout.addView(vipFirstPageContent());
        // setContentView comes last, once the whole tree is built, and replaces any tree set by an
        // earlier call.
        setContentView(baseRelativeLayout);
    }

    /**
     * Builds the page content from top to bottom: greeting, gift row (title, code, copy button),
     * notice text and the checkbox row. It returns a new LinearLayout; its only side effect on
     * fields is reassigning checkBoxImage.
     */
    private ViewGroup vipFirstPageContent() {
        LinearLayout linearcontent = new LinearLayout(mAct);
        RelativeLayout.LayoutParams linearcontentlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearcontentlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearcontent.setLayoutParams(linearcontentlp);
        linearcontent.setOrientation(LinearLayout.VERTICAL);

        LinearLayout scontent2 = new LinearLayout(mAct);
        LinearLayout.LayoutParams scontent2lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scontent2lp.weight = 1;
        scontent2.setLayoutParams(scontent2lp);
        scontent2.setOrientation(LinearLayout.VERTICAL);
        linearcontent.addView(scontent2);

        //生日禮物文字
        TextView sc2tv1 = new TextView(mAct);
        LinearLayout.LayoutParams sc2tv1lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sc2tv1lp.setMargins(0, bannershortside/40, 0, bannershortside/50);
        sc2tv1.setLayoutParams(sc2tv1lp);
        // The params object is changed after setLayoutParams, but it is the same instance, so the
        // change still applies at layout time.
        sc2tv1lp.gravity = Gravity.CENTER;
        sc2tv1.setGravity(Gravity.CENTER);
        //放生日禮物內容
        sc2tv1.setText(BirthdayText1+"\n"+BirthdayText2+GiftName);
        sc2tv1.setTextColor(Color.parseColor("#000000"));
        // The 55 sp size is overwritten by the pixel size set just below; it only gives the view a
        // starting size before measuring.
        sc2tv1.setTextSize(55);
        sc2tv1.setTypeface(Typeface.DEFAULT_BOLD);

        // The pixel size computed for a short side/14 line height is reused for the gift code and
        // the gift title, so all three texts share one size.
        float aria = NPToolUtils.adjustTvTextHeightSize(sc2tv1, bannershortside/14, vipTitle);
        sc2tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, aria);

        scontent2.addView(sc2tv1);

        //包含生日禮物標題與生日禮物碼
        RelativeLayout giftGroup=new RelativeLayout(mAct);
        // The gift row is short side/8 high; portrait raises it to short side/2 so the title fits
        // above the code, e.g. 1080 → 135 px vs 540 px.
        LinearLayout.LayoutParams giftRLlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannershortside/8);
        //判斷長短邊去切高
        if (orientation==NP_PORTRAIT_ORIENTATION){
            giftRLlp.height=bannershortside/2;
        }
        giftGroup.setLayoutParams(giftRLlp);
        scontent2.addView(giftGroup);

        //生日禮物碼外層按鈕
        FrameLayout giftCodeBtn=new FrameLayout(mAct);
        // A generated id is needed because the title and copy button are placed relative to this
        // frame with LEFT_OF, RIGHT_OF and ABOVE rules.
        giftCodeBtn.setId(FrameLayout.generateViewId());
        giftCodeBtn.setBackgroundResource(NPToolUtils.getIDFromDrawable(mAct,"vip_btn"));
        RelativeLayout.LayoutParams giftCodeBtnLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftCodeBtnLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        giftCodeBtn.setLayoutParams(giftCodeBtnLP);
        giftGroup.addView(giftCodeBtn);

        //生日禮物碼 要加入裡面去
        final TextView giftCodeSc2tv3 = new TextView(mAct);
        // The code text cannot take focus; copying is done only through the copy button.
        giftCodeSc2tv3.setFocusable(false);
        giftCodeSc2tv3.setFocusableInTouchMode(false);
        giftCodeSc2tv3.setTextColor(Color.parseColor("#2E2E2E"));
        giftCodeSc2tv3.setBackground(null);
        FrameLayout.LayoutParams giftCodeSc2tv3lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftCodeSc2tv3lp.gravity=Gravity.CENTER;
        giftCodeSc2tv3lp.setMargins(bannershortside/60, 0, bannershortside/60, 0);
        giftCodeSc2tv3.setLayoutParams(giftCodeSc2tv3lp);
        // Single line keeps the code on one row inside its background frame.
        giftCodeSc2tv3.setSingleLine(true);
        giftCodeSc2tv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, aria);
        giftCodeSc2tv3.setText(Gift);
        giftCodeBtn.addView(giftCodeSc2tv3);

        //生日禮物標題文字
        TextView giftTitleTv=new TextView(mAct);
        giftTitleTv.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams giftTitleTvLp= new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //判斷長短邊放置為止，橫符合在左邊，直符合在上面
        if (orientation==NP_LANDSCAPE_ORIENTATION){
            // Landscape places title, code and copy button in one row; portrait places the title
            // above the code.
            giftTitleTvLp.addRule(RelativeLayout.LEFT_OF,giftCodeBtn.getId());
            giftTitleTvLp.addRule(RelativeLayout.CENTER_VERTICAL);
            giftTitleTvLp.setMargins(0, 0, bannershortside/60, 0);
        }else if (orientation==NP_PORTRAIT_ORIENTATION){
            giftTitleTvLp.setMargins(0,0,0,bannershortside/60);
            giftTitleTvLp.addRule(RelativeLayout.ABOVE,giftCodeBtn.getId());
            giftTitleTvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        giftTitleTv.setLayoutParams(giftTitleTvLp);
        giftTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, aria);
        giftTitleTv.setText(GiftTitle);
        giftGroup.addView(giftTitleTv);

        //複製按鈕
        Button copybtn = new Button(mAct);
        // The copy button is long side/11 wide and short side/10 high.
        RelativeLayout.LayoutParams copybtnlp = new RelativeLayout.LayoutParams(
                bannerlongside/11, bannershortside/10);
        //複製按鈕放在禮物碼右邊
        if (orientation==NP_LANDSCAPE_ORIENTATION){
            copybtnlp.addRule(RelativeLayout.RIGHT_OF,giftCodeBtn.getId());
            copybtnlp.addRule(RelativeLayout.CENTER_VERTICAL);
            copybtnlp.setMargins(bannershortside/60, 0, bannershortside/60, 0);
        }else if (orientation==NP_PORTRAIT_ORIENTATION){
            copybtnlp.setMargins(0, 0, 0, bannershortside/60);
            copybtnlp.addRule(RelativeLayout.RIGHT_OF,giftCodeBtn.getId());
            copybtnlp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        // This call replaces the margins set in either branch, so both orientations end with a
        // left margin of short side/90 and a right margin of short side/60 (12 px and 18 px at
        // 1080).
        copybtnlp.setMargins(bannershortside/90, 0, bannershortside/60, 0);
        copybtn.setLayoutParams(copybtnlp);
        copybtn.setPadding(0,0,0,0);
        // As with the greeting, this sp size is replaced two lines down by a pixel size fitted to
        // short side/16.
        copybtn.setTextSize(42);
        copybtn.setBackground(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "btn_click_vip")));
        copybtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, NPToolUtils.adjustTvTextHeightSize(copybtn, bannershortside/16, vipTitle));
        copybtn.setTextColor(Color.WHITE);
        copybtn.setText(copy);
        copybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按下後，呼叫複製功能
                if (giftCodeSc2tv3.getText().toString().compareTo("") != 0 || giftCodeSc2tv3.getText().toString().length() != 0) {
                    copyToClipboard("GiftCopy", giftCodeSc2tv3.getText().toString());
                }
            }
        });
        giftGroup.addView(copybtn);

        //灰底級以下內容
        LinearLayout sc2bg2tag = new LinearLayout(mAct);
        sc2bg2tag.setId(LinearLayout.generateViewId());
        LinearLayout.LayoutParams sc2bg2taglp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The notice block gets short side/90 above and below.
        sc2bg2taglp.setMargins(0, bannershortside/90, 0, bannershortside/90);
        sc2bg2taglp.gravity = Gravity.CENTER;
        sc2bg2tag.setLayoutParams(sc2bg2taglp);
        scontent2.addView(sc2bg2tag);

        //序號兌換說明文字
        TextView scbg2tv1 = new TextView(mAct);
        LinearLayout.LayoutParams scbg2tv1lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scbg2tv1lp.setMargins(bannershortside/120, bannershortside/90, bannershortside/120, bannershortside/60);
        scbg2tv1.setLayoutParams(scbg2tv1lp);
        scbg2tv1.setGravity(Gravity.CENTER);
        scbg2tv1lp.gravity = Gravity.CENTER;

        scbg2tv1.setText(BirthdayText4+"\n"+BirthdayText5);
        scbg2tv1.setTextColor(Color.parseColor("#000000"));
        scbg2tv1.setTextSize(45);
        scbg2tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, NPToolUtils.adjustTvTextHeightSize(scbg2tv1, bannershortside/14, vipTitle));
        scbg2tv1.setTypeface(Typeface.DEFAULT_BOLD);
        sc2bg2tag.addView(scbg2tv1);

        //checkbox的layout，底下checkImageView
        LinearLayout sc2bg2 = new LinearLayout(mAct);
        LinearLayout.LayoutParams sc2bg2lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannershortside/8);
        sc2bg2.setLayoutParams(sc2bg2lp);
        sc2bg2.setOrientation(LinearLayout.HORIZONTAL);
        sc2bg2.setGravity(Gravity.CENTER);
        sc2bg2lp.gravity = Gravity.CENTER;
        sc2bg2.setClickable(true); // 整個區塊都可以點選
        // Each tap on the row flips isRemindMonth and swaps the checkbox image between ticked and
        // unticked.
        sc2bg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判斷點擊後checkbox的圖式與變數
                if (isRemindMonth) {
                    // checkBoxImage is read when the tap happens, so it refers to the image view
                    // created further down in this build.
                    checkBoxImage.setImageDrawable(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "vipcheckbox_tick")));
                    isRemindMonth = false;
                } else {
                    checkBoxImage.setImageDrawable(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "vipcheckbox")));
                    isRemindMonth = true;
                }
            }
        });
        scontent2.addView(sc2bg2);

        //checkbox
        checkBoxImage = null;
        // A new image view is created on every build and starts unticked; the field is repointed
        // so the row's click handler updates this one.
        checkBoxImage = new ImageView(mAct);
        checkBoxImage.setImageDrawable(mAct.getResources().getDrawable(NPUtil.getIDFromDrawable(mAct, "vipcheckbox")));
        LinearLayout.LayoutParams checkBoxImagelp = new LinearLayout.LayoutParams(
                bannershortside/15, bannershortside/15);
        checkBoxImage.setLayoutParams(checkBoxImagelp);
        sc2bg2.addView(checkBoxImage);

        //checkbox文字
        TextView scbg2tv2 = new TextView(mAct);
        LinearLayout.LayoutParams scbg2tv2lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scbg2tv2lp.setMargins(bannershortside/40, 0, 0, 0);
        scbg2tv2.setLayoutParams(scbg2tv2lp);
        // The checkbox label is fitted to short side/12, larger than the notice text's short
        // side/14.
        scbg2tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, NPToolUtils.adjustTvTextHeightSize(scbg2tv2, bannershortside/12, vipTitle));
        scbg2tv2.setTextColor(Color.parseColor("#2E2E2E"));

        scbg2tv2.setGravity(Gravity.CENTER);
        scbg2tv2lp.gravity = Gravity.CENTER;
        scbg2tv2.setTypeface(Typeface.DEFAULT_BOLD);
        scbg2tv2.setText(Checknotshow);

        sc2bg2.addView(scbg2tv2);

        return linearcontent;
    }


    /**
     * 按下複製後的動作
     */
    private void copyToClipboard(String label, String text) {
        // Below API 11, the legacy android.text ClipboardManager takes plain text; from API 11 on,
        // a labelled ClipData becomes the primary clip.
        if (Build.VERSION.SDK_INT < 11) {
            ClipboardManager clipboard = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        }

        // The clipboard is read back to decide which toast to show: empty means copy_err, anything
        // else means copy_success.
        if (copyFromClipboard().length() == 0) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "copy_err"), Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        } else {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(mAct, NPUtil.getStringFromXml(mAct, "copy_success"), Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        }
    }

    /**
     * 讀取剪貼簿內容
     */
    private String copyFromClipboard() {
        // Reads the clipboard as a string. One branch joins the text of every item in the primary
        // clip; the other returns getText().
        if (Build.VERSION.SDK_INT < 11) {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            StringBuffer sb = new StringBuffer();
            // Each item's text is appended in order; a clip with no items gives "".
            for (int i = 0; i < clip.getPrimaryClip().getItemCount(); i++) {
                sb.append(clip.getPrimaryClip().getItemAt(i).getText());
            }
            return sb.toString();
        } else {
            ClipboardManager clip = (ClipboardManager) mAct.getSystemService(Context.CLIPBOARD_SERVICE);
            return clip.getText().toString();
        }
    }
}
