/*
 * Shows a full-screen translucent dialog with a title, a confirm button and an optional cancel
 * button, sized in dp. The constructor stores the texts and the size, and it picks a style from
 * whether the cancel text is empty. `onCreate` calls `init`, which inflates the layout and hides
 * the cancel button for style 0. `init` then wires both buttons to one listener class that
 * forwards taps to the `ClickListenerInterface` given to `setClicklistener`. It also converts the
 * dp size to pixels with the screen density.
 */
package com.aldatia.toollist_three.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldatia.authclient_three.R;

public class NPConfirmDialog extends Dialog {

    private Context context;
    private int width, height;
    private String confirmButtonText, cacelButtonText;
    private ClickListenerInterface clickListenerInterface;
    private String title;
    private float density;
    /**
     * 0 shows only the confirm button and 1 also shows cancel; it is fixed in the constructor and
     * read once in `init`.
     */
    private int dialogstyle = 0;

    public interface ClickListenerInterface {

        public void doConfirm();

        public void doCancel();
    }

    public NPConfirmDialog(Context context, String title, String confirmButtonDialogText, String cacelButtonDialogText,
                           int width, int height) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.title = title;
        this.height = height;
        this.width = width;

        density = getDensity(context);
        confirmButtonText = confirmButtonDialogText;
        cacelButtonText = cacelButtonDialogText;

        // The cancel text must not be null, since `equals` is called on it; pass "" to get a
        // dialog with only the confirm button.
        if (cacelButtonText.equals("")) {
            dialogstyle = 0;
        } else {
            dialogstyle = 1;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.np_confirm_dialog, null);
        setContentView(view);

        TextView np_txt_title = (TextView) view.findViewById(R.id.title);
        TextView tv_confirm = (TextView) view.findViewById(R.id.confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);

        // `GONE` rather than `INVISIBLE`, so the hidden cancel button takes no room in the layout.
        if (dialogstyle == 0) {
            tv_cancel.setVisibility(View.GONE);
        } else {
            tv_cancel.setVisibility(View.VISIBLE);
        }

        np_txt_title.setText(title);
        tv_confirm.setText(confirmButtonText);
        tv_cancel.setText(cacelButtonText);

        tv_confirm.setOnClickListener(new clickListener());
        tv_cancel.setOnClickListener(new clickListener());

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        context.getResources().getDisplayMetrics(); // 获取屏幕解析度
        // `width` and `height` are in dp; for example, 300 at density 2.0 gives a 600-pixel
        // window, with the fraction cut off by the int cast.
        lp.width = (int) (width * density); // 定义宽度
        lp.height = (int) (height * density);
        dialogWindow.setAttributes(lp);
    }


    /**
     * This must be called before the user taps a button, because `onClick` calls the stored
     * interface directly.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * A separate instance is made for each button, but both go through the same id check, so only
     * the confirm and cancel ids cause a callback.
     */
    private class clickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.confirm) {
                clickListenerInterface.doConfirm();
            } else if (id == R.id.cancel) {
                clickListenerInterface.doCancel();
            }
        }
    }

    /**
     * This is the display scale factor, 1.0 at the 160 dpi baseline, and it is used to turn dp
     * into pixels.
     */
    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

}
