/*
 * Shows one ingredient group from the shared data store as a list of rows. The group key comes
 * from the fragment arguments. The group's title is set, then one ingredient row is inserted per
 * ingredient key. When the group has brands, a brand heading is shown with one row per brand key.
 * Each row is bound with whether that ingredient is in the user's bar. Save only closes the
 * dialog, and a tap outside also cancels it.
 */
package app.mybar.dialog;

import android.util.Log;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.cocktail.ui.IngredientView;
import app.model.IngredientGroup;
import hu.garvetro.cflow.R;
import com.crashlytics.android.Crashlytics;

public class IngredientGroupDialog extends android.support.v4.app.DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_selected_ingredient_group, container, false);
        getDialog().setCanceledOnTouchOutside(true);
        LinearLayout dialogLayout = (LinearLayout) rootView.findViewById(R.id.dialogLayout);
        // Insertion index into dialogLayout; starting at 1 keeps the layout's first child above
        // every inserted row.
        int startingCount = 1;

        Button saveButton = rootView.findViewById(R.id.save);
        saveButton.setText(LocalizedStrings.getInstance().getSingular("ui_button_save"));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IngredientGroupDialog.this.dismiss();
            }
        });

        String ingredientGroupKey = getArguments().getString("ingredientGroupKey", "");
        IngredientGroup ingredientGroup = AppDataStore.getInstance().ingredientGroups.get(ingredientGroupKey);
        // An unknown key is logged as a warning and the bare layout is returned, with the save
        // button wired but no title text and no rows.
        if (ingredientGroup == null) {
            Crashlytics.log(Log.WARN, "myBar", "IngredientGroupModel is null " + ingredientGroupKey);
            return rootView;
        }

        TextView ingredientTypeTitle = (TextView) rootView.findViewById(R.id.title);
        ingredientTypeTitle.setText(LocalizedStrings.getInstance().getSingular(ingredientGroup.key));

        for (String ingredientKey : ingredientGroup.parsedIngredientKeys) {
            IngredientView ingredientView = new IngredientView(getDialog().getContext());
            ingredientView.bind(ingredientKey, AppDataStore.getInstance().isMyBarIngredient(ingredientKey), "myBarIngredientGroupDialog");
            dialogLayout.addView(ingredientView, startingCount++);

        }
        // Skips one index so the child that followed the ingredient rows stays between them and
        // the brands. With 3 ingredients the rows take indexes 1 to 3, the counter ends at 4, this
        // step makes it 5, and the brand rows start at 5.
        startingCount++;
        if (ingredientGroup.parsedBrandKeys.size() > 0) {
            TextView brandTitle = (TextView) rootView.findViewById(R.id.title2);
            brandTitle.setText(LocalizedStrings.getInstance().getSingular("ui_brands"));
            brandTitle.setVisibility(View.VISIBLE);
            for (String ingredientKey : ingredientGroup.parsedBrandKeys) {
                IngredientView ingredientView = new IngredientView(getDialog().getContext());
                ingredientView.bind(ingredientKey, AppDataStore.getInstance().isMyBarIngredient(ingredientKey), "myBarIngredientGroupDialog");
                dialogLayout.addView(ingredientView, startingCount++);
            }
        }

        return rootView;
    }

}
