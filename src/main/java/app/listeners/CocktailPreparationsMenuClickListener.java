/*
 * Shows the overflow menu on the preparations screen, anchored to the activity's more icon, with
 * the first item retitled from localized strings. Choosing the send-feedback item builds a mailto
 * URI and starts an ACTION_SENDTO intent with it. The URI-encoded subject and body name the app
 * version and the cocktail title. Failures in the retitling or in sending are logged to
 * Crashlytics rather than thrown.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import app.billing.LocalizedStrings;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CocktailPreparationsActivity;
import com.crashlytics.android.Crashlytics;

public class CocktailPreparationsMenuClickListener implements View.OnClickListener
{
    private final CocktailPreparationsActivity activity;

    public CocktailPreparationsMenuClickListener(CocktailPreparationsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        @SuppressWarnings("RestrictedApi")
        PopupMenu popup = new PopupMenu(activity, activity.moreIcon);
        popup.getMenuInflater().inflate(R.menu.menu_cocktail_preparations, popup.getMenu());

        try {
            // Index 0 is taken as the feedback item of menu_cocktail_preparations. If this throws,
            // the item only keeps its inflated title and the menu still shows.
            popup.getMenu().getItem(0).setTitle(LocalizedStrings.getInstance().getSingular("ui_send_feedback"));
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Only send_feedback is handled. Any other item falls through and still returns
                // true, which marks the click as consumed.
                switch (item.getItemId()) {
                    case R.id.send_feedback:
                        String mailto = "";
                        try {
                            PackageManager manager = activity.getPackageManager();
                            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
                            // The version text joins versionName and versionCode with a space
                            // inside "(v" and ")".
                            String version = "(v" + info.versionName + " " + info.versionCode + ")";
                            String email = "team@drinkguide.example";
                            String defaultSubject = LocalizedStrings.getInstance().getSingular("feedback_email_title");
                            String defaultBody = "Dear Drink Guide Team, \n" + "I'm using your app " + version + ", and I'd like to provide some feedback for " + activity.cocktail.title;

                            // Uri.encode escapes spaces, newlines and ampersands in the subject
                            // and body, so they cannot break the query part of the mailto URI.
                            mailto = "mailto:" + email +
                                    "?subject=" + Uri.encode(defaultSubject) +
                                    "&body=" + Uri.encode(defaultBody);

                            Intent emailIntent = new Intent();
                            emailIntent.setAction(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse(mailto));

                            // ACTION_SENDTO with a mailto URI is handled only by email apps. If
                            // none is installed, startActivity throws ActivityNotFoundException,
                            // which the catch below logs.
                            activity.startActivity(emailIntent);
                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                        }
                        break;
                }
                return true;
            }
        });
    }
}
