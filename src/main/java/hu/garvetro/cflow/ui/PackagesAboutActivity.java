/*
 * Static help page about packages: onCreate fills each text view from Dictionary entries and
 * underlines the feedback line, and onEmail opens a feedback message through an app the user
 * picks. No state is kept between calls.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.flurry.FlurryEvents;

public class PackagesAboutActivity extends Activity {
	
	/**
	 * Starts an analytics session and page view on each show; onStop ends both.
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
	protected void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_packages_about);
        
		// Every label comes from this Dictionary; the second section joins two entries with a
		// newline between them.
		Dictionary d = Dictionary.i();
		
		((TextView)findViewById(R.id.packages_about_page_part1)).setText(d.get("strings.packages_about_page_part1"));
		//Installing packages title
		((TextView)findViewById(R.id.packages_about_page_installing_packages)).setText(d.get("strings.packages_about_page_installing_packages"));
		//Installing packages description
		((TextView)findViewById(R.id.packages_about_page_part2)).setText(String.format("%s\n%s",d.get("strings.packages_about_page_part2"),d.get("strings.packages_about_page_part2_break")));
		((TextView)findViewById(R.id.packages_about_page_part3)).setText(d.get("strings.packages_about_page_part3"));
		((TextView)findViewById(R.id.packages_about_page_part4)).setText(d.get("strings.packages_about_page_part4"));
		//Deactivating packages title
		((TextView)findViewById(R.id.packages_about_page_deactivating_packages)).setText(d.get("strings.packages_about_page_deactivating_packages"));
		//Requesting new cocktail packages title
		((TextView)findViewById(R.id.packages_about_page_requesting_new_cocktails)).setText(d.get("strings.packages_about_page_requesting_new_cocktails"));
		//Underlined feedback e-mail link
		TextView textView_email = (TextView)findViewById(R.id.packages_about_page_email);
		// Html.fromHtml turns the <u> tag into an underline span, so the line looks like a link
		// even though the click is handled by onEmail.
		textView_email.setText(Html.fromHtml(String.format("<u>%s</u>", d.get("strings.packages_about_page_email"))));
	
	}
	
	
	/**
	 * Builds a send intent with a fixed subject and recipient for the user to complete.
	 */
	public void onEmail(View v) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_SUBJECT, "[Android]App feedback");
		// EXTRA_EMAIL expects an array of recipient addresses, even for a single recipient.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" }); 
		// The chooser shows every app that can handle the send intent under the given title,
		// rather than launching a default app.
		startActivity(Intent.createChooser(intent, "Send feedback"));
	}
}
