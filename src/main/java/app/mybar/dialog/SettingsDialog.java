/*
 * Lets the user pick the app language from the languages held by the shared data store. The list
 * is sorted by native name and turned into radio buttons whose ids are their list positions. That
 * way the checked id indexes straight back into the sorted list when Done is pressed. Choosing the
 * current language just closes the dialog. Any other choice starts loading that language's
 * dictionary and swaps the list for a loading view while the dialog stays open.
 */
package app.mybar.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.model.LanguageInfo;
import hu.garvetro.cflow.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsDialog extends android.support.v4.app.DialogFragment {

    /**
     * Attaches an empty arguments bundle; the dialog reads nothing from it.
     */
    public static SettingsDialog newInstance() {
        SettingsDialog f = new SettingsDialog();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_settings, container, false);
        TextView title = rootView.findViewById(R.id.title);
        title.setText(LocalizedStrings.getInstance().getSingular("ui_more_language_title"));
        final RadioGroup languageRG = rootView.findViewById(R.id.radio_group);
        final RelativeLayout loadingLayout = rootView.findViewById(R.id.loading_layout);

        ArrayList<LanguageInfo> languages = new ArrayList<>(AppDataStore.getInstance().languages.values());
        // Orders by native language name, so radio positions follow that order rather than the
        // store map's iteration order.
        Collections.sort(languages, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                LanguageInfo left = (LanguageInfo) o1;
                LanguageInfo right = (LanguageInfo) o2;
                return left.getNativeLanguageName().compareTo(right.getNativeLanguageName());
            }
        });

        // Radio button ids are the indexes into the sorted language list
        int languageRGCount = 0;
        for (LanguageInfo languageInfo : languages) {
            RadioButton button = new RadioButton(getActivity());
            button.setText(languageInfo.getNativeLanguageName());
            // Adds 32 dp of start padding, converted to pixels by the data store.
            button.setPaddingRelative(AppDataStore.getInstance().dpToPx(32), 0, 0, 0);
            button.setId(languageRGCount);
            languageRG.addView(button);

            // The entry whose code equals AppDataStore.currentLanguage starts checked.
            if (languageInfo.getLanguageCode().equals(AppDataStore.currentLanguage)) {
                button.setChecked(true);
            }
            languageRGCount++;
        }

        TextView done = rootView.findViewById(R.id.done_tv);
        done.setText(LocalizedStrings.getInstance().getSingular("ui_done"));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With three sorted entries and the second one checked, id 1 selects the second
                // entry, and its code is compared with the current language.
                if (AppDataStore.currentLanguage.equals(languages.get(languageRG.getCheckedRadioButtonId()).getLanguageCode())) {
                    SettingsDialog.this.dismiss();
                    return;
                }
                // The dialog is not dismissed here, so after this the loading layout is what stays
                // visible.
                AppDataStore.getInstance().loadDictionary(languages.get(languageRG.getCheckedRadioButtonId()).getLanguageCode());
                languageRG.setVisibility(View.INVISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
        TextView cancel = rootView.findViewById(R.id.cancel_tv);
        cancel.setText(LocalizedStrings.getInstance().getSingular("ui_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsDialog.this.dismiss();
            }
        });

        return rootView;
    }

}
