package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextPaint;
import android.widget.TextView;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;

import org.json.JSONArray;

import java.util.Locale;

/**
 * Helpers of the tool-list pages. The resource look-ups are those of NPUtil.
 */
public class NPToolUtils {

    public static String getStringFromXml(Context context, String name) {
        return NPUtil.getStringFromXml(context, name);
    }

    public static int getIDFromDrawable(Context context, String name) {
        return NPUtil.getIDFromDrawable(context, name);
    }

    /**
     * Returns 1 if the channel is in the stored binding list, 0 if it is not or nothing is stored,
     * and -1 if the stored value is not a JSON array.
     */
    public static int isChannelBinding(Activity act, String channelID) {
        // An empty stored value means no channel is bound, so nothing is parsed.
        if (LocalData.getBindingChannel(act, false).length() == 0) {
            return 0;
        }
        try {
            JSONArray jsonArray = new JSONArray(LocalData.getBindingChannel(act, true));
            for (int i = 0; i < jsonArray.length(); i++) {
                // An exact, case-sensitive match. A null channelID throws here and so yields -1.
                if (jsonArray.getString(i).compareTo(channelID) == 0) {
                    return 1;
                }
            }
            return 0;
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * A px text size whose line fits the height: steps down 2 px from the view's size until the
     * font's ascent-to-descent height fits the height less the padding and 10 px (20 if nothing
     * is left).
     */
    public static float adjustTvTextHeightSize(TextView tv, int height, String text) {
        // Example: height 60 with no padding leaves 50 px for the line.
        int heightNew = height - tv.getPaddingTop() - tv.getPaddingBottom() - 10;
        // 20 px is a fixed fallback for when the padding takes the whole height.
        if (heightNew <= 0) return 20;
        float size = tv.getTextSize();
        // A copy, so the view's own paint keeps its size.
        TextPaint paint = new TextPaint(tv.getPaint());
        paint.setTextSize(size);
        // Only the font's height is measured, not the text's width.
        while (paint.getFontMetrics().descent - paint.getFontMetrics().ascent > heightNew) {
            size -= 2;
            paint.setTextSize(size);
        }
        return size;
    }

    /**
     * Applies the SDK language (LocalData NPLanuage: 0 en_US, 1 zh_TW, 2 zh_CN, 3 ko_KR, 4 ja_JP)
     * to the activity's resources, so pages and web views follow the game's language.
     */
    public static void settingToolListLanguage(Activity act) {
        Locale locale;
        // Any value other than "1" to "4", including empty, falls back to US English.
        switch (LocalData.getNPLanuage(act, true)) {
            case "1": locale = Locale.TAIWAN; break;
            case "2": locale = Locale.CHINA; break;
            case "3": locale = Locale.KOREA; break;
            case "4": locale = Locale.JAPAN; break;
            default: locale = Locale.US; break;
        }
        Configuration config = act.getResources().getConfiguration();
        config.setLocale(locale);
        // This changes the activity's resources in place; views already built keep their text
        // until they are rebuilt.
        act.getResources().updateConfiguration(config, act.getResources().getDisplayMetrics());
    }
}
