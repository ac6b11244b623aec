/*
 * Maps emoji flags, words framed by '#', to drawable resources in insertion order, and turns a
 * message's text into a SpannableString in which each flag found in the map is drawn as its
 * picture. getEmotionContent uses a regex to find each run of Chinese characters or Latin letters
 * between two '#' signs, looks the match up in the map, and leaves matches it does not know as
 * plain text.
 */
package net.drarorel.okms.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import net.drarorel.okms.R;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emoji: a flag such as "#微笑#" in a message's text stands for one picture. The panel
 * lists them in the map's order.
 */
public class EmojiUtils {
    /**
     * Every key must match EMOTION_PATTERN, or getEmotionContent can never find it in a message.
     */
    public static final LinkedHashMap<String, Integer> EMOTION_CLASSIC_MAP = new LinkedHashMap<>();

    /** Same flag form that ChatTool turns into "[表情]" in previews. */
    private static final Pattern EMOTION_PATTERN = Pattern.compile("#[\\u4e00-\\u9fa5a-zA-Z]+#");

    static {
        EMOTION_CLASSIC_MAP.put("#微笑#", R.drawable.emoji_weixiao);
        EMOTION_CLASSIC_MAP.put("#撇嘴#", R.drawable.emoji_piezui);
        EMOTION_CLASSIC_MAP.put("#色#", R.drawable.emoji_se);
        EMOTION_CLASSIC_MAP.put("#发呆#", R.drawable.emoji_fadai);
        EMOTION_CLASSIC_MAP.put("#得意#", R.drawable.emoji_deyi);
        EMOTION_CLASSIC_MAP.put("#流泪#", R.drawable.emoji_liulei);
        EMOTION_CLASSIC_MAP.put("#害羞#", R.drawable.emoji_haixiu);
        EMOTION_CLASSIC_MAP.put("#闭嘴#", R.drawable.emoji_bizui);
        EMOTION_CLASSIC_MAP.put("#睡#", R.drawable.emoji_shui);
        EMOTION_CLASSIC_MAP.put("#大哭#", R.drawable.emoji_daku);
        EMOTION_CLASSIC_MAP.put("#尴尬#", R.drawable.emoji_ganga);
        EMOTION_CLASSIC_MAP.put("#发怒#", R.drawable.emoji_fanu);
        EMOTION_CLASSIC_MAP.put("#调皮#", R.drawable.emoji_tiaopi);
        EMOTION_CLASSIC_MAP.put("#呲牙#", R.drawable.emoji_ciya);
        EMOTION_CLASSIC_MAP.put("#惊讶#", R.drawable.emoji_jingya);
        EMOTION_CLASSIC_MAP.put("#难过#", R.drawable.emoji_nanguo);
    }

    /**
     * The text with every known flag shown as its picture, sized to the TextView's text.
     */
    public static SpannableString getEmotionContent(Context context, TextView tv, String source) {
        if (source == null) {
            source = "";
        }
        SpannableString spannableString = new SpannableString(source);
        // With no TextView the pictures are 48 pixels; otherwise they are 1.3 times the text size,
        // so 20-pixel text gives 26-pixel pictures.
        int size = tv == null ? 48 : (int) (tv.getTextSize() * 13 / 10);
        Matcher matcher = EMOTION_PATTERN.matcher(source);
        // Matches don't overlap: in "#a#b#" the match "#a#" uses up the middle '#', so the scan
        // goes on from "b#" and "#b#" is never found.
        while (matcher.find()) {
            Integer resId = EMOTION_CLASSIC_MAP.get(matcher.group());
            if (resId == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            // mutate gives this span its own drawable state, so setting bounds here does not
            // change other uses of the same resource.
            drawable = drawable.mutate();
            drawable.setBounds(0, 0, size, size);
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
