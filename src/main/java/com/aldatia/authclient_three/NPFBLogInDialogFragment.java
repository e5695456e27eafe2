/*
 * Shows a Facebook link dialog that logs in or out with the Facebook SDK and reports the outcome
 * to an onFBConnectListener as an integer type and an optional Bundle. onCreate registers the
 * login callback and token tracker, onCreateView inflates a layout found by resource name, and
 * onViewCreated wires the buttons. A successful login makes a Graph "me" request and reports type
 * 1 with fbID and fbName, a cancel reports 0, an error or empty Graph response reports -1, and
 * logout reports 10. The listener must be set before any of these events, since the callbacks call
 * it without a null check.
 */
package com.aldatia.authclient_three;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.toollist_three.tool.NPToolUtils;

import java.util.Arrays;

import org.json.JSONObject;

public class NPFBLogInDialogFragment extends DialogFragment  {
	LinearLayout bgLinearLayout = null;
	RelativeLayout barRelativeLayout = null;
	ImageButton closeBtn = null;
	TextView titleTxt = null, detailsTxt = null, mButtonLogin, FBstatus;
	LoginManager mLoginManager;
	private CallbackManager mFacebookCallbackManager;
	private AccessTokenTracker mAccessTokenTracker;
	private ImageButton text_close;
	private int layout_id, layout_bg_id, layout_bar_id, close_btn_id, txt_title_id, txt_details2, txt_id, txt_btn_id;
	private AccessToken accessToken;
	/**
	 * This must be set through setFBConnectListener before the user can click, because every
	 * callback calls it directly.
	 */
	private onFBConnectListener onFBConnectListener = null;

