/*
 * Shows the about screen with localized text and offers actions for rating, sharing, a feedback
 * email, a studio page, search and returning home. Analytics page-view and session tracking start
 * in onStart and end in onStop.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.util.CFUtil;

public class AboutActivity extends Activity {

    /**
     * Localized strings looked up by key; every label set in onCreate comes from here except the
     * studio link.
     */
    Dictionary dic = Dictionary.i();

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Labels are set after setContentView, which creates the views. Html.fromHtml renders
        // markup in the values that contain it, and the email text is wrapped in underline tags so
        // it reads as a link.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_page_email)).setText(Html.fromHtml(String.format("<u>%s</u>" ,dic.get("strings.about_page_email"))));
        ((TextView) findViewById(R.id.about_page_part1)).setText(dic.get("strings.about_page_part1"));
        ((TextView) findViewById(R.id.about_page_part2)).setText(dic.get("strings.about_page_part2"));
        ((TextView) findViewById(R.id.about_page_part3)).setText(Html.fromHtml(dic.get("strings.about_page_part3")));
        ((TextView) findViewById(R.id.about_page_part4)).setText(dic.get("strings.about_page_part4"));
        ((TextView) findViewById(R.id.categories_tv)).setText(dic.get("activity_about.about"));
        ((TextView) findViewById(R.id.rate_button_tview)).setText(Html.fromHtml(dic.get("strings.about_page_rate_button")));
        ((TextView) findViewById(R.id.share_button_text_tview)).setText(Html.fromHtml(dic.get("about_share_cf")));
        ((TextView) findViewById(R.id.share_button_tview)).setText(Html.fromHtml(dic.get("about_share_button")));
        ((TextView) findViewById(R.id.about_page_teamdistinction_link)).setText(Html.fromHtml("<u>http://studio.example</u>"));
    }

    /**
     * Public with a single View parameter, the shape required for click handlers named in a
     * layout; the same holds for the other on* methods below. Opens the store page and does
     * nothing if no app can handle it.
     */
    public void onRate(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hu.garvetro.cflow"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No store app is installed, so the rate link cannot be opened.
        }
    }

    public void onShare(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Cocktail Flow");
        intent.putExtra(Intent.EXTRA_TEXT, "Cocktail Flow for android https://market.android.com/details?id=hu.garvetro.cflow");
        // The event is logged once the chooser is shown, whether or not the user completes a
        // share.
        startActivity(Intent.createChooser(intent, dic.get("cocktailactivity.asyntask.share_my_cocktail")));

        FlurryEvents.applicationShared();
    }

    public void onLogoClick(View v) {
        CFUtil.goHome(this);
    }

    public void onSearchClick(View v) {
        FlurryEvents.searchClicked();
        // Counts the search tap before opening the system search UI.
        onSearchRequested();
    }

    public void onDistinctionClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example/"));
        startActivity(intent);
    }

    public void onEmail(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Feedback goes through a chooser with a fixed subject and recipient.
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_SUBJECT, "[Android]CocktailFlow feedback");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
        startActivity(Intent.createChooser(intent, "Send feedback"));
    }
}
