package com.aldatia.niceplaygb;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A message with one confirm button (layout custom_dialog of the host app, looked up by name).
 * The confirm listener decides what follows; the dialog does not close itself.
 */
public class NPGBCustomDialogV3 extends Dialog {

    private TextView textContent;
    private View btnConfirm;

    public NPGBCustomDialogV3(Activity activity) {
        super(activity);
        // This must come before setContentView, because requesting a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String pkg = activity.getPackageName();
        // An unknown name yields id 0, so every one of these names must exist in the host package.
        setContentView(activity.getResources().getIdentifier("custom_dialog", "layout", pkg));
        textContent = (TextView) findViewById(activity.getResources().getIdentifier("text_content", "id", pkg));
        btnConfirm = findViewById(activity.getResources().getIdentifier("btn_confirm", "id", pkg));
    }

    public void setMessage(String message) {
        textContent.setText(message);
    }

    public void setCustomDialogConfirmListener(View.OnClickListener listener) {
        // If the dialog should close, the listener has to dismiss it itself.
        btnConfirm.setOnClickListener(listener);
    }
}
