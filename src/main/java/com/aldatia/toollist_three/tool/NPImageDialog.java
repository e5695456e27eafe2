/*
 * Shows a bitmap in a dialog with a button that closes it. The five-argument constructor places
 * the window at `x`, `y` with an animation and a background color, and it keeps the bitmap.
 * `onCreate` inflates the layout, puts the bitmap into the image view and makes the button dismiss
 * the dialog. The other constructors leave `bms` null, so they show an empty image view. `show`
 * turns on cancel-on-outside-touch each time the dialog appears.
 */
package com.aldatia.toollist_three.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.aldatia.authclient_three.R;

public class NPImageDialog extends Dialog {
    private Window window = null;
    private Button img_cancel;
    private String urlpath;
    private Bitmap bms;


    /**
     * This is static, so one instance is shared by every dialog of this class.
     */
    public static NPBitmapUtils npBitmapUtils;

    public NPImageDialog(Context context) {
        super(context);
    }


    public NPImageDialog(Context context, int theme, int x, int y, Bitmap bms) {
        super(context, theme);
        // The window already exists after the `Dialog` constructor, so it can be positioned here,
        // before `onCreate` runs.
        windowDeploy(x, y);
        this.bms = bms;
    }

    public NPImageDialog(Context context, boolean flag,
                         DialogInterface.OnCancelListener listener) {
        super(context, flag, listener);
    }

    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.np_imageview_dialog, null);
        iv = (ImageView) view.findViewById(R.id.imageview_head_big);
        img_cancel = (Button) view.findViewById(R.id.img_cancel);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The image view is at least 300 by 300 pixels, even for a smaller bitmap.
        iv.setMinimumWidth(300);
        iv.setMinimumHeight(300);
        iv.setImageBitmap(bms);
        setContentView(view);

        super.onCreate(savedInstanceState);
    }

    public void windowDeploy(int x, int y) {
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.image_dialog);
        WindowManager.LayoutParams wl = window.getAttributes();
        // `x` and `y` are offsets that the window manager applies according to the window's
        // gravity.
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
    }

    @Override
    public void show() {
        // Touching outside the dialog cancels it; this is set again on every `show`.
        setCanceledOnTouchOutside(true);
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


}
