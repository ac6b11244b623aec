/*
 * Highlights a search key in a text by scanning left to right, comparing without regard to case at
 * each position and setting a colour span on each hit.
 */
package net.drarorel.okms.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class FindUtil {

    /**
     * The text with every occurrence of the search key (ignoring case) drawn in the colour.
     */
    public static SpannableString findSearch(int color, String text, String key) {
        if (text == null) {
            text = "";
        }
        SpannableString spannableString = new SpannableString(text);
        if (TextUtils.isEmpty(key)) {
            return spannableString;
        }
        int start = 0;
        while (start + key.length() <= text.length()) {
            if (text.regionMatches(true, start, key, 0, key.length())) {
                int end = start + key.length();
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The scan goes on after each hit, so hits don't overlap: the key "aa" in "aaa"
                // colours only the first two letters.
                start = end;
            } else {
                start++;
            }
        }
        return spannableString;
    }
}
