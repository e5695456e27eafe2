/*
 * Shows a modal two-button dialog with an icon, a title and a WebView that loads a given page, in
 * a custom-styled window. Callers create it with newInstance, store settings through chained
 * setters, then show it; onCreateView inflates the layout and finds the views, and onViewCreated
 * restores saved strings, fills the views and attaches the button handlers. The positive button
 * always closes the dialog before calling its optional listener, while the negative button never
 * closes it on its own.
 */
package com.aldatia.auth.util;

import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatia.toollist_three.tool.NPToolUtils;

public class NPMembershipDialogFragment extends DialogFragment {
    private LinearLayout bgLinearLayout = null;
    private ImageView imgIcon = null;
    private TextView membershipTitleTV = null;
    private WebView membershipWV = null;
    private Button btnR;
    private Button btnL;

    /**
     * Optional icon; null selects the drawable named shield.
     */
    private BitmapDrawable icon = null;
    private String memberURL = "";

    private String Ltxt = "";
    private String Rtxt = "";
    public String ToastTxt = "";
    private String membershipTitle = "";

    private onPositiveButtonListener positiveButtonListener = null;

    private onNegativeButtonListener negativeButtonListener = null;

    private BitmapDrawable[] state = new BitmapDrawable[2];

    /**
     * No arguments Bundle is set, so settings live only in fields and in what onSaveInstanceState
     * writes.
     */
    public static NPMembershipDialogFragment newInstance() {
        NPMembershipDialogFragment npMembershipDialogFragment = new NPMembershipDialogFragment();


        return npMembershipDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("NPMemberDialogFragment", "onCreate");
        // Back press and outside touches are ignored, so the buttons are the only way the user can
        // leave the dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("NPMemberDialogFragment", "onCreateView");

        // Names such as np_membership_dialog and np_l_button are turned into resource IDs at
        // runtime rather than through generated R constants.
        View viewLayout = inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_membership_dialog"), container, false);

        bgLinearLayout = (LinearLayout) viewLayout.findViewById(NPUtil.getIDFromID(getActivity(), "np_m_layout"));
        bgLinearLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_custom_bg_dialog")));
        imgIcon = (ImageView) viewLayout.findViewById(NPUtil.getIDFromID(getActivity(), "np_icon"));
        membershipTitleTV = (TextView) viewLayout.findViewById(NPUtil.getIDFromID(getActivity(), "membership_title"));
        membershipTitleTV.setTextColor(Color.BLACK);
        membershipWV = (WebView) viewLayout.findViewById(NPUtil.getIDFromID(getActivity(), "membership_webview"));
        btnR = (Button) viewLayout.findViewById(NPUtil.getIDFromID(getActivity(), "np_r_button"));
        btnL = (Button) viewLayout.findViewById(NPUtil.getIDFromID(getActivity(), "np_l_button"));

        // Requested before DialogFragment installs this view as the dialog content, since window
        // features cannot be added afterwards; the transparent background hides the default dialog
        // frame behind the layout's own background.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return viewLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("NPMemberDialogFragment", "onViewCreated");
        // Strings survive recreation but the icon and both listeners do not. After recreation the
        // positive button only dismisses the dialog and the negative button does nothing.
        if (savedInstanceState != null) {
            try {
                Ltxt = savedInstanceState.getString("Ltxt", "");
                Rtxt = savedInstanceState.getString("Rtxt", "");
                ToastTxt = savedInstanceState.getString("ToastTxt", "");
                memberURL = savedInstanceState.getString("memberURL", "");
                membershipTitle = savedInstanceState.getString("membershipTitle", "");
            } catch (Exception e) {
                Log.d("NPMemberDialogFragment", "Exception = " + e.toString());
            }
        }

        if (icon != null) {
            imgIcon.setBackground(icon);
        } else {
            imgIcon.setBackground(new BitmapDrawable(getActivity().getResources(), BitmapFactory.decodeResource(getActivity().getResources(), NPToolUtils.getIDFromDrawable(getActivity(), "shield"))));
        }

        // An empty URL leaves the WebView blank; because memberURL is restored from saved state, a
        // recreated dialog loads the page again.
        if (!memberURL.equals(""))
            membershipWV.loadUrl(memberURL);

        // Empty button texts keep the labels defined in the inflated layout.
        if (!Ltxt.equals(""))
            btnL.setText(Ltxt);

        if (!Rtxt.equals(""))
            btnR.setText(Rtxt);

        // Attached even with no listener, so this button always dismisses; dismiss() runs first,
        // so the listener is called with the dialog already closing.
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (positiveButtonListener != null)
                    positiveButtonListener.onClick(v);
            }
        });

        // Without a negative listener the left button has no handler; with one, the dialog stays
        // open unless the listener closes it.
        if (negativeButtonListener != null) {
            btnL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeButtonListener.onClick(v);
                }
            });
        }

        if (!membershipTitle.equals(""))
            membershipTitleTV.setText(membershipTitle);

    }

    /**
     * Stores the title only; every setter must be called before the view is created, because
     * values are copied into the views just once in onViewCreated.
     */
    public NPMembershipDialogFragment setmembershipTitle(String membershipTitle) {
        this.membershipTitle = membershipTitle;

        return this;
    }

    public NPMembershipDialogFragment setIcon(BitmapDrawable icon) {
        this.icon = icon;

        return this;
    }

    public NPMembershipDialogFragment setMemberURL(String memberURL) {
        this.memberURL = memberURL;

        return this;
    }

    public NPMembershipDialogFragment setPositiveButtonTxt(String Rtxt) {
        this.Rtxt = Rtxt;

        return this;
    }

    public NPMembershipDialogFragment setNegativeButtonTxt(String Ltxt) {
        this.Ltxt = Ltxt;

        return this;
    }

    public NPMembershipDialogFragment setToastTxt(String ToastTxt) {
        this.ToastTxt = ToastTxt;

        return this;
    }

    public NPMembershipDialogFragment setPositiveButtonListener(onPositiveButtonListener positiveButtonListener) {
        this.positiveButtonListener = positiveButtonListener;

        return this;
    }

    public NPMembershipDialogFragment setNegativeButtonListener(onNegativeButtonListener negativeButtonListener) {
        this.negativeButtonListener = negativeButtonListener;

        return this;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("NPMemberDialogFragment", "onStop");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("NPMemberDialogFragment", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("NPMemberDialogFragment", "onDestroy");
    }

    /**
     * Saves the five strings that onViewCreated restores; the keys must match those read there.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("NPMemberDialogFragment", "onSaveInstanceState");

        outState.putString("Ltxt", Ltxt);
        outState.putString("Rtxt", Rtxt);
        outState.putString("ToastTxt", ToastTxt);
        outState.putString("memberURL", memberURL);
        outState.putString("membershipTitle", membershipTitle);
    }


    /**
     * Called after the positive button has dismissed the dialog; v is the clicked button.
     */
    public interface onPositiveButtonListener {
        void onClick(View v);
    }

    /**
     * Called while the dialog is still open; v is the clicked button.
     */
    public interface onNegativeButtonListener {
        void onClick(View v);
    }
}
