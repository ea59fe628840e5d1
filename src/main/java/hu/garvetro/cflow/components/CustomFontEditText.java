/*
 * Edit text whose typeface can be loaded from the assets fonts folder, using the font file name
 * given by the first attribute of its CustomFontEditText styleable in XML.
 */
package hu.garvetro.cflow.components;

import android.support.v7.widget.AppCompatEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import hu.garvetro.cflow.R;
import com.crashlytics.android.Crashlytics;

public class CustomFontEditText extends AppCompatEditText {
    public CustomFontEditText(Context context) {
        // Without an AttributeSet no font name can be read, so this field keeps the default
        // typeface.
        super(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyCustomFont(attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.applyCustomFont(attrs);
    }

    public final void applyCustomFont(AttributeSet attrs) {
        if(attrs != null) {
            // Reads only index 0, the first attribute of the styleable; a null result skips
            // loading.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontEditText);
            String fontName = a.getString(0);
            if(fontName != null) {
                try {
                    // Builds the asset path "fonts/" plus the name; any exception is sent to
                    // Crashlytics and the default typeface is kept.
                    Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                    setTypeface(customFont);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
            // Runs whether or not a font was loaded, so the attribute array is always released
            // once read.
            a.recycle();
        }
    }
}
