/*
 * Builds and shows a fixed-size, non-cancelable notice dialog with a title, scrolling message text
 * and one centered image button whose clicks go to a listener. The setters for orientation, button
 * size, content alignment and size only store values in fields, and dialogUI reads them when
 * setDialogContentView builds the view tree. That means those setters must run before
 * setDialogContentView. setTitle and setContent write into text views that only exist after
 * setDialogContentView, so they must run after it.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;

public class MaintainDialog extends Dialog {

	/**
	 * Only the field tv is the message text; titleTextView is the bold title, and both are created
	 * in dialogUI.
	 */
	private BitmapDrawable dialogDrawable1, dialogDrawable2;
	private TextView titleTextView, tv;
	private static int default_width = 300;
	private static int default_height = 200;
	/**
	 * Pixel sizes: width and height size the window and scale the margins and padding, while
	 * buttonWidth and buttonHeight size the button frame and stay 0 until setButtonWidthHeight is
	 * called.
	 */
	private int width, height, buttonWidth, buttonHeight;
	private Activity mAct;
	/**
	 * These are drawable resource names looked up through NPUtil.getIDFromDrawable; dialogBg is
	 * picked from npOrientation in dialogUI.
	 */
	private String dialogBg = "", buttonBg = "btn", noneBackBg = "none";
	private int buttonType = 0;
	private onCenterListener centerListener;
	private boolean isConfirm = false;
	/**
	 * A value of -1 means no alignment was chosen, so dialogUI falls back to its own gravity for
	 * the message text.
	 */
	private int align = -1;
	/**
	 * 0 selects the horizontal board and 1 the straight board; any other value gets no background
	 * and no margins or padding.
	 */
	private int npOrientation = 0;

	public MaintainDialog(Activity activity, int w, int h, int theme) {
		super(activity, theme);
		mAct = activity;
		height = h;
		width = w;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Neither the back key nor a touch outside closes the dialog, so only code run from the
		// button listener can end it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	public MaintainDialog setDialogContentView(int type) {
		buttonType = type;
		// The window attributes are set after setContentView, so the window takes exactly width by
		// height pixels, centered, with the content behind it dimmed to 40%.
		setContentView(dialogUI(mAct));
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = width;
		lp.height = height;
		lp.dimAmount = 0.4f;
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		return this;

	}

	public MaintainDialog setOrientation(int orientation) {
		npOrientation = orientation;
		return this;
	}
	public MaintainDialog setWidthHeight(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public MaintainDialog setButtonWidthHeight(int width, int height) {
		this.buttonWidth = width;
		this.buttonHeight = height;
		return this;
	}

	public MaintainDialog setContentAlign(int a) {
		this.align = a;
		return this;
	}

	public MaintainDialog setCenterListener(onCenterListener listener) {
		this.centerListener = listener;
		return this;
	}

	public MaintainDialog setTitle(String msg) {
		titleTextView.setText(msg);
		return this;
	}

	public MaintainDialog setContent(String msg) {
		tv.setText(msg);
		return this;
	}


	/**
	 * Both the margins and the padding use integer division of the dialog size; a width of 650 in
	 * orientation 0 gives title and button margins of 650 / 13 = 50 px.
	 */
	private View dialogUI(Activity context) {
		// 最外層view
		RelativeLayout mRl = new RelativeLayout(context);
		mRl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		if(npOrientation==0) {
			dialogBg = "board_horizontal";
			mRl.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, dialogBg));
		}else if(npOrientation==1){
			dialogBg = "board_straight";
			mRl.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, dialogBg));
		}

		mRl.setMinimumHeight(100);

		LinearLayout mDialogLl = new LinearLayout(context);
		mDialogLl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mDialogLl.setOrientation(LinearLayout.VERTICAL);
		mRl.addView(mDialogLl);

		// top (title)
		LinearLayout mTopLl = new LinearLayout(context);
		LinearLayout.LayoutParams mTopLl_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(npOrientation==0) {
			mTopLl_Params.setMargins(0, width / 13, 0, 0);
		}else if(npOrientation==1){
			mTopLl_Params.setMargins(0, height / 13, 0, 0);
		}
		mTopLl.setLayoutParams(mTopLl_Params);
		mTopLl.setOrientation(LinearLayout.HORIZONTAL);
		mDialogLl.addView(mTopLl);

		titleTextView = new TextView(context);
		LinearLayout.LayoutParams titleTextView_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		titleTextView_Params.weight = 1f;
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextSize(18);
		titleTextView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		titleTextView.setLayoutParams(titleTextView_Params);

		titleTextView.setTextColor(Color.BLACK);
		mTopLl.addView(titleTextView);

		// middle (content)
		RelativeLayout mContentRl = new RelativeLayout(mAct);
		LinearLayout.LayoutParams mContentRl_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Weight 1 lets the content area take whatever height is left between the wrap-content
		// title row and the button row.
		mContentRl_Params.weight = 1f;
		mContentRl.setLayoutParams(mContentRl_Params);
		if(npOrientation==0) {
			// For example, with height 300 and width 660 the message gets 50 px of padding on the
			// left and right and 30 px at the top and bottom.
			mContentRl.setPadding(height / 6, width / 22, height / 6, width / 22);
		}else if(npOrientation==1){
			mContentRl.setPadding(width / 9, height / 18, width / 9, height / 18);
		}


		mDialogLl.addView(mContentRl);

		ScrollView mScrolly = new ScrollView(mAct);
		mScrolly.setVerticalScrollBarEnabled(false);
		mScrolly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mContentRl.addView(mScrolly);

		tv = new TextView(context);
		tv.setTextSize(16);
		LinearLayout.LayoutParams tv_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		if (align != -1) {
			tv.setGravity(align);
		} else {
			tv.setGravity(Gravity.LEFT);
			tv.setGravity(Gravity.TOP);
		}
		tv.setLayoutParams(tv_Params);
		tv.setTextColor(Color.GRAY);
		mScrolly.addView(tv);

		// bottom (button)
		LinearLayout mBottomLl = new LinearLayout(context);
		LinearLayout.LayoutParams mBottomLl_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if(npOrientation==0) {
			mBottomLl_Params.setMargins(0, 0, 0, width / 13);
		}else if(npOrientation==1){
			mBottomLl_Params.setMargins(0, 0, 0, height / 13);
		}

		mBottomLl.setOrientation(LinearLayout.VERTICAL);
		mBottomLl.setLayoutParams(mBottomLl_Params);
		mDialogLl.addView(mBottomLl);

		FrameLayout layout_btn = new FrameLayout(mAct);
		// The button frame uses the stored button size as is, so it must be set before
		// setDialogContentView.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;
		layout_btn.setLayoutParams(lp2);
		mBottomLl.addView(layout_btn);

		ImageButton btn = new ImageButton(mAct);
		FrameLayout.LayoutParams layoutParams_btn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams_btn.gravity = Gravity.CENTER;
		btn.setLayoutParams(layoutParams_btn);
		btn.setBackgroundResource(NPUtil.getIDFromDrawable(mAct, buttonBg));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the button does not dismiss the dialog, so the listener has to call
				// dismiss itself; without a listener the button does nothing.
				if (centerListener != null)
					centerListener.onClick(v);
			}
		});
		layout_btn.addView(btn);

		// This local label sits on top of the button and hides the field tv inside this block, so
		// setContent still writes to the message text and not to this label.
		TextView tv = new TextView(mAct);
		tv.setTextColor(Color.WHITE);
		if(npOrientation==0) {
			tv.setTextSize(17);
		}else if(npOrientation==1) {
			tv.setTextSize(15);
		}
		tv.setText(NPUtil.getStringFromXml(mAct, "transfer_dialog_button5"));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		tv.setLayoutParams(layoutParams);
		layout_btn.addView(tv);

		return mRl;

	}

	private Bitmap decodeBase64(String input) {
		byte[] decode = Base64.decode(input, 0);
		return BitmapFactory.decodeByteArray(decode, 0, decode.length);
	}

	public interface onCenterListener {
		public void onClick(View v);
	}

}
