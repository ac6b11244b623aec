/*
 * Builds the whole index once in the constructor and never rebuilds it: a fixed arrow label first,
 * then the given initials in list order. Each label's click keeps its own initial and passes it to
 * whichever listener is set at click time.
 */
package net.drarorel.okms.pages.txl.contactlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A vertical index bar: an arrow on top that jumps to the start, then one label per initial.
 * Tapping a label reports that initial to the listener.
 */
public class LetterView extends LinearLayout {

    public interface CharacterClickListener {
        void clickCharacter(String character);

        void clickArrow();
    }

    /**
     * May be null, and clicks are dropped until setCharacterListener is called. A later call
     * replaces the listener for every label at once.
     */
    private CharacterClickListener characterListener;

    public LetterView(Context context, List<String> characterList, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        TextView arrow = buildLabel(context, "↑");
        arrow.setOnClickListener(v -> {
            if (characterListener != null) characterListener.clickArrow();
        });
        addView(arrow);

        // An empty list leaves only the arrow, and duplicate initials give duplicate labels.
        for (String character : characterList) {
            TextView label = buildLabel(context, character);
            label.setOnClickListener(v -> {
                if (characterListener != null) characterListener.clickCharacter(character);
            });
            addView(label);
        }
    }

    private TextView buildLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.parseColor("#4A90E2"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        // 4 dp in pixels, for example 8 px at density 2. The vertical padding is half of that, 4
        // px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        label.setPadding(pad, pad / 2, pad, pad / 2);
        return label;
    }

    public void setCharacterListener(CharacterClickListener characterListener) {
        this.characterListener = characterListener;
    }
}
