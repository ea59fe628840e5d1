/*
 * Shows a single static onboarding screen. Its title, intro, four benefit title/text pairs and
 * closing call to action are all filled from LocalizedStrings by key, and its start button closes
 * the screen. The activity holds no state, and after onCreate only the button click does anything.
 */
package hu.garvetro.cflow.activitites;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import app.billing.LocalizedStrings;

import hu.garvetro.cflow.R;

public class OnboardingActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // Each TextView gets its text at runtime from the localized string table, replacing
        // whatever the layout holds. The keys run in order from 1 for the title to 12 for the
        // explore description.
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_1"));

        TextView intro = (TextView) findViewById(R.id.intro);
        intro.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_2"));

        // The four benefits follow one pattern: benefit n uses key 2n+1 for its title and 2n+2 for
        // its text. For example, benefit 1 uses 3 and 4, and benefit 4 uses 9 and 10.
        TextView benefit1Title = (TextView) findViewById(R.id.benefit_1_title);
        benefit1Title.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_3"));
        TextView benefit1text = (TextView) findViewById(R.id.benefit_1_text);
        benefit1text.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_4"));

        TextView benefit2Title = (TextView) findViewById(R.id.benefit_2_title);
        benefit2Title.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_5"));
        TextView benefit2text = (TextView) findViewById(R.id.benefit_2_text);
        benefit2text.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_6"));

        TextView benefit3Title = (TextView) findViewById(R.id.benefit_3_title);
        benefit3Title.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_7"));
        TextView benefit3text = (TextView) findViewById(R.id.benefit_3_text);
        benefit3text.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_8"));

        TextView benefit4Title = (TextView) findViewById(R.id.benefit_4_title);
        benefit4Title.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_9"));
        TextView benefit4text = (TextView) findViewById(R.id.benefit_4_text);
        benefit4text.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_10"));

        TextView startExploreTitle = (TextView) findViewById(R.id.start_explore_title);
        startExploreTitle.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_11"));
        TextView startExploreDescription = (TextView) findViewById(R.id.start_explore_description);
        startExploreDescription.setText(LocalizedStrings.getInstance().getSingular("ui_new_conboarding_12"));

        CardView startNowButton = (CardView) findViewById(R.id.start_now_button);
        startNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() returns to whichever activity started this one; this handler records
                // nothing about the screen having been seen.
                finish();
            }
        });
        TextView startNowButtonText = (TextView) findViewById(R.id.start_now_button_text);
        startNowButtonText.setText(LocalizedStrings.getInstance().getSingular("ui_button_start_now"));

    }
}
