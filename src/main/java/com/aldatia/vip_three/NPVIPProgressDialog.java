package com.aldatia.vip_three;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;

import com.aldatia.toollist_three.tool.NPToolUtils;

/**
 * The spinner shown over the VIP pages while a binding request runs (the twin of
 * NPPayProgressDialog, built in code with the tool list's progress drawable).
 */
public class NPVIPProgressDialog extends Dialog {

    public NPVIPProgressDialog(Context context) {
        super(context);
    }

    public static NPVIPProgressDialog createDialog(Context context) {
        NPVIPProgressDialog dialog = new NPVIPProgressDialog(context);
        // Must come before setContentView, which Android requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        // The progress drawable is looked up by resource name at runtime.
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(NPToolUtils.getIDFromDrawable(context, "toollsit_progress_round")));
        dialog.setContentView(progressBar);
        // The transparent background hides the dialog frame, so only the spinner shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }
}