	static NPFBLogInDialogFragment newInstance() {
		return new NPFBLogInDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("FB", "FBonCreate");
		setCancelable(true);
		mLoginManager = LoginManager.getInstance();
		mFacebookCallbackManager = CallbackManager.Factory.create();
		// The callback runs only when login results come in through onActivityResult, which
		// forwards them to mFacebookCallbackManager.
		mLoginManager.registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.d("TAG", "onSuccess");
				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject json, GraphResponse response) {
								// The Graph response JSON can be null when the request fails, and
								// that case is reported to the listener as an error.
								if (json == null) {
									onFBConnectListener.onEvent(-1,null);
									return;
								}
								Log.d("FB", json.optString("name"));
								Log.d("FB", json.optString("id"));
								String getID = json.optString("id");
								String getName = json.optString("name");
								Bundle mBundle = new Bundle();
								mBundle.putString("fbID",getID);
								mBundle.putString("fbName",getName);
								onFBConnectListener.onEvent(1,mBundle);

							}
						});
				Bundle parameters = new Bundle();
				// Only id and name are requested, and these are the two values copied into the
				// result bundle.
				parameters.putString("fields", "id,name");
				request.setParameters(parameters);
				request.executeAsync();
			}

			@Override
			public void onCancel() {
				onFBConnectListener.onEvent(0,null);
			}

			@Override
			public void onError(final FacebookException exception) {
				onFBConnectListener.onEvent(-1,null);
				// The toast is posted to the UI thread because the SDK error callback is not run
				// on it here.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "FacebookException : " + exception.toString(),
								Toast.LENGTH_LONG).show();
					}
				});

			}
		});

		// The tracker keeps the status text and button image in step with the current token; it is
		// only started when a login begins and is stopped in onStop.
		mAccessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				Log.d("currentAccessToken", "" + currentAccessToken);
				updateFacebookButtonUI();
			}
		};

		accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			// If a stored token has already expired, the user is logged out at creation, so the
			// dialog opens showing the unlinked state.
			if (accessToken.isExpired()) {
				if (mLoginManager != null)
					mLoginManager.logOut();
			}
		}
	}

	/**
	 * FBstatus and mButtonLogin must already be found, so this only works after setupLoginButton
	 * has run.
	 */
	private void updateFacebookButtonUI() {
		if (AccessToken.getCurrentAccessToken() != null) {
			FBstatus.setText(NPUtil.getStringFromXml(getActivity(), "np_fb_dialog_state1"));
			FBstatus.setTextColor(Color.BLACK);
			FBstatus.setTextSize(20);
			mButtonLogin.setBackgroundResource(NPUtil.getIDFromDrawable(getActivity(), "fb_link_yes"));
		} else {
			FBstatus.setText(NPUtil.getStringFromXml(getActivity(), "np_fb_dialog_state2"));
			FBstatus.setTextColor(Color.WHITE);
			FBstatus.setTextSize(20);
			mButtonLogin.setBackgroundResource(NPUtil.getIDFromDrawable(getActivity(), "fb_link_no"));
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("FB", "FBonCreateView");
		// The layout and view ids are looked up by name at runtime, so the resources
		// np_fb_fragment_dialog, np_fb_layout, np_fb_bar, text_title and text_details2 must exist.
		layout_id = NPUtil.getIDFromLayout(getActivity(), "np_fb_fragment_dialog");
		View v = inflater.inflate(layout_id, container, false);

		layout_bg_id = NPUtil.getIDFromID(getActivity(), "np_fb_layout");
		bgLinearLayout = (LinearLayout) v.findViewById(layout_bg_id);
		bgLinearLayout.setBackground(getActivity().getResources().getDrawable(
				NPToolUtils.getIDFromDrawable(getActivity(), "fb_bg_dialog")));

		layout_bar_id = NPUtil.getIDFromID(getActivity(), "np_fb_bar");
		barRelativeLayout = (RelativeLayout) v.findViewById(layout_bar_id);
		barRelativeLayout.setBackground(getActivity().getResources().getDrawable(
				NPToolUtils.getIDFromDrawable(getActivity(), "np_fb_bar")));


		txt_title_id = NPUtil.getIDFromID(getActivity(), "text_title");
		titleTxt = (TextView) v.findViewById(txt_title_id);
		titleTxt.setText(NPUtil.getStringFromXml(getActivity(), "np_fb_dialog_title"));


		txt_details2 = NPUtil.getIDFromID(getActivity(), "text_details2");
		detailsTxt = (TextView) v.findViewById(txt_details2);
		detailsTxt.setText(NPUtil.getStringFromXml(getActivity(), "np_fb_dialog_message"));


		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the fb_bg_dialog drawable set the visible shape of
		// the dialog.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.d("FB", "FBonViewCreated");
		// The login button goes first because it finds the status and button views and then paints
		// them for the current token.
		setupLoginButton(view);
		setupcloseButton(view);
	}

	@Override
	public void onStop() {
		super.onStop();
		mAccessTokenTracker.stopTracking();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the login screen started by logInWithReadPermissions would
		// never reach the registered FacebookCallback.
		mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void setupcloseButton(View view) {
		close_btn_id = NPUtil.getIDFromID(getActivity(), "text_close");
		closeBtn = (ImageButton) view.findViewById(close_btn_id);
		closeBtn.setBackground(getActivity().getResources().getDrawable(
				NPToolUtils.getIDFromDrawable(getActivity(), "np_close_btn")));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NPFBLogInDialogFragment.this.dismiss();
			}
		});



	}

	private void setupLoginButton(View view) {
		txt_btn_id = NPUtil.getIDFromID(getActivity(), "login_button2");
		txt_id = NPUtil.getIDFromID(getActivity(), "FBstatus");
		mButtonLogin = (TextView) view.findViewById(txt_btn_id);
		FBstatus = (TextView) view.findViewById(txt_id);
		updateFacebookButtonUI();
		mButtonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleFacebookLogin();
			}
		});
	}
	private void handleFacebookLogin() {
		// A current token makes the button a logout toggle that reports type 10 at once. Without a
		// token, the tracker is started and a login is requested, and the result comes back later
		// through the callback.
		if (AccessToken.getCurrentAccessToken() != null) {
			mLoginManager.logOut();
			updateFacebookButtonUI();
			onFBConnectListener.onEvent(10,null);
		} else {
			mAccessTokenTracker.startTracking();
			mLoginManager.logInWithReadPermissions(this, Arrays.asList("public_profile"));
		}
	}

	public NPFBLogInDialogFragment setFBConnectListener(onFBConnectListener listener) {
		this.onFBConnectListener = listener;
		return this;
	}
	public interface onFBConnectListener{
		public void onEvent(int type, Bundle mBundle);
	}
}
