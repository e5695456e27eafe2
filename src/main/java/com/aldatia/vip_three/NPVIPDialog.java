package com.aldatia.vip_three;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.aldatia.auth.util.NPGameInfo;
import com.aldatia.toollist_three.tool.NPResolutionCounter;
import com.aldatia.toollist_three.tool.NPToolUtils;
import com.aldatia.toollist_three.view.NPVIPBindingPage;

/**
 * The VIP dialog the game opens: a window sized from the screen (as NPBDGiftDialog) holding the
 * VIP binding page, whose close button closes it. It answers OnVIPBindingListener once: 1 with
 * the server's message when a phone is bound (the page then hands the VIP reward to
 * NPGameInfo.toollistVIPListener), 0 when it is closed without a binding.
 */
public class NPVIPDialog extends Dialog {
    public static int NP_LANDSCAPE_ORIENTATION = 2;
    public static int NP_PORTRAIT_ORIENTATION = 1;

    public interface OnVIPBindingListener {
        void onEvent(int code, String message);
    }

    private final OnVIPBindingListener mlistener;
    /**
     * The page's answer and the back key's cancel can both fire, and this flag lets only the first
     * reach the listener.
     */
    private boolean isAnswered = false;
    private int vip_dialog_Width = -1;
    private int vip_dialog_Height = -1;
    private int bannershortside = -1;
    private int bannerlongside = -1;

    public NPVIPDialog(@NonNull final Activity act, int orientation, final OnVIPBindingListener listener) {
        super(act, android.R.style.Theme_Holo_Light);
        mlistener = listener;
        // StartCount must run first: the page built below and the window size set at the end both
        // read the banner sides, which are -1 until then.
        StartCount(act);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        NPVIPBindingPage page = new NPVIPBindingPage(act, orientation, bannershortside, bannerlongside,
                NPToolUtils.getStringFromXml(act, "np_vip_dialog_title"), NPGameInfo.toollistVIPListener,
                new NPVIPBindingPage.OnBindingWindowsStateListener() {
                    @Override
                    public void onEvent(int code, String msg) {
                        // 899: bound; 0: the close button
                        answer(code == 899 ? 1 : 0, msg);
                        // dismiss() does not call the OnCancelListener, so this answer is the only
                        // one the listener gets on this path.
                        dismiss();
                    }
                }, false, true);
        setContentView(page.createBindingView());
        // the back key closes it too
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(0, "close windows");
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = vip_dialog_Width;
        lp.height = vip_dialog_Height;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.4f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Pans the window so the focused phone or code field stays visible above the soft
        // keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void answer(int code, String message) {
        if (isAnswered) return;
        isAnswered = true;
        if (mlistener != null) mlistener.onEvent(code, message);
    }

    /** The banner sides of the screen, as the tool list counts them; the dialog takes the banner. */
    private void StartCount(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int longSide = Math.max(metrics.heightPixels, metrics.widthPixels);
        int shortSide = Math.min(metrics.heightPixels, metrics.widthPixels);
        Bundle size = NPResolutionCounter.countbannerratio("", longSide, shortSide);
        bannershortside = size.getInt("bannershortside");
        bannerlongside = size.getInt("bannerlongside");
        // The dialog follows the screen's shape. For example, a 1080x1920 portrait screen gets the
        // banner's short side as width and its long side as height.
        if (metrics.heightPixels > metrics.widthPixels) {
            vip_dialog_Width = bannershortside;
            vip_dialog_Height = bannerlongside;
        } else {
            vip_dialog_Width = bannerlongside;
            vip_dialog_Height = bannershortside;
        }
    }
}
