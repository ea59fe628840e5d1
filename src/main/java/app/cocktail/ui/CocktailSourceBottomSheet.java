/*
 * Builds a bottom sheet for one cocktail source, looked up by key in AppDataStore.sourceLinks. A
 * book source shows a cover, title, subtitle and star rating, and a website source shows a brand
 * logo instead. The constructor inflates the layout and caches every child view, so bindSource
 * must run after construction; it then fills those views from the source's fields. Every color is
 * a hex string without the leading '#', so '#' is prepended before Color.parseColor. The action
 * button opens the source's URL for the current app language in a browser and reports the open to
 * AnalyticsTracker.
 */
package app.cocktail.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.model.CocktailSource;

import common.util.text.format.StringFormatter;

import hu.garvetro.cflow.R;
import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

public class CocktailSourceBottomSheet extends LinearLayout {

    /**
     * Kept for the Picasso loads and for starting the browser activity from the button's click
     * listener.
     */
    public Context context;

    public RelativeLayout bottomSheet;
    public RelativeLayout websiteBrandLayout;

    public ImageView logo;

    public RelativeLayout bookOverviewLayout;
    public ImageView bookImage;
    public TextView title;
    public TextView subtitle;

    public TextView description;

    public RelativeLayout ratingLayout;
    public ImageView rating1;
    public ImageView rating2;
    public ImageView rating3;
    public ImageView rating4;
    public ImageView rating5;

    public Button actionButton;

    public CocktailSourceBottomSheet(Context context) {
        super(context);
        this.context = context;
        inflate(getContext(), R.layout.component_cocktail_source_bottom_sheet, this);

        bottomSheet = findViewById(R.id.bottom_sheet_layout);
        websiteBrandLayout = findViewById(R.id.website_brand_layout);
        logo = findViewById(R.id.logo);

        bookOverviewLayout = findViewById(R.id.book_overview_layout);
        bookImage = findViewById(R.id.book_iv);
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        description = findViewById(R.id.description);

        ratingLayout = findViewById(R.id.rating_rl);
        rating1 = findViewById(R.id.rating_1);
        rating2 = findViewById(R.id.rating_2);
        rating3 = findViewById(R.id.rating_3);
        rating4 = findViewById(R.id.rating_4);
        rating5 = findViewById(R.id.rating_5);

        actionButton = findViewById(R.id.button);
    }

