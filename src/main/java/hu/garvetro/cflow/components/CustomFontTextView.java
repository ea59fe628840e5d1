/*
 * Text view whose typeface can be loaded from the assets fonts folder, either from the first
 * attribute of its CustomFontTextView styleable in XML or later through setFontAsset. Both paths
 * end in loadFontFromAsset, which adds the "fonts/" prefix and prints any load error instead of
 * rethrowing it.
 */
package hu.garvetro.cflow.components;

import android.support.v7.widget.AppCompatTextView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import hu.garvetro.cflow.R;

public class CustomFontTextView extends AppCompatTextView {
    public CustomFontTextView(Context context) {
        // Created in code without attributes, so no font is applied until setFontAsset is called.
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyCustomFont(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.applyCustomFont(attrs);
    }

    public final void applyCustomFont(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
            // A null name means the attribute is absent, and the default typeface is kept.
            String fontName = a.getString(0);
            if(fontName != null) {
                this.loadFontFromAsset(fontName);
            }
            a.recycle();
        }
    }

    /**
     * On failure the stack trace is printed and the current typeface stays; nothing is thrown to
     * the caller.
     */
    public final void loadFontFromAsset(String fontName) {
        try {
            Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            setTypeface(customFont);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a file name relative to the fonts asset folder, e.g. "y.otf" loads "fonts/y.otf",
     * because the prefix is added in loadFontFromAsset.
     */
    public void setFontAsset(String fontAssetPath) {
        loadFontFromAsset(fontAssetPath);
    }
}
