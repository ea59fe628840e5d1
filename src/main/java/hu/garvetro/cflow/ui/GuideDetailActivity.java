/*
 * Shows one guide page chosen by the "guideType" int extra. onCreate uses that index to pick a
 * title, a title background and a page background from three parallel four-entry arrays, then
 * calls one of four builder methods. Each builder reads localized strings from Dictionary and
 * passes them one after another to addTextView, which styles a new TextView and appends it to the
 * description layout, so call order is display order. Font sizes and padding are computed once in
 * onCreate and shared by every builder, so onCreate must set them and the layout before any
 * builder runs. Flurry session and page-view tracking covers the visible period between onStart
 * and onStop.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.util.CFUtil;

public class GuideDetailActivity extends Activity {
    
    /**
     * Vertical container that receives every generated TextView. It is assigned in onCreate before
     * the switch that builds the page, because addTextView appends to it.
     */
    private LinearLayout mDescriptionLayout;
    
    /**
     * Pixel sizes shared by the builders: small for body text, normal for sub-headings and big for
     * headings.
     */
    private int mTextSmall_in_px;
    private int mTextNormal_in_px;
    private int mTextBig_in_px;
    /**
     * Gap placed below most entries; sub-headings use 0 instead so they sit directly on their
     * text.
     */
    private int mPadding_in_px;
    
    /**
     * Titles indexed by guideType, filled in onCreate from Dictionary.
     */
    private String[] mTitles;
    
    /**
     * Page backgrounds indexed by guideType and kept in step with mTitles and mTitleBackgrounds;
     * index 3 reuses the barware drawable.
     */
    private int[] mBackgrounds = new int[] {
            R.drawable.guides_introduction_bg,
            R.drawable.guides_barware_bg,
            R.drawable.guides_garnishes_bg,
            R.drawable.guides_barware_bg
    };
    
    /**
     * Title strip backgrounds, indexed the same way as mBackgrounds, with index 3 again reusing
     * the barware drawable.
     */
    private int[] mTitleBackgrounds = new int[] {
            R.drawable.guides_introduction_title_bg,
            R.drawable.guides_barware_title_bg,
            R.drawable.guides_garnishes_title_bg,
            R.drawable.guides_barware_title_bg
    };
    
    /**
     * Opens a Flurry session and starts timing a page view each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryEvents.onStartSession(this);
        FlurryEvents.startPageView(this);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        FlurryEvents.finishPageView(this);
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_detail);
        Dictionary d = Dictionary.i();
        // The four titles must stay in the same order as the drawable arrays and the switch below:
        // 0 introduction, 1 barware, 2 garnishes, 3 the app guide, which takes its title from the
        // "strings.guides" key.
        mTitles = new String[] {d.get("strings.introduction"), d.get("strings.barware"), d.get("strings.garnishes"), d.get("strings.guides")};
        
        // The sizes are computed once here, before any builder runs. addTextView later applies
        // them with COMPLEX_UNIT_PX, so the CFUtil.scale results are used as pixels.
        mTextSmall_in_px = CFUtil.scale(12);
        mTextNormal_in_px = CFUtil.scale(14);
        mTextBig_in_px = CFUtil.scale(16);
        
        mPadding_in_px = CFUtil.scale(7);
        
        // A missing extra falls back to 0, the introduction page. A value outside 0..3 throws
        // ArrayIndexOutOfBoundsException on the array lookups below, before the switch is reached.
        int position = getIntent().getIntExtra("guideType", 0);
        
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mTitles[position]);
        title.setBackgroundResource(mTitleBackgrounds[position]);
        
        // This must be assigned before the switch, because every builder ends in addTextView,
        // which appends to this layout.
        mDescriptionLayout = (LinearLayout) findViewById(R.id.description_layout);
        
        RelativeLayout main_rl = (RelativeLayout) findViewById(R.id.main_rl);
        main_rl.setBackgroundResource(mBackgrounds[position]);
        
        // Example: guideType 2 gives the garnishes title and backgrounds, then setGarnishesText.
        // Only indexes 0..3 get past the array lookups above, and each has its own case.
        switch (position) {
            case 0:
                setIntroductionText();
                break;
                
            case 1:
                setBarwareText();
                break;
                
            case 2:
                setGarnishesText();
                break;
                
            case 3:
                setAppGuideText();
                break;
            default:
                break;
        }
    }
    
    /**
     * Builds the app guide page: an unstyled introduction, then heading/text pairs for cabinet,
     * shopping, favourites and search. A final packages pair takes its heading from the
     * "homeactivity.packages" key. Headings are big and bold, body text is small, and every entry
     * gets the standard bottom padding.
     */
    private void setAppGuideText() {
        TextView tv = new TextView(this);
        Dictionary dic = Dictionary.i();
        addTextView(tv, dic.get("strings.app_guide_page_introduction"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv1 = new TextView(this);
        addTextView(tv1, dic.get("strings.app_guide_page_cabinet_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv2 = new TextView(this);
        addTextView(tv2, dic.get("strings.app_guide_page_cabinet_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv3 = new TextView(this);
        addTextView(tv3, dic.get("strings.app_guide_page_shopping_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv4 = new TextView(this);
        addTextView(tv4, dic.get("strings.app_guide_page_shopping_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv5 = new TextView(this);
        addTextView(tv5, dic.get("strings.app_guide_page_favourites_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv6 = new TextView(this);
        addTextView(tv6, dic.get("strings.app_guide_page_favourites_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv7 = new TextView(this);
        addTextView(tv7, dic.get("strings.app_guide_page_search_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv8 = new TextView(this);
        addTextView(tv8, dic.get("strings.app_guide_page_search_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv9 = new TextView(this);
        addTextView(tv9, dic.get("homeactivity.packages"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv10 = new TextView(this);
        addTextView(tv10, dic.get("strings.app_guide_page_packages_text"), mTextSmall_in_px, mPadding_in_px, false);
    }
    
    /**
     * Builds the garnishes page: an introduction wrapped in <i> before HTML parsing so it renders
     * in italics, followed by four big heading/small text pairs.
     */
    private void setGarnishesText() {
        TextView tv = new TextView(this);
        Dictionary dic = Dictionary.i();
        addTextView(tv, String.format("<i>%s</i>", dic.get("strings.garnishes_page_introduction")), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv1 = new TextView(this);
        addTextView(tv1, dic.get("strings.garnishes_page_tropical_fruits_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv2 = new TextView(this);
        addTextView(tv2, dic.get("strings.garnishes_page_tropical_fruits_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv3 = new TextView(this);
        addTextView(tv3, dic.get("strings.garnishes_page_other_fruits_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv4 = new TextView(this);
        addTextView(tv4, dic.get("strings.garnishes_page_other_fruits_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv5 = new TextView(this);
        addTextView(tv5, dic.get("strings.garnishes_page_lemon_spiral_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv6 = new TextView(this);
        addTextView(tv6, dic.get("strings.garnishes_page_lemon_spiral_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv7 = new TextView(this);
        addTextView(tv7, dic.get("strings.garnishes_page_salt_rim_and_sugar_rim_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv8 = new TextView(this);
        addTextView(tv8, dic.get("strings.garnishes_page_salt_rim_and_sugar_rim_text"), mTextSmall_in_px, mPadding_in_px, false);
    }
    
    /**
     * Builds the barware page with two heading levels. "Glasses" is a big heading; then five glass
     * types (cocktail, collins, old fashioned, hurricane, shot) get normal-size bold titles with
     * zero bottom padding, so each sits directly on its small description. The bar tools that
     * follow return to big headings with padding.
     */
    private void setBarwareText() {
        TextView tv = new TextView(this);
        Dictionary d = Dictionary.i();
        addTextView(tv, String.format("<i>%s</i>", d.get("strings.barware_page_introduction")), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv1 = new TextView(this);
        addTextView(tv1, d.get("strings.barware_page_glasses_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv2 = new TextView(this);
        addTextView(tv2, d.get("strings.barware_page_glasses_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv3 = new TextView(this);
        // Zero padding joins this sub-heading to the text below it, and that text carries the
        // padding that separates it from the next entry.
        addTextView(tv3, d.get("strings.barware_page_cocktail_glass_title"), mTextNormal_in_px, 0, true);
        
        TextView tv4 = new TextView(this);
        addTextView(tv4, d.get("strings.barware_page_cocktail_glass_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv5 = new TextView(this);
        addTextView(tv5, d.get("strings.barware_page_collins_title"), mTextNormal_in_px, 0, true);
        
        TextView tv6 = new TextView(this);
        addTextView(tv6, d.get("strings.barware_page_collins_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv7 = new TextView(this);
        addTextView(tv7, d.get("strings.barware_page_old_fashined_title"), mTextNormal_in_px, 0, true);
        
        TextView tv8 = new TextView(this);
        addTextView(tv8, d.get("strings.barware_page_old_fashined_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv9 = new TextView(this);
        addTextView(tv9, d.get("strings.barware_page_hurricane_title"), mTextNormal_in_px, 0, true);
        
        TextView tv10 = new TextView(this);
        addTextView(tv10, d.get("strings.barware_page_hurricane_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv11 = new TextView(this);
        addTextView(tv11, d.get("strings.barware_page_shot_glass_title"), mTextNormal_in_px, 0, true);
        
        TextView tv12 = new TextView(this);
        addTextView(tv12, d.get("strings.barware_page_shot_glass_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        // From here on, each tool is a top-level heading again, sized like "Glasses".
        TextView tv13 = new TextView(this);
        addTextView(tv13, d.get("strings.barware_page_measuring_cup_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv14 = new TextView(this);
        addTextView(tv14, d.get("strings.barware_page_measuring_cup_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv15 = new TextView(this);
        addTextView(tv15, d.get("strings.barware_page_shaker_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv16 = new TextView(this);
        addTextView(tv16, d.get("strings.barware_page_shaker_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv17 = new TextView(this);
        addTextView(tv17, d.get("strings.barware_page_mixing_glass_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv18 = new TextView(this);
        addTextView(tv18, d.get("strings.barware_page_mixing_glass_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv19 = new TextView(this);
        addTextView(tv19, d.get("strings.barware_page_strainer_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv20 = new TextView(this);
        addTextView(tv20, d.get("strings.barware_page_strainer_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv21 = new TextView(this);
        addTextView(tv21, d.get("strings.barware_page_muddler_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv22 = new TextView(this);
        addTextView(tv22, d.get("strings.barware_page_muddler_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv23 = new TextView(this);
        addTextView(tv23, d.get("strings.barware_page_stirring_spoon_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv24 = new TextView(this);
        addTextView(tv24, d.get("strings.barware_page_stirring_spoon_text"), mTextSmall_in_px, mPadding_in_px, false);
        
    }
    
    /**
     * Builds the introduction page. The "notes on some ingredients" heading has no text of its
     * own; it is followed by two normal-size sub-headings, sugar syrup and half and half, with
     * zero padding. Big heading/text pairs for ice, glasses and garnishing then resume.
     */
    private void setIntroductionText() {
        TextView tv = new TextView(this);
        Dictionary d = Dictionary.i();
        addTextView(tv, d.get("strings.introduction_page_measurement_units_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv1 = new TextView(this);
        addTextView(tv1, d.get("strings.introduction_page_measurement_units_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv2 = new TextView(this);
        addTextView(tv2, d.get("strings.introduction_page_notes_on_some_ingredients_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv3 = new TextView(this);
        addTextView(tv3, d.get("strings.introduction_page_sugar_syrup_title"), mTextNormal_in_px, 0, true);
        
        TextView tv4 = new TextView(this);
        addTextView(tv4, d.get("strings.introduction_page_sugar_syrup_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv5 = new TextView(this);
        addTextView(tv5, d.get("strings.introduction_page_half_and_half_title"), mTextNormal_in_px, 0, true);
        
        TextView tv6 = new TextView(this);
        addTextView(tv6, d.get("strings.introduction_page_half_and_half_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv7 = new TextView(this);
        addTextView(tv7, d.get("strings.introduction_page_ice_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv8 = new TextView(this);
        addTextView(tv8, d.get("strings.introduction_page_ice_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv9 = new TextView(this);
        addTextView(tv9, d.get("strings.introduction_page_glasses_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv10 = new TextView(this);
        addTextView(tv10, d.get("strings.introduction_page_glasses_text"), mTextSmall_in_px, mPadding_in_px, false);
        
        TextView tv11 = new TextView(this);
        addTextView(tv11, d.get("strings.introduction_page_garnishing_title"), mTextBig_in_px, mPadding_in_px, true);
        
        TextView tv12 = new TextView(this);
        addTextView(tv12, d.get("strings.introduction_page_garnishing_text"), mTextSmall_in_px, mPadding_in_px, false);
        
    }
    
    /**
     * Appends one styled entry to mDescriptionLayout, and children appear in call order. The
     * message is parsed as HTML, so tags in dictionary strings or added by callers, such as the
     * <i> wrapper, render as styling. textSize is in pixels. Only the bottom padding is taken from
     * the argument; left, top and right are set to 0.
     */
    protected void addTextView(final TextView textView, final String message, final int textSize, final int bottomPadding, final boolean isBold) {
        textView.setText(Html.fromHtml(message));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // A new TextView already has the default typeface, so non-bold entries need no call.
        if (isBold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        textView.setPadding(0, 0, 0, bottomPadding);
        mDescriptionLayout.addView(textView);
    }
    
}
