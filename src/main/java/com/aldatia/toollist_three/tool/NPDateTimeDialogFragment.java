/*
 * Runs a two-step date-then-time picker inside a dialog fragment. `onCreateView` resolves the
 * layout, views and drawables by name in the host activity's package, and `onViewCreated` adds a
 * `DatePicker` and wires the close and next controls. The first tap on the details text saves the
 * date and swaps a `TimePicker` into the same container. The second tap reads the time, packs all
 * five values into a `Bundle` and sends it to the listener before dismissing. An optional dialog
 * bundle supplies the titles and button texts for both steps; it is read while the view is built,
 * so it has to be set before the fragment is shown.
 */
package com.aldatia.toollist_three.tool;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

public class NPDateTimeDialogFragment extends DialogFragment {
    /**
     * These hold ids looked up by name with `getIdentifier`, which returns 0 when no resource of
     * that name exists in the package.
     */
    private int layout_id, layout_bg_id, close_btn_id, layout_bar_id, txt_title_id, txt_details2, txt_id, txt_btn_id,
            datePickerLayout_id;

    TextView FBstatus;
    private AccessToken accessToken;
    private AccessTokenTracker mAccessTokenTracker;
    TextView mButtonLogin;
    private CallbackManager mFacebookCallbackManager;
    LoginManager mLoginManager;
    private ImageButton text_close;

    LinearLayout bgLinearLayout = null;
    RelativeLayout barRelativeLayout = null;
    ImageButton closeBtn = null;
    TextView titleTxt = null;
    TextView detailsTxt = null;
    RelativeLayout datePickerLayout = null;
    DatePicker datePicker = null;
    TimePicker timePicker = null;

    /**
     * 0 means the date step and 1 means the time step; only the next-button listener moves it
     * forward, and it never goes back.
     */
    private int pageIndex = 0;
    /**
     * The date fields are filled at step 0 and kept until step 1 adds them to the result; `month`
     * is stored 1-based.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;

    public interface OnDateTimeListener {
        void onEvent(int eventIndex, Bundle bundle);
    }

    /**
     * This is optional; when it is null the picked values are dropped, but the dialog still
     * dismisses.
     */
    private OnDateTimeListener onDateTimeListener = null;
    /**
     * Texts are taken from it under the keys selectDateTitle, selectDateBtn1, selectTimeTitle and
     * selectDateBtn2; when it is null, the layout's own texts stay.
     */
    private Bundle dialogBundle = null;


