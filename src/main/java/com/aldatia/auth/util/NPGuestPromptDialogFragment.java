/*
 * Shows a modal single-button prompt with an icon and title text inside a custom-styled dialog
 * window. Callers build it with newInstance, configure it through chained setters that only store
 * fields, and then show it; onCreateView inflates the layout and looks up its views, and
 * onViewCreated pushes the stored values into them and wires the button. Only the string settings
 * are written in onSaveInstanceState and read back in onViewCreated.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatia.toollist_three.tool.NPToolUtils;

public class NPGuestPromptDialogFragment extends DialogFragment {
    private LinearLayout bgLinearLayout = null;
    private ImageView imgIcon = null;
    private TextView guestbindTitleTV = null;
    private Button btnR;

    /**
     * Optional icon; when null, onViewCreated falls back to the drawable named shield.
     */
    private BitmapDrawable icon = null;
    private String memberURL = "";

    private String Rtxt = "";
    public String ToastTxt = "";
    private String guestbindTitle = "";

    private onPositiveButtonListener positiveButtonListener = null;

    private BitmapDrawable[] state = new BitmapDrawable[2];

    /**
     * Sets no arguments Bundle: all configuration goes through the setters, which is why only what
     * onSaveInstanceState writes survives recreation.
     */
    public static NPGuestPromptDialogFragment newInstance() {
        NPGuestPromptDialogFragment npMembershipDialogFragment = new NPGuestPromptDialogFragment();


        return npMembershipDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("NPGuestPromptDialog", "onCreate");
        // Back press and outside touches cannot close this dialog. Only the button closes it, and
        // only when a positive listener was set or the dialog was recreated.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("NPGuestPromptDialog", "onCreateView");

        // Layout and view IDs are resolved at runtime from resource names rather than from
        // generated R constants.
        View viewLayout = inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_guestbind_dialog"), container, false);

        bgLinearLayout = (LinearLayout) viewLayout.findViewById(NPUtil.getIDFromID(getActivity(), "np_layout"));
        bgLinearLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_custom_bg_dialog")));
        imgIcon = (ImageView) viewLayout.findViewById(NPUtil.getIDFromID(getActivity(), "np_icon"));
        guestbindTitleTV = (TextView) viewLayout.findViewById(NPUtil.getIDFromID(getActivity(), "guestbindprompt_txt"));
        guestbindTitleTV.setTextColor(Color.BLACK);
        btnR = (Button) viewLayout.findViewById(NPUtil.getIDFromID(getActivity(), "np_r_button"));

        // Runs here, before DialogFragment sets the returned view as the dialog's content, because
        // window features cannot be requested after content is added; the transparent window
        // background leaves only the layout's own background visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return viewLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("NPMemberDialogFragment", "onViewCreated");
        // Only the strings are restored after recreation. The icon and the listener are not saved,
        // so a recreated dialog shows the default shield icon and its button only dismisses it.
        if (savedInstanceState != null) {
            try {
                // The two-argument getString falls back to the empty string for absent keys, which
                // keeps the later equals("") checks from seeing null.
                Rtxt = savedInstanceState.getString("Rtxt", "");
                ToastTxt = savedInstanceState.getString("ToastTxt", "");
                memberURL = savedInstanceState.getString("memberURL", "");
                guestbindTitle = savedInstanceState.getString("guestbindTitle", "");
            } catch (Exception e) {
                Log.d("NPMemberDialogFragment", "Exception = " + e.toString());
            }
        }

        if (icon != null) {
            imgIcon.setBackground(icon);
        } else {
            // The fallback bitmap is decoded from resources on every view creation, including
            // after recreation.
            imgIcon.setBackground(new BitmapDrawable(getActivity().getResources(), BitmapFactory.decodeResource(getActivity().getResources(), NPToolUtils.getIDFromDrawable(getActivity(), "shield"))));
        }

        // Empty texts leave the button and the title with whatever the inflated layout defines.
        if (!Rtxt.equals(""))
            btnR.setText(Rtxt);

        // Without a listener the button does nothing, and since the dialog is not cancelable it
        // stays open; after recreation, where the listener is lost, the button only dismisses.
        // dismiss runs before the callback, so the callback may safely show another dialog.
        if (positiveButtonListener != null) {
            btnR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    positiveButtonListener.onClick(v);
                }
            });
        } else if (savedInstanceState != null) {
            btnR.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (!guestbindTitle.equals(""))
            guestbindTitleTV.setText(guestbindTitle);
    }

    /**
     * Like the other setters this only stores the value; it must be called before the view is
     * created, since the views are filled only in onViewCreated.
     */
    public NPGuestPromptDialogFragment setguestbindTitle(String guestbindTitle) {
        this.guestbindTitle = guestbindTitle;

        return this;
    }

    public NPGuestPromptDialogFragment setIcon(BitmapDrawable icon) {
        this.icon = icon;

        return this;
    }

    public NPGuestPromptDialogFragment setMemberURL(String memberURL) {
        this.memberURL = memberURL;

        return this;
    }

    public NPGuestPromptDialogFragment setPositiveButtonTxt(String Rtxt) {
        this.Rtxt = Rtxt;

        return this;
    }

    public NPGuestPromptDialogFragment setToastTxt(String ToastTxt) {
        this.ToastTxt = ToastTxt;

        return this;
    }

    /**
     * Must be set before the view is created; a listener set afterwards is never attached to the
     * button.
     */
    public NPGuestPromptDialogFragment setPositiveButtonListener(onPositiveButtonListener positiveButtonListener) {
        this.positiveButtonListener = positiveButtonListener;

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
     * Writes the four strings that onViewCreated reads back; the keys here and there must stay
     * identical.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("NPMemberDialogFragment", "onSaveInstanceState");

        outState.putString("Rtxt", Rtxt);
        outState.putString("ToastTxt", ToastTxt);
        outState.putString("memberURL", memberURL);
        outState.putString("guestbindTitle", guestbindTitle);
    }


    /**
     * Callback for the single button; v is the button that was clicked.
     */
    public interface onPositiveButtonListener {
        void onClick(View v);
    }

}
