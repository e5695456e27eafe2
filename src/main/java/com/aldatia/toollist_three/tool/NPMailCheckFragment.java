/*
 * Hosts the mail check screen. onCreateView inflates np_mailcheck_fragment and resolves each child
 * view by its resource name through NPUtil.getIDFromID, storing the result in the matching field.
 * Four string fields — Rtxt, ToastTxt, memberURL and guestbindTitle — survive recreation.
 * onSaveInstanceState writes them to the bundle and onViewCreated reads them back with the same
 * keys. The remaining lifecycle overrides only log.
 */
package com.aldatia.toollist_three.tool;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.R;

public class NPMailCheckFragment extends Fragment {
	private View rootView;
	private RelativeLayout bgRelativeLayout = null;
	private LinearLayout mail_title_btn_ll_id,mail_part_all_ll_id,mail_part_left_ll_id,mail_part_left_cb_ll_id,
			mail_sc_ll_id,mail_part_right_ll_id = null;
	private ImageView mail_title_btn_id = null;
	private TextView mail_title_tv_id = null;
	private ScrollView mail_sc_id = null;
	private CheckBox mail_cb_1_id,mail_cb_2_id,mail_cb_3_id,mail_cb_4_id = null;
	private WebView mail_mail_wv_id;
	private BitmapDrawable icon = null;
	/**
	 * These four strings start as "" so a fresh instance has non-null values before anything
	 * assigns them.
	 */
	private String memberURL = "";
	private String Rtxt = "";
	public String ToastTxt = "";
	private String guestbindTitle = "";
	private BitmapDrawable[] state = new BitmapDrawable[2];
	public NPMailCheckFragment() {
	}
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.d("NPMailCheckFragment", "onCreateView");
		rootView = inflater.inflate(R.layout.np_mailcheck_fragment, container, false);
		// IDs are looked up by name at run time rather than through R.id constants. A name missing
		// from the layout would leave the field null after findViewById.
		int Idbgll = NPUtil.getIDFromID(getActivity(), "mail_title_ll");
		bgRelativeLayout = (RelativeLayout) rootView.findViewById(Idbgll);

		int Idtvbtn = NPUtil.getIDFromID(getActivity(), "mail_title_tv_id");
		mail_title_tv_id = (TextView) rootView.findViewById(Idtvbtn);
		int Idbtn = NPUtil.getIDFromID(getActivity(), "mail_title_btn_id");
		mail_title_btn_id = (ImageView) rootView.findViewById(Idbtn);
		int Idllbtn = NPUtil.getIDFromID(getActivity(), "mail_title_btn_ll_id");
		mail_title_btn_ll_id = (LinearLayout) rootView.findViewById(Idllbtn);

		int Idll = NPUtil.getIDFromID(getActivity(), "mail_part_all_ll_id");
		mail_part_all_ll_id = (LinearLayout)rootView.findViewById(Idll);
		int Idllsc = NPUtil.getIDFromID(getActivity(), "mail_part_left_ll_id");
		mail_part_left_ll_id = (LinearLayout)rootView.findViewById(Idllsc);
		// The lookup name here is "mail_part_left_cb_id", which is stored in
		// mail_part_left_cb_ll_id.
		int Idllcb = NPUtil.getIDFromID(getActivity(), "mail_part_left_cb_id");
		mail_part_left_cb_ll_id = (LinearLayout)rootView.findViewById(Idllcb);
		int Idllcb1 = NPUtil.getIDFromID(getActivity(), "mail_sc_ll_id");
		mail_sc_ll_id = (LinearLayout)rootView.findViewById(Idllcb1);
		int Idllcb2 = NPUtil.getIDFromID(getActivity(), "mail_part_right_ll_id");
		mail_part_right_ll_id = (LinearLayout)rootView.findViewById(Idllcb2);

		int Idcb1 = NPUtil.getIDFromID(getActivity(), "mail_cb_1_id");
		mail_cb_1_id = (CheckBox)rootView.findViewById(Idcb1);
		int Idcb2 = NPUtil.getIDFromID(getActivity(), "mail_cb_2_id");
		mail_cb_2_id = (CheckBox)rootView.findViewById(Idcb2);
		int Idcb3 = NPUtil.getIDFromID(getActivity(), "mail_cb_3_id");
		mail_cb_3_id = (CheckBox)rootView.findViewById(Idcb3);
		int Idcb4 = NPUtil.getIDFromID(getActivity(), "mail_cb_4_id");
		mail_cb_4_id = (CheckBox)rootView.findViewById(Idcb4);

		int Idsc = NPUtil.getIDFromID(getActivity(), "mail_sc_id");
		mail_sc_id = (ScrollView)rootView.findViewById(Idsc);
		int Idwv = NPUtil.getIDFromID(getActivity(), "mail_mail_wv_id");
		mail_mail_wv_id = (WebView)rootView.findViewById(Idwv);

		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState ){
		Log.d("NPMailCheckFragment", "onViewCreated");
		// savedInstanceState is null on first creation, so the fields keep their defaults. On
		// recreation, getString falls back to "" for any key that was not saved.
		if(savedInstanceState != null){
			try {
				Rtxt = savedInstanceState.getString("Rtxt","");
				ToastTxt =savedInstanceState.getString("ToastTxt","");
				memberURL =savedInstanceState.getString("memberURL","");
				guestbindTitle =savedInstanceState.getString("guestbindTitle","");
			}catch (Exception e){
				Log.d("NPMailCheckFragment","Exception = "+e.toString());
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.d("NPMailCheckFragment", "onStop");
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.d("NPMailCheckFragment", "onStop");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("NPMailCheckFragment", "onDestroy");
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		Log.d("NPMailCheckFragment", "onSaveInstanceState");
		// These keys must match those read in onViewCreated; renaming one on only one side loses
		// that value on recreation.
		outState.putString("Rtxt",Rtxt);
		outState.putString("ToastTxt",ToastTxt);
		outState.putString("memberURL",memberURL);
		outState.putString("guestbindTitle",guestbindTitle);
	}
}