    /**
     * No fragment arguments are set; all configuration comes through the chained setters.
     */
    public static NPDateTimeDialogFragment newInstance() {
        NPDateTimeDialogFragment f = new NPDateTimeDialogFragment();
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DateTime", "DateTimeCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("DateTime", "DateTimeOnCreateView");
        // The layout is looked up by name in the activity's package rather than through a compiled
        // R constant.
        layout_id = getActivity().getResources().getIdentifier("np_datetime_fragment_dialog", "layout", getActivity().getPackageName());
        View v = inflater.inflate(layout_id, container, false);

        layout_bg_id = getActivity().getResources().getIdentifier("np_datetime_layout", "id", getActivity().getPackageName());
        bgLinearLayout = (LinearLayout) v.findViewById(layout_bg_id);
        // The background drawables fb_bg_dialog and np_fb_bar are resolved by name through
        // `NPToolUtils`.
        bgLinearLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "fb_bg_dialog")));

        layout_bar_id = getActivity().getResources().getIdentifier("np_datetime_bar", "id", getActivity().getPackageName());
        barRelativeLayout = (RelativeLayout) v.findViewById(layout_bar_id);
        barRelativeLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_fb_bar")));

        txt_title_id = getActivity().getResources().getIdentifier("text_title", "id", getActivity().getPackageName());
        titleTxt = (TextView) v.findViewById(txt_title_id);

        if (dialogBundle != null) {
            titleTxt.setText(dialogBundle.getString("selectDateTitle"));
        }

        txt_details2 = getActivity().getResources().getIdentifier("textView2", "id", getActivity().getPackageName());
        detailsTxt = (TextView) v.findViewById(txt_details2);

        datePickerLayout_id = getActivity().getResources().getIdentifier("datePickerLayout", "id", getActivity().getPackageName());
        datePickerLayout = (RelativeLayout) v.findViewById(datePickerLayout_id);

        if (dialogBundle != null) {
            detailsTxt.setText(dialogBundle.getString("selectDateBtn1"));
        }

        //remove the dialog's title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        //make the background transparent
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The title-less window and the transparent background are applied here, before the view
        // is returned and attached to the dialog.
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("DateTime", "DateTimeOnViewCreated");
        // This order matters: `detailsTxt` and `datePickerLayout` are set in `onCreateView`, and
        // the next button later reads the `datePicker` created here.
        setupDatePicker(view);
        setupcloseButton(view);
        setupNextButton(view);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * A null bundle is ignored and keeps any earlier one; it returns this for chaining.
     */
    public NPDateTimeDialogFragment setDialogBundle(Bundle bundle) {
        if (bundle == null) {
            return this;
        }

        dialogBundle = bundle;
        return this;
    }

    private void setupNextButton(View view) {
        detailsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 0 copies the date out before the picker is removed, because the
                // `DatePicker` is not read again.
                if (pageIndex == 0) {
                    year = datePicker.getYear();
                    // `DatePicker` months are 0-based, so March comes back as 2 and is stored as
                    // 3.
                    month = datePicker.getMonth() + 1;
                    day = datePicker.getDayOfMonth();

                    // Removing the date picker and adding the time picker to the same container is
                    // what switches the page.
                    datePickerLayout.removeView(datePicker);

                    if (dialogBundle != null) {
                        titleTxt.setText(dialogBundle.getString("selectTimeTitle"));
                        detailsTxt.setText(dialogBundle.getString("selectDateBtn2"));
                    }

                    setupTimePicker();
                    // This is set only after the time picker exists, so the next tap takes the
                    // step-1 branch and reads `timePicker`.
                    pageIndex = 1;
                } else if (pageIndex == 1) {

                    // `getHour` and `getMinute` exist only from API 23; older devices use the
                    // deprecated `getCurrentHour` and `getCurrentMinute`, which give the same 0–23
                    // hour.
                    if (Build.VERSION.SDK_INT < 23) {
                        hour = timePicker.getCurrentHour();
                        minute = timePicker.getCurrentMinute();
                    } else {
                        hour = timePicker.getHour();
                        minute = timePicker.getMinute();
                    }

                    // The result keys are year, month (1–12), day, hour and minute; for example,
                    // 14:05 on 3 March gives month 3, day 3, hour 14 and minute 5.
                    Bundle b = new Bundle();
                    b.putInt("year", year);
                    b.putInt("month", month);
                    b.putInt("day", day);
                    b.putInt("hour", hour);
                    b.putInt("minute", minute);

                    if (onDateTimeListener != null) {
                        // Event index 1 is the only event this fragment sends.
                        onDateTimeListener.onEvent(1, b);
                    }

                    // The dialog dismisses whether or not a listener is set.
                    dismiss();
                }
            }
        });

    }

    /**
     * The close button dismisses without calling the listener, so the caller gets no event when
     * the user closes the dialog.
     */
    private void setupcloseButton(View view) {

        close_btn_id = getActivity().getResources().getIdentifier("text_close", "id", getActivity().getPackageName());
        closeBtn = (ImageButton) view.findViewById(close_btn_id);
        closeBtn.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_close_btn")));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    private void setupDatePicker(View view) {
        datePicker = null;
        // A new picker is made on each call and sized to wrap content inside `datePickerLayout`.
        datePicker = new DatePicker(getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        datePicker.setLayoutParams(lp);

        datePickerLayout.addView(datePicker);
    }

    /**
     * This is called only from step 0, after the date picker has left `datePickerLayout`, so the
     * container holds one picker at a time.
     */
    private void setupTimePicker() {
        timePicker = null;
        timePicker = new TimePicker(getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        timePicker.setLayoutParams(lp);

        datePickerLayout.addView(timePicker);
    }


    /**
     * It returns this so it can be chained with `newInstance` and `setDialogBundle`.
     */
    public NPDateTimeDialogFragment setDateTimePickerListener(OnDateTimeListener listener) {
        onDateTimeListener = listener;
        return this;
    }
}
