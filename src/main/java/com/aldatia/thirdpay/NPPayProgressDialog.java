/*
 * Builds a centered progress dialog whose layout, views, style and spinner drawable are found by
 * resource name at runtime, so the host app must supply those resources. createDialog stores the
 * ids and the newest instance in static fields that all instances share, and setMessage and
 * setTitile return that stored instance rather than this. The spinner animation is started again
 * each time the dialog window's focus changes.
 */
package com.aldatia.thirdpay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

public class NPPayProgressDialog extends Dialog {

    private ImageView imageView;
    private static NPPayProgressDialog payProgressDialog = null;
    /**
     * getIdentifier returns 0 for a missing resource, and these ids stay 0 until createDialog
     * runs.
     */
    private static int layout_id = 0;
    private static int image_id = 0;
    private static int txt_id = 0;
    private static int style_id = 0;
    private static int animation_id = 0;

    private Context context = null;
    public NPPayProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NPPayProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static NPPayProgressDialog createDialog(Context context){

        layout_id = context.getResources().getIdentifier("custom_progressdialog", "layout", context.getPackageName());
        image_id = context.getResources().getIdentifier("loadingImageView", "id", context.getPackageName());
        txt_id = context.getResources().getIdentifier("id_tv_loadingmsg", "id", context.getPackageName());
        style_id = context.getResources().getIdentifier("PayProgressDialog", "style", context.getPackageName());
        animation_id = context.getResources().getIdentifier("iap_progress_round", "drawable", context.getPackageName());
        payProgressDialog = new NPPayProgressDialog(context, style_id);
        payProgressDialog.setContentView(layout_id);


        // Centers the dialog's own window; this is set after setContentView and before the dialog
        // is shown.
        payProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return payProgressDialog;

    }

    /**
     * Requires the image view to exist and the named drawable to be an AnimationDrawable, or
     * findViewById's result or the cast will throw.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){

        if (payProgressDialog == null){
            return;
        }
        ImageView imageView = (ImageView) findViewById(image_id);
        imageView.setBackgroundResource(animation_id);

        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();

        animationDrawable.start();
    }

    public NPPayProgressDialog setTitile(String strTitle){
        return payProgressDialog;
    }

    /**
     * Sets the text only when the layout has the message view, and returns the last dialog built
     * by createDialog.
     */
    public NPPayProgressDialog setMessage(String strMessage){
        TextView tvMsg = (TextView)findViewById(txt_id);
        if (tvMsg != null){
            tvMsg.setText(strMessage);
        }
        return payProgressDialog;
    }
}
