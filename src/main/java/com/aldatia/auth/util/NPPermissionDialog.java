/*
 * Shows a non-cancelable dialog with a message and one or two text buttons. It is configured
 * through chained setters that must run before the view is built, because onViewCreated reads the
 * fields once to size the layout, fill in the text and create the buttons. onCreateView inflates
 * the layout and finds its views by resource name through NPUtil; onViewCreated then adds the
 * buttons to buttonLayout and attaches listeners that dismiss the dialog before calling back. The
 * listener interfaces extend Parcelable so onSaveInstanceState can pack them with the texts into
 * MyData, and a recreated instance, which starts with default fields, reads them back in
 * onViewCreated.
 */
package com.aldatia.auth.util;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatia.toollist_three.tool.NPToolUtils;

/**
 * Dialog configured through chained setters before it is shown; onSaveInstanceState stores the
 * texts, listeners, buttonCount and dpHeight so they survive recreation.
 */
public class NPPermissionDialog extends DialogFragment{

    private LinearLayout linearLayout;
    private TextView tvContent = null;
    private LinearLayout buttonLayout;
    private Button btn;
    private Button btn2;
    private String btn_txt = "";
    private String btn_txt2 = "";
    private String message = "";
    /**
     * Only 1 or 2 produce buttons; any other value leaves buttonLayout empty, and then no listener
     * is attached.
     */
    private int buttonCount = 1;
    /**
     * Height of np_layout in dp, converted to pixels in onViewCreated.
     */
    private int dpHeight = 200;

    /**
     * Attached only to btn, and only if set before onViewCreated runs; without it the first button
     * does nothing when tapped, and nothing in this class dismisses the dialog.
     */
    private onPositiveButtonListener positiveButtonListener = null;
    /**
     * Attached only to btn2, which exists only when buttonCount is 2, so with one button this
     * listener is never used.
     */
    private onNegativeButtonListener negativeButtonListener = null;

    /**
     * Extends Parcelable so an implementation can go into the saved-state Bundle through MyData;
     * implementations need their own CREATOR for readParcelable to rebuild them.
     */
    public interface onPositiveButtonListener extends Parcelable {
        public void onClick(View view);
    };
    public interface onNegativeButtonListener extends Parcelable {
        public void onClick(View view);
    };

    /**
     * The system uses this constructor to recreate the fragment, so values given through the
     * setters come back then only through the saved Bundle.
     */
    public NPPermissionDialog() {
        // empty constructor required for DialogFragment
    }
    /**
     * Returns a dialog with default fields; configure it with the setters before it is shown.
     */
    public static NPPermissionDialog newInstance() {
        NPPermissionDialog dialog = new NPPermissionDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("NPPermissionDialog", "onCreate");
        // Back presses and touches outside do not close the dialog; only the button handlers
        // dismiss it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("NPPermissionDialog", "onCreateView");
        // Layout and view IDs are resolved by name at run time, so a renamed resource yields ID 0
        // and the inflate or a later view call fails.
        View view = inflater.inflate(NPUtil.getIDFromLayout(getActivity(), "np_permission_dialog"), container, false);

        linearLayout = view.findViewById(NPUtil.getIDFromID(getActivity(), "np_layout"));
        linearLayout.setBackground(getActivity().getResources().getDrawable(NPToolUtils.getIDFromDrawable(getActivity(), "np_custom_bg_dialog")));

        tvContent = view.findViewById(NPUtil.getIDFromID(getActivity(), "permission_content"));
        tvContent.setTextColor(Color.BLACK);
        buttonLayout = view.findViewById(NPUtil.getIDFromID(getActivity(), "button_layout"));
        // Window features must be requested before content is set, which is why this runs before
        // the returned view is placed in the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only np_layout's own background visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("NPPermissionDialog", "onViewCreated");
        // Non-null only on recreation, when the restored values replace the defaults the new
        // instance started with.
        if(savedInstanceState != null) {
            // The second argument keeps the current field value when the key is missing.
            buttonCount = savedInstanceState.getInt("buttonCount", buttonCount);
            dpHeight = savedInstanceState.getInt("dpHeight", dpHeight);
            // If myData is missing, getParcelable returns null and the first getter throws; the
            // catch logs this and leaves the texts and listeners at their defaults.
            try {
                MyData myData = savedInstanceState.getParcelable("myData");
                btn_txt = myData.getBtnTxt();
                btn_txt2 = myData.getBtnTxt2();
                message = myData.getMessage();
                positiveButtonListener = myData.getPositiveButtonListener();
                negativeButtonListener = myData.getNegativeButtonListener();
            } catch (Exception e){
                Log.d("NPPermissionDialog", "Exception = " + e.toString());
            }
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // applyDimension multiplies by the screen density and the cast truncates, e.g. the default
        // 200 dp at density 2.75 gives 550.0, so 550 px.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, getResources().getDisplayMetrics());
        linearLayout.setLayoutParams(params);

        // An empty message keeps whatever text the layout gives permission_content.
        if (!message.equals("")) {
            tvContent.setText(message);
        }

        if(buttonCount == 1) {

            btn = new Button(getActivity());
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            para.weight = 1;
            btn.setLayoutParams(para);
            btn.setText(btn_txt);
            btn.setTextColor(Color.parseColor("#00AAAA"));
            btn.setBackgroundColor(Color.TRANSPARENT);
            // Only the single-button layout gets this 5 dp bottom padding.
            btn.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));

            buttonLayout.addView(btn);
        }else if(buttonCount == 2){

            // Both buttons share this params object with weight 1, so they get equal shares of
            // buttonLayout.
            LinearLayout.LayoutParams para1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            para1.weight = 1;

            btn = new Button(getActivity());
            btn.setLayoutParams(para1);
            btn.setText(btn_txt);
            btn.setTextColor(Color.parseColor("#00AAAA"));
            btn.setBackgroundColor(Color.TRANSPARENT);

            buttonLayout.addView(btn);

            btn2 = new Button(getActivity());
            btn2.setLayoutParams(para1);
            btn2.setText(btn_txt2);
            btn2.setTextColor(Color.parseColor("#00AAAA"));
            btn2.setBackgroundColor(Color.TRANSPARENT);

            buttonLayout.addView(btn2);
        }