    /**
     * fromType is sent with the navigation event when the sheet is bound, and fromKey only with
     * the URL-open event when the button is clicked. sourceKey selects the source; an unknown key
     * touches no view.
     */
    public void bindSource(String fromKey, String fromType, String sourceKey) {
        CocktailSource source = AppDataStore.getInstance().sourceLinks.get(sourceKey);
        if (source == null) {
            Crashlytics.log("CocktailSourceModel is null");
            return;
        } else {
            AnalyticsTracker.getInstance().logNavigation("navigation_bottom_sheet", fromType, sourceKey, "", "");
        }
        // Any exception in here, such as Color.parseColor rejecting a malformed color string, is
        // caught below and reported to Crashlytics. Every view after the failing step is then left
        // unbound.
        try {
            // Types other than "book" and "website" skip both branches and get only the shared
            // background, description and button styling below.
            if (source.type.equals("book")) {
                bookImage.setBackgroundColor(Color.parseColor("#" + source.bgColor));
                if (!TextUtils.isEmpty(source.imageUrl)) {
                    Picasso.with(this.context)
                            .load(source.imageUrl)
                            .into(bookImage, null);
                }
                title.setText(source.title);
                title.setTextColor(Color.parseColor("#" + source.textColor));

                subtitle.setText(LocalizedStrings.getInstance().getSingular(source.subtitleKey));
                subtitle.setTextColor(Color.parseColor("#" + source.textColor));
                // A rating of -1 means no rating and hides the whole star row.
                if (source.rating != -1) {
                    // Full stars by default; the last ones are turned into half or empty stars
                    if (source.rating == 4.5) {
                        rating5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_half_black_24dp));
                    } else if (source.rating == 4.0) {
                        rating5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
                    } else if (source.rating == 3.5) {
                        rating5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
                        rating4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_half_black_24dp));
                    } else if (source.rating == 3.0) {
                        rating5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
                        rating4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
                    } else if (source.rating == 2.5) {
                        rating5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
                        rating4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
                        rating3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_half_black_24dp));
                    } else if (source.rating <= 2.0) {
                        rating5.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
                        rating4.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
                        rating3.setImageDrawable(getResources().getDrawable(R.drawable.ic_star_border_black_24dp));
                    }
                    // All five stars are tinted with the text color, whichever rating branch ran.
                    rating1.setImageTintList(ColorStateList.valueOf(Color.parseColor("#" + source.textColor)));
                    rating2.setImageTintList(ColorStateList.valueOf(Color.parseColor("#" + source.textColor)));
                    rating3.setImageTintList(ColorStateList.valueOf(Color.parseColor("#" + source.textColor)));
                    rating4.setImageTintList(ColorStateList.valueOf(Color.parseColor("#" + source.textColor)));
                    rating5.setImageTintList(ColorStateList.valueOf(Color.parseColor("#" + source.textColor)));


                } else {
                    ratingLayout.setVisibility(GONE);
                }
            } else if (source.type.equals("website")) {

                // The website card swaps the book overview for the brand strip and re-anchors the
                // description under that strip.
                bookOverviewLayout.setVisibility(GONE);
                websiteBrandLayout.setVisibility(VISIBLE);
                websiteBrandLayout.setBackgroundColor(Color.parseColor("#" + source.logoBg));
                if (!TextUtils.isEmpty(source.logoUrl)) {
                    Picasso.with(this.context)
                            .load(source.logoUrl)
                            .into(logo, null);
                }

                // The cast holds only while the description's parent in the layout is a
                // RelativeLayout; otherwise the ClassCastException lands in the outer catch.
                RelativeLayout.LayoutParams descriptionLayoutParams = (RelativeLayout.LayoutParams) description.getLayoutParams();
                descriptionLayoutParams.addRule(RelativeLayout.BELOW, R.id.website_brand_layout);
                description.setLayoutParams(descriptionLayoutParams);
            }


            // bgColor paints the whole sheet here, as well as the book image backdrop above.
            bottomSheet.setBackgroundColor(Color.parseColor("#" + source.bgColor));
            // Literal backslash-n sequences in the localized text become real line breaks.
            String description_text = LocalizedStrings.getInstance().getSingular(source.descriptionKey).replace("\\n", "\n");
            description.setText(description_text);
            description.setTextColor(Color.parseColor("#" + source.textColor));

            actionButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#" + source.buttonBgColor)));
            actionButton.setText(LocalizedStrings.getInstance().getSingular(source.buttonTextKey));

            // The listener captures source and fromKey, so a later bindSource on the same sheet
            // installs a new listener that replaces this one.
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        String url;
                        String id;
                        // Prefer the URL for the current language, fall back to the default one
                        if (source.parsedButtonUrls.get(AppDataStore.currentLanguage) != null) {
                            url = source.parsedButtonUrls.get(AppDataStore.currentLanguage);
                            id = AppDataStore.currentLanguage;
                            browserIntent.setData(Uri.parse(url));

                        } else {
                            if (source.parsedButtonUrls.get("default") != null) {
                                url = source.parsedButtonUrls.get("default");
                                id = "default";
                                browserIntent.setData(Uri.parse(url));
                            } else {
                                // With neither a language-specific nor a default URL, the click
                                // does nothing: nothing is logged and no activity starts.
                                return;
                            }
                        }
                        // The logged id is either the language code or "default", showing which
                        // map entry supplied the URL.
                        AnalyticsTracker.getInstance().logOpenSourceUrl(url, id, AppDataStore.currentLanguage, fromKey);
                        // Failures to start the activity, for example when no app handles the URL,
                        // are caught below and reported to Crashlytics instead of crashing.
                        context.startActivity(browserIntent);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            StringFormatter.format("Error during creating Cocktail Source BottomSheetView ").append(e.getMessage()).toString();
            Crashlytics.logException(e);
        }
    }
}
