/*
 * Every view comes from resources looked up by name in the host app, so the layout np_rate_dialog
 * and the ids np_rate_star1 to np_rate_star5, np_rate_send, np_rate_email and np_rate_close must
 * exist there. The star listeners write the starRating field, and showStars, logRating and the
 * send callback read it, so one builder holds the state of one dialog. setFiveStarDialogListener
 * must be called before either button is pressed, since both buttons call the listener directly.
 */
package com.aldatia.niceplayfivestarrate;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.niceplayevent.NPEventConstants;

/**
 * The five-star rating dialog: the player picks 1 to 5 stars and may leave an e-mail. Send logs
 * the rating (EventFiveStarTrackBoard, with the app, server and role) and reports
 * onEvent(1, stars, e-mail); the close button reports onEvent(0, 0, "").
 */
public class NPRateBuilder {

    public interface OnFiveStarDialogListener {
        void onEvent(int code, int starRating, String EMail);
    }

    private final Activity mAct;
    private final int screenOrientation;
    private final String appId;
    private final String serverId;
    private final String roleId;
    private OnFiveStarDialogListener listener;
    /**
     * Stays 0 until a star is tapped, and each tap then overwrites it with that star's number, 1
     * to 5.
     */
    private int starRating = 0;

    /** screenOrientation: 0 landscape, 1 portrait (ActivityInfo values), as the game runs. */
    public NPRateBuilder(Activity activity, int screenOrientation, String appId, String serverId, String roleId) {
        this.mAct = activity;
        this.screenOrientation = screenOrientation;
        this.appId = appId;
        this.serverId = serverId;
        this.roleId = roleId;
    }

    public NPRateBuilder setFiveStarDialogListener(OnFiveStarDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(mAct, mAct.getResources().getIdentifier("CustomDialog", "style", mAct.getPackageName()));
        dialog.setContentView(NPUtil.getIDFromLayout(mAct, "np_rate_dialog"));
        // With cancel turned off, the back key and outside taps do nothing, so only the send and
        // close buttons end the dialog.
        dialog.setCancelable(false);
        float density = mAct.getResources().getDisplayMetrics().density;
        // The width in dp is turned into pixels: 360 dp when screenOrientation is 0, 300 dp
        // otherwise, so at density 2.0 that is 720 or 600 px; the height wraps the content.
        dialog.getWindow().setLayout((int) ((screenOrientation == 0 ? 360 : 300) * density), ViewGroup.LayoutParams.WRAP_CONTENT);

        final View send = view(dialog, "np_rate_send");
        for (int i = 1; i <= 5; i++) {
            // The anonymous listener needs a value that cannot change, so each star keeps its own
            // copy of i; star 3's listener always sets 3.
            final int stars = i;
            view(dialog, "np_rate_star" + i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    starRating = stars;
                    showStars(dialog);
                    // A star tap is the only place here that enables send, and nothing in this
                    // class disables it again.
                    send.setEnabled(true);
                }
            });
        }
        // Paints the stars before the dialog shows; on a fresh builder starRating is 0, so all
        // five are off.
        showStars(dialog);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The e-mail is trimmed and may be empty; the rating is logged before the dismiss
                // and the listener call.
                String email = ((EditText) view(dialog, "np_rate_email")).getText().toString().trim();
                logRating(email);
                dialog.dismiss();
                listener.onEvent(1, starRating, email);
            }
        });
        view(dialog, "np_rate_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onEvent(0, 0, "");
            }
        });
        return dialog;
    }

    private View view(Dialog dialog, String idName) {
        return dialog.findViewById(NPUtil.getIDFromID(mAct, idName));
    }

    /** The picked stars and those before them are lit. */
    private void showStars(Dialog dialog) {
        // Example: with starRating 3, stars 1 to 3 get star_on and stars 4 and 5 get star_off.
        for (int i = 1; i <= 5; i++) {
            view(dialog, "np_rate_star" + i).setBackgroundResource(
                    NPUtil.getIDFromDrawable(mAct, i <= starRating ? "star_on" : "star_off"));
        }
    }

    /**
     * The int rating goes to the double overload of logEvent, so 4 stars is sent as the value
     * "4.0", with these five strings as the JSON params.
     */
    private void logRating(String email) {
        Bundle params = new Bundle();
        params.putString("UID", LocalData.getNPGameUid(mAct, true));
        params.putString("NPAPPID", appId);
        params.putString("ServerID", serverId);
        params.putString("RoleID", roleId);
        params.putString("EMail", email);
        new AldaTiaEvent(mAct).logEvent(NPEventConstants.EVENT_NAME_FIVESTAR_BOARD, starRating, params);
    }
}
