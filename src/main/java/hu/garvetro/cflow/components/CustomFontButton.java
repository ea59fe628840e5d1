/*
 * Button whose typeface can be taken from a font file in the app assets, named in XML by the first
 * attribute of its CustomFontButton styleable.
 */
package hu.garvetro.cflow.components;

import android.support.v7.widget.AppCompatButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import hu.garvetro.cflow.R;
import com.crashlytics.android.Crashlytics;

public class CustomFontButton extends AppCompatButton {
    public CustomFontButton(Context context) {
        // A button built in code has no attributes, so it keeps the default typeface.
        super(context);
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyCustomFont(attrs);
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.applyCustomFont(attrs);
    }

    public final void applyCustomFont(AttributeSet attrs) {
        if(attrs != null) {
            // Index 0 is the first attribute of the styleable; when it is absent the name is null
            // and the typeface is left as is.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontButton);
            String fontName = a.getString(0);
            if(fontName != null) {
                try {
                    // The name is relative to the fonts asset folder, e.g. "x.ttf" loads
                    // "fonts/x.ttf"; a load error is logged to Crashlytics and the current
                    // typeface stays.
                    Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                    setTypeface(customFont);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
            // Releases the styled attributes after reading, also when no font name was given.
            a.recycle();
        }
    }
}