        // Buttons already exist at this point, so the btn and btn2 null checks follow from
        // buttonCount.
        if(positiveButtonListener != null ) {

            if(btn != null) {

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the callback runs; the view passed on is
                        // the tapped button.
                        NPPermissionDialog.this.dismiss();
                        positiveButtonListener.onClick(view);
                    }
                });
            }
        }

        if(negativeButtonListener != null ) {

            if(btn2 != null) {

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NPPermissionDialog.this.dismiss();
                        negativeButtonListener.onClick(view);
                    }
                });
            }
        }
    }

        /**
         * Each setter only stores its value and returns this for chaining; nothing refreshes the
         * views afterwards, so calls made after onViewCreated have no visible effect.
         */
        public NPPermissionDialog setDpHeight(int dpHeight) {
        this.dpHeight = dpHeight;
        return NPPermissionDialog.this;
    }

    /**
     * No range check here; see buttonCount for values other than 1 and 2.
     */
    public NPPermissionDialog setButtonCount(int buttonCount) {
        this.buttonCount = buttonCount;
        return NPPermissionDialog.this;
    }

    public NPPermissionDialog setMessage(String message) {
        this.message = message;
        return NPPermissionDialog.this;
    }

    public NPPermissionDialog setPositiveButtonTxt(String btn_txt) {
        this.btn_txt = btn_txt;
        return NPPermissionDialog.this;
    }

    public NPPermissionDialog setNegativeButtonTxt(String btn_txt2) {
        this.btn_txt2 = btn_txt2;
        return NPPermissionDialog.this;
    }

    public NPPermissionDialog setPositiveButtonListener(onPositiveButtonListener listener) {
        this.positiveButtonListener = listener;
        return NPPermissionDialog.this;
    }

    public NPPermissionDialog setNegativeButtonListener(onNegativeButtonListener listener) {
        this.negativeButtonListener = listener;
        return NPPermissionDialog.this;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("NPPermissionDialog", "onStop");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("NPPermissionDialog", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("NPPermissionDialog", "onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // buttonCount and dpHeight go into the Bundle as plain ints, while the strings and
        // listeners travel together in MyData under the key read back in onViewCreated.
        super.onSaveInstanceState(outState);
        Log.d("NPPermissionDialog", "onSaveInstanceState");
        MyData myData = new MyData();

        myData.setBtnTxt(btn_txt);
        myData.setBtnTxt2(btn_txt2);
        myData.setMessage(message);
        myData.setPositiveButtonListener(positiveButtonListener);
        myData.setNegativeButtonListener(negativeButtonListener);

        outState.putParcelable("myData", myData);
        outState.putInt("buttonCount", buttonCount);
        outState.putInt("dpHeight", dpHeight);
    }

    /**
     * Static nested class holding the state saved for recreation.
     */
    static class MyData implements Parcelable {
        private String btnTxt = "";
        private String btnTxt2 = "";
        private String message = "";
        private onPositiveButtonListener positiveButtonListener = null;
        private onNegativeButtonListener negativeButtonListener = null;

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt2(String btnTxt2) {
            this.btnTxt2 = btnTxt2;
        }

        public String getBtnTxt2() {
            return btnTxt2;
        }

        public void setMessage(String message) {
            this.message = message;
        }
        public String getMessage() {
            return message;
        }
        public void setPositiveButtonListener (onPositiveButtonListener listener) {
            this.positiveButtonListener = listener;
        }
        public onPositiveButtonListener getPositiveButtonListener() {
            return positiveButtonListener;
        }
        public void setNegativeButtonListener(onNegativeButtonListener listener) {
            this.negativeButtonListener = listener;
        }
        public onNegativeButtonListener getNegativeButtonListener() {
            return negativeButtonListener;
        }

        /**
         * Static so the parcel can be read back without a dialog instance; any failure is still
         * handled by the catch in onViewCreated.
         */
        public static final Creator<MyData> CREATOR  = new Creator<MyData>() {
            @Override
            public MyData createFromParcel(Parcel source) { //將Parcel物件中的資料讀出來
                MyData mData = new MyData();
                mData.setBtnTxt(source.readString());
                mData.setBtnTxt2(source.readString());
                mData.setMessage(source.readString());
                // readParcelable loads the class name stored by writeParcelable with the
                // interface's class loader and then uses that class's CREATOR.
                mData.setPositiveButtonListener(source.readParcelable(onPositiveButtonListener.class.getClassLoader()));
                mData.setNegativeButtonListener(source.readParcelable(onNegativeButtonListener.class.getClassLoader()));
                return mData;
            }
            @Override
            public MyData[] newArray(int size) {
                return new MyData[size];
            }
        };

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order btnTxt, btnTxt2, message, positive, negative must match the read
            // order in createFromParcel, or fields get swapped or unreadable.
            dest.writeString(btnTxt);
            dest.writeString(btnTxt2);
            dest.writeString(message.toString());
            // writeParcelable stores the listener's class name ahead of its data, and writes a
            // null marker when no listener is set.
            dest.writeParcelable(positiveButtonListener, flags);
            dest.writeParcelable(negativeButtonListener, flags);
        }
    }
}
