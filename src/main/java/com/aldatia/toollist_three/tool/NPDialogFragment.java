/*
 * A DialogFragment that builds a plain AlertDialog from its arguments when it is shown. The
 * presence of "canterbtn" selects a single neutral button; otherwise the dialog gets a negative
 * and a positive button. Each button forwards its click to the matching listener set through the
 * setters, and if no listener is set the click just lets the dialog close. The three listener
 * interfaces share one signature but are kept as separate types, so each setter takes its own
 * kind.
 */
package com.aldatia.toollist_three.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Message dialog of the tool list. Arguments: "content" (the message) and either "leftbtn" (the
 * negative, cancelling button) and "rightbtn" (the positive one), or "canterbtn" (one centre
 * button).
 */
public class NPDialogFragment extends DialogFragment {

    public interface onPositiveButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    public interface onNegativeButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    public interface onCenterButtonListener {
        void onClick(DialogInterface dialog, int which);
    }

    /**
     * All three listeners stay null until their setter is called; the button handlers check for
     * null before forwarding.
     */
    private onPositiveButtonListener positiveListener;
    private onNegativeButtonListener negativeListener;
    private onCenterButtonListener centerListener;

    /**
     * The framework rebuilds fragments through a public no-argument constructor, so configuration
     * goes through arguments and setters rather than constructor parameters.
     */
    public NPDialogFragment() {
    }

    public void setPositiveButtonListener(onPositiveButtonListener listener) {
        positiveListener = listener;
    }

    public void setNegativeButtonListener(onNegativeButtonListener listener) {
        negativeListener = listener;
    }

    public void setCenterButtonListener(onCenterButtonListener listener) {
        centerListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, an empty Bundle is used, so the message is "" and the two-button
        // branch is taken.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString("content", ""));
        // Only the presence of the key matters: a present "canterbtn" gives one neutral button,
        // and "leftbtn" and "rightbtn" are then ignored.
        if (args.containsKey("canterbtn")) {
            builder.setNeutralButton(args.getString("canterbtn"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener receives the dialog and the button's which value; a click with
                    // no listener only closes the dialog.
                    if (centerListener != null) centerListener.onClick(dialog, which);
                }
            });
        } else {
            // The left button is the negative one and the right button is the positive one, each
            // routed to its own listener.
            builder.setNegativeButton(args.getString("leftbtn"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) negativeListener.onClick(dialog, which);
                }
            });
            builder.setPositiveButton(args.getString("rightbtn"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) positiveListener.onClick(dialog, which);
                }
            });
        }
        return builder.create();
    }
}
