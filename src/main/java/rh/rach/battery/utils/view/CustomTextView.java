/*
 * A text view that applies a bundled font and an optional strike-through from layout attributes.
 * The attribute constructors read a style index and flags, and FontUtils turns the index into an
 * asset file name. setTextFont then loads that file from the fonts asset folder. In the layout
 * editor no font or strike-through is applied. The single-argument constructor reads no
 * attributes, so such views keep the default typeface.
 */
package rh.rach.battery.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Map;

import rh.rach.battery.R;

public class CustomTextView extends AppCompatTextView {
    private static Map<String, Typeface> fontCache;
    private Context context;

    private int fontStyle;
    private int paddingTop = 1,
            paddingStart = 1,
            paddingEnd = 1;
    private String fontFile;
    private boolean strikeThrough;

    public CustomTextView(Context context) {
        super(context);
        this.context = context;
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if (fontCache == null) fontCache = new HashMap<String, Typeface>();

        initAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attr) {
        // Attributes are read by position 0 to 4 in the styleable's order, and every read must
        // happen before recycle releases the array.
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.CustomTextView);

        // A missing style reads as 0, which FontUtils maps to the light font.
        fontStyle = a.getInt(0, 0);
        paddingStart = a.getDimensionPixelSize(1, paddingStart);
        paddingEnd = a.getDimensionPixelSize(2, paddingEnd);
        paddingTop = a.getDimensionPixelSize(3, paddingTop);
        strikeThrough = a.getBoolean(4, false);

        fontFile = FontUtils.getFontFileName(fontStyle, isInEditMode());

        if (!isInEditMode()) {

            setTextFont(fontFile);

            if (strikeThrough) applyStrikeThrough();
        }
        a.recycle();
    }

    public void setTextFont(String font) {

        // The name is resolved under the fonts asset folder, so lato_bold.ttf loads
        // fonts/lato_bold.ttf, and a new Typeface is created on each call.
        Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/" + font);
        setTypeface(typeface);
    }

    public void setEntireTextUnderlined(String text) {
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        setText(content);
    }

    public void applyStrikeThrough() {
        // OR-ing the flag keeps the paint flags already set and adds the strike line.
        this.setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
