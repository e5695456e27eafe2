/*
 * Builds a centered modal dialog with no title bar, entirely in code: a title row, a body text
 * view, and either one centered button or a left/right pair, all sized in dp scaled by screen
 * density. Callers configure it through chained setters, then call setDialogContentView, which
 * builds the view tree in dialogUI and sizes the window. Settings read during that build (size,
 * content alignment, button type) must be set before it. The title, content and button-text
 * setters need the views it creates, so they must come after it. Button clicks go to whichever
 * listener is registered at that moment, if any.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NewCustomDialog extends Dialog 
{
	/**
	 * Drawable resource names, resolved at build time against the app's own package by
	 * getIDFromDrawable.
	 */
	private String dialogBg ="bg_horizontal",buttonBg = "btn_horizontal";
	private String noneBackBg = "none";
	/**
	 * Selects the button row: 9 builds one center button, 10 builds a left/right pair, and any
	 * other value builds no buttons.
	 */
	private int buttonType = 0;
	private TextView tv;
	private float density;
	private TextView titleTextView;

	private onLeftListener leftListener;
	private onCenterListener centerListener;
	private onRightListener rightListener;
	private Button centerImageButton,rightImageButton,leftImageButton;
	/**
	 * Values are in dp. They are multiplied by density and applied to the window only when both
	 * are positive.
	 */
	private int	width,	height; // 用戶定義尺寸
	private int buttonWidth,buttonHeight;
	/**
	 * -1 means the caller chose no gravity, so dialogUI uses its own default gravity for the body
	 * text.
	 */
	private int align = -1;
	private static int default_width = 300; // 預設
	private static int default_height = 200;
	private Activity mAct;
	private BitmapDrawable ob6,ob7;
	private boolean isConfirm = false;
	private int npOrientation = 0;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            an Activity object is required.
	 * @param width
	 *            Dialog's width ,must > 0
	 * @param height
	 *            Dialog's height, must > 0
	 * @param theme
	 *            Dialog's theme
	 */

	public NewCustomDialog(Activity context, int width, int height, int theme) {
		super(context, theme);

		mAct = context;
		this.height = height;
		this.width = width;
		// Cached because every dp size in the layout and the window is multiplied by it.
		density = getDensity(context);
		// Removing the title bar has to happen before setContentView, which is why it is done here
		// rather than at build time.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * Call this MUST
	 * 
	 * @param iType
	 *            button layout type (9 = one center button, 10 = left and right buttons)
	 * @return this dialog
	 */
	public NewCustomDialog setDialogContentView(int iType) {
		// buttonType has to be stored before dialogUI runs, since dialogUI branches on it to
		// decide which buttons exist.
		buttonType = iType;
		setContentView(dialogUI(mAct));

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lay = dialogWindow.getAttributes();
		// Example: width 300 and height 200 at density 2.0 give a 600 by 400 pixel window. If
		// either is 0 or negative, the window's size attributes are left unchanged.
		if (width > 0 && height > 0) {
			lay.width = (int) ((float) width * density);
			lay.height = (int) ((float) height * density);
		}
		lay.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lay);
		return this;
	}
	
	public NewCustomDialog setOrientation(int iOrientation) {
		npOrientation = iOrientation;
		return this;
	}

	/**
	 * Takes effect only if called before setDialogContentView, which is where width and height are
	 * read.
	 */
	public NewCustomDialog setWidthHeight(int w, int h) {
		width = w;
		height = h;
		return this;
	}

	public NewCustomDialog setButtonWidthHeight(int w, int h) {
		buttonWidth = w;
		buttonHeight = h;
		return this;
	}


	/**
	 * Takes a Gravity value for the body text. Like the size, it is read only while dialogUI
	 * builds the view, so it must be set first.
	 */
	public NewCustomDialog setContentAlign(int contentAlign) {
		align = contentAlign;
		return this;
	}

	/**
	 * Listeners may be set or replaced at any time, because each click handler reads its field
	 * only when the click happens.
	 */
	public NewCustomDialog setLeftListener(onLeftListener l) {
		leftListener = l;
		return this;
	}

	public NewCustomDialog setCenterListener(onCenterListener l) {
		centerListener = l;
		return this;
	}

	public NewCustomDialog setRightListener(onRightListener l) {
		rightListener = l;
		return this;
	}

	/**
	 * Pixels per dp, for example 1.5 on an hdpi screen.
	 */
	private float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Set Dialog's title
	 * 
	 * @param title
	 * @return this dialog
	 */
	public NewCustomDialog setTitle(String title) {
		// titleTextView exists only after setDialogContentView, so this method and setContent must
		// be called after it.
		titleTextView.setText(title);
		return this;
	}

	public NewCustomDialog setContent(String content) {
		tv.setText(content);
		return this;
	}

	/**
	 * A size of 0 keeps the default text size from dialogUI (10 for the pair, 11 for the center
	 * button). Any other value is applied in scaled sp. The left and right buttons exist only for
	 * button type 10, and the center button only for type 9.
	 */
	public NewCustomDialog setLeftButtonTxt(String btxt,int size) {
		leftImageButton.setText(btxt);
		if(size != 0)	{
			leftImageButton.setTextSize(size);
		}
		return this;
	}

	public NewCustomDialog setRightButtonTxt(String btxt,int size) {
		rightImageButton.setText(btxt);
		if(size != 0)	{
			rightImageButton.setTextSize(size);
		}
		return this;
	}

	public NewCustomDialog setCenterButtonTxt(String btxt,int size) {
		centerImageButton.setText(btxt);
		if(size != 0)	{
			centerImageButton.setTextSize(size);
		}
		return this;
	}

	private View dialogUI(Activity act) {

		// Root of the tree. The dialog background drawable is set here so that it frames the
		// title, body and buttons.
		RelativeLayout mainLayout = new RelativeLayout(act);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mainLayout.setBackgroundResource(getIDFromDrawable(mAct,dialogBg));
		
		mainLayout.setMinimumHeight(100);

		// Vertical stack holding, in order, the title row, the body text and the optional button
		// row.
		LinearLayout contentLayout = new LinearLayout(act);
		LinearLayout.LayoutParams ctLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		contentLayout.setLayoutParams(ctLayoutParam);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.addView(contentLayout);

		LinearLayout titleLayout = new LinearLayout(act);
		LinearLayout.LayoutParams tlLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins of 12 dp at the sides and 10 dp on top, which is 24 and 20 pixels at density
		// 2.0.
		tlLayoutParam.setMargins((int) (12.0f * density),
				(int) (10.0f * density), (int) (12.0f * density), 0);
		titleLayout.setLayoutParams(tlLayoutParam);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(titleLayout);

		// Two 30 dp buttons with the "none" background and no click handler sit on either side of
		// the title, so the title text is centered between two equal-width slots.
		Button leftButton = new Button(act);
		LinearLayout.LayoutParams loLayoutParam = new LinearLayout.LayoutParams(
				(int) (30.0f * density), (int) (30.0f * density));
		loLayoutParam.rightMargin = 2;
		loLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
		leftButton.setBackgroundResource(getIDFromDrawable(mAct,noneBackBg));
		leftButton.setLayoutParams(loLayoutParam);
		titleLayout.addView(leftButton);

		titleTextView = new TextView(act);
		LinearLayout.LayoutParams tvLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 lets the title take all the width left over after the two side buttons.
		tvLayoutParam.weight = 1;
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setLayoutParams(tvLayoutParam);
		titleTextView.setTextColor(Color.BLACK);
		titleLayout.addView(titleTextView);

		Button rightButton = new Button(act);
		LinearLayout.LayoutParams roLayoutParam = new LinearLayout.LayoutParams(
				(int) (30.0f * density), (int) (30.0f * density));
		roLayoutParam.rightMargin = 2;
		roLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
		rightButton.setBackgroundResource(getIDFromDrawable(mAct,noneBackBg));
		rightButton.setLayoutParams(roLayoutParam);
		titleLayout.addView(rightButton);

		tv = new TextView(act);
		LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 makes the body absorb the vertical space left after the title row and button
		// row, which pushes the buttons to the bottom.
		contentLayoutParam.weight = 1;
		contentLayoutParam.setMargins((int) (20.0f * density), 0,
				(int) (20.0f * density), 0);
		// align is applied only if setContentAlign was called before setDialogContentView.
		if (align != -1)
			tv.setGravity(align);
		else {
			tv.setGravity(Gravity.LEFT);
			tv.setGravity(Gravity.CENTER_VERTICAL);
		}
		tv.setLayoutParams(contentLayoutParam);
		tv.setTextColor(Color.BLACK);
		contentLayout.addView(tv);		

		// Type 9 builds a vertical row with a single 130 by 35 dp button centered horizontally,
		// inset 13 dp at the sides and bottom and 8 dp on top.
		if (buttonType == 9) 
		{
			LinearLayout buttonLayout = new LinearLayout(act);
			LinearLayout.LayoutParams butLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			butLayoutParam.setMargins((int) (13.0f * density),(int) (8.0f * density), (int) (13.0f * density), (int) (13.0f * density));
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			buttonLayout.setLayoutParams(butLayoutParam);
			contentLayout.addView(buttonLayout);

			centerImageButton = new Button(act);
			centerImageButton.setTextColor(Color.WHITE);
			centerImageButton.setTextSize(11);

			LinearLayout.LayoutParams rightButLayoutParam = new LinearLayout.LayoutParams(
					(int)(130.0f * density), (int)(35.0f * density));

			rightButLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
			rightButLayoutParam.weight = 1;
			centerImageButton.setBackgroundResource(getIDFromDrawable(mAct,buttonBg));
			centerImageButton.setLayoutParams(rightButLayoutParam);
			buttonLayout.addView(centerImageButton);
			// The listener is checked at click time, so a click with no listener set does nothing.
			centerImageButton.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) {
					if(centerListener != null)
					{
						centerListener.onClick(v);
					}

				}
			});
		}

		// Type 10 builds a horizontal row whose two buttons have weight 1 and wrap-content width,
		// so they split the row's spare width equally. The margins of 3 and 3 are raw pixels, not
		// dp, giving a 6 pixel gap between the buttons.
		if (buttonType == 10) 
		{
			LinearLayout buttonLayout = new LinearLayout(act);
			LinearLayout.LayoutParams butLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			
			butLayoutParam.setMargins((int) (13.0f * density),(int) (8.0f * density), (int) (13.0f * density), (int) (13.0f * density));
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setLayoutParams(butLayoutParam);
			contentLayout.addView(buttonLayout);

			leftImageButton = new Button(act);
			leftImageButton.setTextColor(Color.WHITE);
			leftImageButton.setTextSize(10);

			LinearLayout.LayoutParams leftButLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int)(35.0f * density));
			
			leftButLayoutParam.rightMargin = 3;
			leftButLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
			leftButLayoutParam.weight = 1;
			leftImageButton.setBackgroundResource(getIDFromDrawable(mAct,buttonBg));
			leftImageButton.setLayoutParams(leftButLayoutParam);
			buttonLayout.addView(leftImageButton);
			leftImageButton.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) {
					if(leftListener != null)
					{
						leftListener.onClick(v);
					}

				}
			});

			rightImageButton = new Button(act);
			rightImageButton.setTextColor(Color.WHITE);
			rightImageButton.setTextSize(10);

			LinearLayout.LayoutParams rightButLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int)(35.0f * density));
			
			rightButLayoutParam.leftMargin = 3;
			rightButLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
			rightButLayoutParam.weight = 1;
			rightImageButton.setBackgroundResource(getIDFromDrawable(mAct,buttonBg));
			rightImageButton.setLayoutParams(rightButLayoutParam);
			buttonLayout.addView(rightImageButton);
			rightImageButton.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) {
					if(rightListener != null)
					{
						rightListener.onClick(v);
					}

				}
			});
		}

		return mainLayout;
	}

	/**
	 * Decodes a Base64 string with default flags into a bitmap. BitmapFactory returns null when
	 * the bytes are not a supported image.
	 */
	private Bitmap decodeBase64(String base64) {
		byte[] input = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(input, 0, input.length);
	}

	/**
	 * Looks up a resource ID by name and type in the app's own package. getIdentifier returns 0
	 * when no such resource exists.
	 */
	private int resourcesID(Context context, String name, String defType) {
		return context.getResources().getIdentifier(
				name, defType, context.getPackageName());
	}

	private int getIDFromDrawable(Context context,String resourceName) {
		return this.resourcesID(context, resourceName, "drawable");
	}


	/**
	 * One single-method callback per button slot, each receiving the clicked button view.
	 */
	public interface onRightListener {
		public void onClick(View view);
	}

	public interface onLeftListener {
		public void onClick(View view);
	}

	public interface onCenterListener {
		public void onClick(View view);
	}
}
