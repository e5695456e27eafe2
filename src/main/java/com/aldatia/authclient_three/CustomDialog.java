/*
 * Builds a dialog entirely in code, with no XML layout. It has a header row (back button, title,
 * close button), a content text, and extra sections chosen by an integer button type. The expected
 * call order is: construct; set size and alignment; call setDialogContentView, which builds the
 * view tree and sizes the window; then call the text setters. The text setters write into views
 * that exist only after that build and only for the matching type. Button clicks are forwarded to
 * whichever listener is set when the click happens, and a null listener turns the click into a
 * no-op.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;

public class CustomDialog extends Dialog {

    /**
     * Every click handler in this class only forwards the clicked view to its listener. None of
     * them dismisses the dialog, so a listener has to do that itself if needed.
     */
    public interface onLeftListener {
        void onClick(View view);
    }

    public interface onCenterListener {
        void onClick(View view);
    }

    public interface onRightListener {
        void onClick(View view);
    }

    public interface onBackListener {
        void onClick(View view);
    }

    public interface onCancelListener {
        void onClick(View view);
    }

    /**
     * Receives the text typed into the token field. It is called only while that text is exactly
     * 12 characters long.
     */
    public interface onConfirmListener {
        void onClick(View view, String npToken);
    }

    /**
     * Used as the context for every view built in dialogUI and for resolving drawable and string
     * resource names through NPUtil.
     */
    private Activity mAct;

    /**
     * The token field and the confirm button are created only for button type 3 and stay null for
     * every other type.
     */
    private EditText inputTokenEt;

    private Button confirmBtn;

    /**
     * Left and right buttons exist only for types 2 and 10, and the center button only for types
     * 1, -1, -2 and 9. The matching text setters throw NullPointerException for any other type.
     */
    private Button leftImageButton;

    private Button rightImageButton;

    private Button centerImageButton;

    private int buttonWidth;

    private int buttonHeight;

    private TextView tv;

    /**
     * timeTv and tokenTv are created only for type 4. psTv is created for types 3 and 4.
     */
    private TextView timeTv;

    private TextView tokenTv;

    private TextView psTv;

    private TextView titleTextView;

    /**
     * Requested window size in dp, converted to pixels in setDialogContentView. A zero or negative
     * value in either one leaves the window's own layout size in place.
     */
    private int height;

    private int width;

    /**
     * Pixels per dp for this display, for example 2.0 on a 320 dpi screen. Every dp value below is
     * multiplied by it and truncated to int.
     */
    private float density;

    /**
     * Drawable resource names, resolved to ids through NPUtil.getIDFromDrawable when dialogUI
     * builds the views.
     */
    private String dialogBg = "bg_horizontal";

    private String buttonBg = "btn_horizontal";

    private String cancelBg = "btn_close";

    private String backBg = "btn_back";

    private String noneBackBg = "none";

    private String editBg = "input";

    /**
     * confirm1 is shown on the confirm button once the token is complete, and confirm2 is shown
     * otherwise, including at the start.
     */
    private String confirm1 = "btn_confirm";

    private String confirm2 = "btn_confirm2";

    private String tokenBg = "input";

    /**
     * Selects the layout variant in dialogUI. Type 3 adds a token input row, type 4 adds token and
     * time rows, types 1, -1, -2 and 9 add one center button, and types 2 and 10 add a left and
     * right pair. Types 1, 9 and 10 also change the header buttons.
     */
    private int buttonType = 0;

    /**
     * True only while the token field holds exactly 12 characters. It gates the confirm click.
     */
    private boolean isConfirm = false;

    /**
     * -1 and -2 keep the default content gravity. Any other value is passed to setGravity as a
     * Gravity flag.
     */
    private int align = -1;

    private int npOrientation = 0;

    private onLeftListener leftListener;

    private onCenterListener centerListener;

    private BitmapDrawable ob6;

    private BitmapDrawable ob7;

    private static int default_width = 300;

    private static int default_height = 200;

    private onRightListener rightListener;

    private onBackListener backListener;

    private onCancelListener cancelListener;

    private onConfirmListener confirmListener;

    /**
     * Width and height are in dp and are applied only later, by setDialogContentView. The title
     * bar is removed, and taps outside the window do not dismiss the dialog.
     */
    public CustomDialog(Activity activity, int WidthDp, int HeightDp, int Theme) {
        super(activity, Theme);
        this.mAct = activity;
        this.height = HeightDp;
        this.width = WidthDp;
        density = getDensity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the whole view tree for the given type, so the layout-affecting setters (size,
     * alignment) must be called before this and the text setters after it. Calling it again
     * rebuilds the views and replaces every view field.
     */
    public CustomDialog setDialogContentView(int buttonType) {
        this.buttonType = buttonType;
        setContentView(dialogUI(mAct));
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: width 300, height 200 at density 1.5 gives a 450 x 300 pixel window. If either
        // size is zero, the window keeps its default size.
        if (width > 0 && height > 0) {
            lp.width = (int) (width * density);
            lp.height = (int) (height * density);
        }
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        return this;
    }

    public CustomDialog setOrientation(int orientation) {
        this.npOrientation = orientation;
        return this;
    }

    /**
     * Controls dismissal with the back key. Dismissal by touching outside was already turned off
     * in the constructor.
     */
    public CustomDialog setDialogCancelable(boolean setCancelable) {
        this.setCancelable(setCancelable);
        return this;
    }

    /**
     * dialogUI and setDialogContentView are the only readers, so this has no effect after the
     * content view is built.
     */
    public CustomDialog setWidthHeight(int WidthDp, int HeightDp) {
        this.width = WidthDp;
        this.height = HeightDp;
        return this;
    }

    public CustomDialog setButtonWidthHeight(int ButtonWidthDp, int HeightDp) {
        this.buttonWidth = ButtonWidthDp;
        this.buttonHeight = HeightDp;
        return this;
    }

    /**
     * Read only while the content text view is being built, so it must precede
     * setDialogContentView.
     */
    public CustomDialog setContentAlign(int Align) {
        this.align = Align;
        return this;
    }

    /**
     * Listener fields are read at click time, so a listener may be set before or after the view is
     * built and replaced at any time.
     */
    public CustomDialog setLeftListener(onLeftListener leftlistener) {
        this.leftListener = leftlistener;
        return this;
    }

    public CustomDialog setCenterListener(onCenterListener centerlistener) {
        this.centerListener = centerlistener;
        return this;
    }

    public CustomDialog setRightListener(onRightListener rightlistener) {
        this.rightListener = rightlistener;
        return this;
    }

    public CustomDialog setBackListener(onBackListener cancellistener) {
        this.backListener = cancellistener;
        return this;
    }

    public CustomDialog setCancelListener(onCancelListener cancellistener) {
        this.cancelListener = cancellistener;
        return this;
    }

    public CustomDialog setConfirmListener(onConfirmListener confirmlistener) {
        this.confirmListener = confirmlistener;
        return this;
    }

    private float getDensity(Context context) {
        // DisplayMetrics.density is the pixels-per-dp factor, 1.0 on a 160 dpi screen.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * This overload takes a String and writes to the custom title view, not the window title,
     * which was removed. It needs setDialogContentView first.
     */
    public CustomDialog setTitle(String title) {
        titleTextView.setText(title);
        return this;
    }

    public CustomDialog setContent(String content) {
        tv.setText(content);
        return this;
    }

    /**
     * Valid only for types 3 and 4, the only ones that create psTv.
     */
    public CustomDialog setPsTxt(String Txt) {
        psTv.setText(Txt);
        return this;
    }

    /**
     * tokenTv and timeTv exist only for type 4.
     */
    public CustomDialog setTokenTxt(String Txt) {
        tokenTv.setText(Txt);
        return this;
    }

    public CustomDialog setTimeTv(String Txt) {
        timeTv.setText(Txt);
        return this;
    }

    /**
     * A size of 0 keeps the preset text size (10 sp for left and right, 11 sp for center). Any
     * other value is applied in sp.
     */
    public CustomDialog setLeftButtonTxt(String str, int size) {
        leftImageButton.setText(str);
        if (size != 0) {
            leftImageButton.setTextSize(size);
        }
        return this;
    }

    public CustomDialog setRightButtonTxt(String str, int size) {
        rightImageButton.setText(str);
        if (size != 0) {
            rightImageButton.setTextSize(size);
        }
        return this;
    }

    public CustomDialog setCenterButtonTxt(String str, int size) {
        centerImageButton.setText(str);
        if (size != 0) {
            centerImageButton.setTextSize(size);
        }
        return this;
    }

    /**
     * Stacks everything vertically inside one LinearLayout that fills a RelativeLayout carrying
     * the dialog background. Rows are added in screen order: header, content, then the
     * type-specific sections.
     */
    private View dialogUI(Activity act) {
        RelativeLayout myView = new RelativeLayout(act);
        myView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        myView.setBackgroundResource(
                NPUtil.getIDFromDrawable(mAct, dialogBg));

        // Plain pixels, not multiplied by density.
        myView.setMinimumHeight(100);
        LinearLayout linear = new LinearLayout(act);
        linear.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        linear.setOrientation(LinearLayout.VERTICAL);
        myView.addView(linear);

        LinearLayout layout1 = new LinearLayout(act);
        LinearLayout.LayoutParams layout1Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Example: at density 1.5 the header row gets 18 px side margins and a 15 px top margin.
        layout1Params.setMargins((int) (12 * density), (int) (10 * density),
                (int) (12 * density), 0);

        layout1.setLayoutParams(layout1Params);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        linear.addView(layout1);

        /* back btn */
        Button back_btn = new Button(act);
        LinearLayout.LayoutParams buttonParams2 = new LinearLayout.LayoutParams(
                (int) (30 * density), (int) (30 * density));
        buttonParams2.rightMargin = 2;
        buttonParams2.gravity = Gravity.CENTER_HORIZONTAL;

        // Types 1, 9 and 10 show the "none" drawable instead of the back icon. The button keeps
        // its 30 dp slot either way, so the title stays centered.
        if (buttonType != 1 && buttonType != 10 && buttonType != 9) {
            back_btn.setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, backBg));

        } else {
            back_btn.setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, noneBackBg));

        }
        back_btn.setLayoutParams(buttonParams2);
        layout1.addView(back_btn);

        // Type 9 still gets a click handler on its back slot. Types 1 and 10 get none, so a click
        // there does nothing.
        if (buttonType != 1 && buttonType != 10) {
            back_btn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (backListener != null)
                                backListener.onClick(v);
                        }
                    });
        }

        /** title */
        titleTextView = new TextView(act);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 makes the title take all the width left between the two 30 dp header buttons.
        titleParams.weight = 1;
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setLayoutParams(titleParams);
        titleTextView.setTextColor(Color.BLACK);
        layout1.addView(titleTextView);

        /* close btn */
        Button cel_btn = new Button(act);
        LinearLayout.LayoutParams buttonParams7 = new LinearLayout.LayoutParams(
                (int) (30 * density), (int) (30 * density));
        buttonParams7.rightMargin = 2;
        buttonParams7.gravity = Gravity.CENTER_HORIZONTAL;
        // Types 9 and 10 show the "none" drawable in the close slot. Its click handler is attached
        // for every type.
        if (buttonType != 10 && buttonType != 9) {
            cel_btn.setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, cancelBg));

        } else {
            cel_btn.setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, noneBackBg));

        }
        cel_btn.setLayoutParams(buttonParams7);
        layout1.addView(cel_btn);
        cel_btn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null)
                            cancelListener.onClick(v);
                    }
                });

        /** content */
        tv = new TextView(act);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Types below 3 (0, 1, 2, -1, -2), plus 9 and 10, give the content weight 1, so it fills
        // the vertical space between the header and the bottom buttons.
        if (buttonType < 3 || buttonType == 10 || buttonType == 9) {
            layoutParams.weight = 1;
        }
        if (buttonType == 0) {
            layoutParams.setMargins((int) (20 * density), 0, (int) (20 * density),
                    (int) (25 * density));
        }
        // Type 3 uses smaller 11 sp content text and a 6 dp gap above the token row. Every other
        // type gets no bottom margin.
        if (buttonType == 3) {
            tv.setTextSize(11);
            layoutParams.setMargins((int) (20 * density), 0, (int) (20 * density),
                    (int) (6 * density));
        } else {
            layoutParams.setMargins((int) (20 * density), 0, (int) (20 * density), 0);
        }
        if (align == -1 || align == -2) {
            tv.setGravity(Gravity.LEFT);
            tv.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            tv.setGravity(align);
        }
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(Color.BLACK);
        linear.addView(tv);

        // Type 3 adds a row with a 12-character token field and a confirm button, then a note line
        // (psTv) below it.
        if (buttonType == 3) {
            LinearLayout layoutToken = new LinearLayout(act);
            LinearLayout.LayoutParams layoutTokenParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutTokenParams.setMargins((int) (20 * density), 0, (int) (20 * density), 0);
            layoutToken.setLayoutParams(layoutTokenParams);
            layoutToken.setOrientation(LinearLayout.HORIZONTAL);
            linear.addView(layoutToken);

            inputTokenEt = new EditText(act);
            inputTokenEt.setTextColor(Color.BLACK);
            inputTokenEt.setSingleLine();
            inputTokenEt.setInputType(InputType.TYPE_CLASS_TEXT);
            InputFilter[] FilterArray = new InputFilter[1];
            // The length filter stops input at 12 characters, so the field can never exceed the
            // length that the watcher checks for.
            FilterArray[0] = new InputFilter.LengthFilter(12);
            inputTokenEt.setFilters(FilterArray);
            LinearLayout.LayoutParams inputTokenParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * density));
            inputTokenParams.setMargins((int) (5 * density), 0, (int) (2 * density), 0);

            inputTokenParams.weight = 1;
            inputTokenEt.setGravity(Gravity.LEFT);
            inputTokenEt.setGravity(Gravity.CENTER_VERTICAL);
            inputTokenEt.setLayoutParams(inputTokenParams);
            inputTokenEt.setPadding((int) (10 * density), 0, 0, 0);
            inputTokenEt.setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, editBg));

            layoutToken.addView(inputTokenEt);

            // The watcher refers to confirmBtn, which is assigned a few lines below. That works
            // because the watcher runs only on later edits, after dialogUI has returned.
            inputTokenEt.addTextChangedListener(
                    new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Example: 11 characters keeps confirm2 and isConfirm false. The 12th
                            // character switches to confirm1 and sets isConfirm true, and deleting
                            // a character switches back.
                            if (inputTokenEt.getText().length() == 12) {
                                confirmBtn.setBackgroundResource(
                                        NPUtil.getIDFromDrawable(mAct, confirm1));

                                isConfirm = true;
                            } else {
                                confirmBtn.setBackgroundResource(
                                        NPUtil.getIDFromDrawable(mAct, confirm2));

                                isConfirm = false;
                            }
                        }

                        @Override
                        public void beforeTextChanged(
                                CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });

            confirmBtn = new Button(act);
            LinearLayout.LayoutParams confirmBtnParams = new LinearLayout.LayoutParams(
                    (int) (30 * density), (int) (30 * density));
            confirmBtnParams.setMargins(5, 0, 10, 0);
            confirmBtnParams.leftMargin = 2;
            confirmBtnParams.gravity = Gravity.CENTER_VERTICAL;
            confirmBtn.setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, confirm2));

            confirmBtn.setLayoutParams(confirmBtnParams);
            layoutToken.addView(confirmBtn);

            confirmBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks are ignored until the token is complete, and the listener
                            // then receives the full 12-character text.
                            if (confirmListener != null && isConfirm)
                                confirmListener.onClick(v, inputTokenEt.getText().toString());
                        }
                    });

            // Placed below the token row with a 6 dp top gap. Its text comes from setPsTxt.
            psTv = new TextView(act);
            LinearLayout.LayoutParams psTvlayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            psTvlayoutParams.setMargins((int) (20 * density), (int) (6 * density),
                    (int) (20 * density), 0);
            if (buttonType == 3) {
                psTv.setTextSize(11);
            }
            psTv.setGravity(Gravity.LEFT);
            psTv.setGravity(Gravity.CENTER_VERTICAL);
            psTv.setLayoutParams(psTvlayoutParams);
            psTv.setTextColor(Color.BLACK);
            linear.addView(psTv);
        }

        // Type 4 shows a token inside an input-styled text box, then a time line, then a note
        // line. All three can be changed through setTokenTxt, setTimeTv and setPsTxt.
        if (buttonType == 4) {
            tokenTv = new TextView(act);
            LinearLayout.LayoutParams tokenLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tokenLayoutParams.setMargins((int) (20 * density), (int) (5 * density),
                    (int) (20 * density), 0);

            // A fixed 40 dp height matches the token field of type 3, and the left padding keeps
            // the text off the box edge.
            tokenLayoutParams.height = (int) (40 * density);
            tokenTv.setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, tokenBg));
            tokenTv.setGravity(Gravity.LEFT);
            tokenTv.setGravity(Gravity.CENTER_VERTICAL);
            tokenTv.setLayoutParams(tokenLayoutParams);
            tokenTv.setTextColor(Color.BLACK);
            tokenTv.setPadding((int) (10 * density), 0, 0, 0);
            linear.addView(tokenTv);

            timeTv = new TextView(act);
            LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            timeLayoutParams.setMargins((int) (20 * density), 0, (int) (20 * density), 0);
            timeTv.setGravity(Gravity.LEFT);
            // Preset from the string resource transfer_dialog_prompt13 until setTimeTv replaces
            // it.
            timeTv.setText(NPUtil.getStringFromXml(mAct, "transfer_dialog_prompt13"));
            timeTv.setGravity(Gravity.CENTER_VERTICAL);
            timeTv.setLayoutParams(timeLayoutParams);
            timeTv.setTextColor(Color.BLACK);
            linear.addView(timeTv);

            psTv = new TextView(act);
            LinearLayout.LayoutParams psTvlayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            psTvlayoutParams.setMargins((int) (20 * density), 0, (int) (20 * density), 0);
            psTv.setGravity(Gravity.LEFT);
            psTv.setGravity(Gravity.CENTER_VERTICAL);
            psTv.setLayoutParams(psTvlayoutParams);
            psTv.setTextColor(Color.BLACK);
            linear.addView(psTv);
        }

        /* button area */
        if (buttonType == 1 || buttonType == -1 || buttonType == -2 || buttonType == 9) {
            // A vertical container holding a single full-width center button for types 1, -1, -2
            // and 9.
            LinearLayout layoutBottom = new LinearLayout(act);
            LinearLayout.LayoutParams layoutBottomparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Type 9 adds an 8 dp top gap above the button. The others sit directly under the
            // content.
            if (buttonType == 9) {
                layoutBottomparams.setMargins((int) (13 * density), (int) (8 * density),
                        (int) (13 * density), (int) (13 * density));
            } else {
                layoutBottomparams.setMargins((int) (13 * density), 0, (int) (13 * density),
                        (int) (13 * density));
            }

            layoutBottom.setOrientation(LinearLayout.VERTICAL);
            layoutBottom.setLayoutParams(layoutBottomparams);
            linear.addView(layoutBottom);

            /* center btn area */
            centerImageButton = new Button(act);
            centerImageButton.setTextColor(Color.WHITE);
            // Types 1, -1 and -2 preset the label from string resources. Type 9 has no preset
            // label, so it needs setCenterButtonTxt.
            if (buttonType == 1) {
                centerImageButton.setText(
                        NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button4"));

            } else if (buttonType == -1) {
                centerImageButton.setText(
                        NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button3"));

            } else if (buttonType == -2) {
                centerImageButton.setText(
                        NPUtil.getStringFromXml(mAct, "bind_switch_dialog_button2"));

            }
            centerImageButton.setTextSize(11);

            // Example: at density 2.0 the center button asks for 260 x 70 pixels.
            LinearLayout.LayoutParams buttonCenterParams = new LinearLayout.LayoutParams(
                    (int) (130 * density), (int) (35 * density));
            buttonCenterParams.gravity = Gravity.CENTER_HORIZONTAL;
            buttonCenterParams.weight = 1;
            centerImageButton.setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, buttonBg));

            centerImageButton.setLayoutParams(buttonCenterParams);
            layoutBottom.addView(centerImageButton);

            centerImageButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (centerListener != null)
                                centerListener.onClick(v);
                        }
                    });
        }

        /** button left right */
        if (buttonType == 2 || buttonType == 10) {

            // A horizontal row with a left and a right button for types 2 and 10. Type 10 adds an
            // 8 dp top gap.
            LinearLayout layoutBottom = new LinearLayout(act);
            LinearLayout.LayoutParams layoutBottomparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (buttonType == 10) {
                layoutBottomparams.setMargins((int) (13 * density), (int) (8 * density),
                        (int) (13 * density), (int) (13 * density));
            } else {
                layoutBottomparams.setMargins((int) (13 * density), 0, (int) (13 * density),
                        (int) (13 * density));
            }

            layoutBottom.setOrientation(LinearLayout.HORIZONTAL);
            layoutBottom.setLayoutParams(layoutBottomparams);
            linear.addView(layoutBottom);

            /* left btn area */
            leftImageButton = new Button(act);
            leftImageButton.setTextColor(Color.WHITE);
            leftImageButton.setTextSize(10);
            // Both buttons start at wrap-content width with weight 1, so the row's leftover width
            // is split evenly between them.
            LinearLayout.LayoutParams buttonLeftParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, (int) (35 * density));
            // The 3 px gaps on the inner sides are raw pixels and do not scale with density.
            buttonLeftParams.rightMargin = 3;
            buttonLeftParams.gravity = Gravity.CENTER_HORIZONTAL;
            buttonLeftParams.weight = 1;
            leftImageButton.setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, buttonBg));

            leftImageButton.setLayoutParams(buttonLeftParams);
            layoutBottom.addView(leftImageButton);

            leftImageButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (leftListener != null)
                                leftListener.onClick(v);
                        }
                    });

            /* right button area */
            rightImageButton = new Button(act);
            rightImageButton.setTextColor(Color.WHITE);
            rightImageButton.setTextSize(10);
            LinearLayout.LayoutParams buttonRightParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, (int) (35 * density));
            buttonRightParams.leftMargin = 3;
            buttonRightParams.gravity = Gravity.CENTER_HORIZONTAL;
            buttonRightParams.weight = 1;
            rightImageButton.setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, buttonBg));

            rightImageButton.setLayoutParams(buttonRightParams);
            layoutBottom.addView(rightImageButton);

            rightImageButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rightListener != null)
                                rightListener.onClick(v);
                        }
                    });
        }
        /** button area end */

        return myView;
    }

    /**
     * Decodes standard Base64 text into bytes and then into a Bitmap. BitmapFactory returns null
     * if the bytes are not a supported image.
     */
    private Bitmap decodeBase64(String base64Str) {
        byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
