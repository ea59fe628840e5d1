/*
 * Preparation tab: builds one vertical list with a "you will need" header, each sorted ingredient
 * without alternatives plus any substitutes in grey, then a preparation header and one row per
 * step with localized text and icon. Like the data tab it stores itself in a static sInstance so
 * CocktailActivity.resetFor can call createUI with another cocktail, and cleanup() finishes it and
 * clears the reference. mCocktailKey, updated on each rebuild, feeds the preparation-viewed event
 * sent on every resume.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.functions.OptionToIngredientPredicate;
import hu.garvetro.cflow.functions.RecipeIngNameDicFunc;
import hu.garvetro.cflow.model.Cocktail;
import hu.garvetro.cflow.model.RecipeIngredient;
import hu.garvetro.cflow.model.RecipePreparationStep;
import hu.garvetro.cflow.util.CFUtil;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CocktailPreparationActivity extends Activity {

    private static final String TAG = CFLog.generateTAG(CocktailPreparationActivity.class);
    private static final boolean LOCAL_LOGD = false;

    /**
     * Set in onCreate; null before that and after cleanup.
     */
    private static CocktailPreparationActivity sInstance;

    public static CocktailPreparationActivity i() {
        return sInstance;
    }

    /**
     * Set in onCreate and createUI; used for the preparation-viewed event in onResume.
     */
    private String mCocktailKey;

    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryEvents.onStartSession(this);
    }

    protected void onResume() {
        super.onResume();
        FlurryEvents.startPageView(this);
        // Sent on every resume, with the key of the latest createUI.
        FlurryEvents.cocktailPreparationViewed(mCocktailKey);
    }

    @Override
    public void onPause() {
        super.onPause();
        FlurryEvents.finishPageView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocktail_preparation);
        sInstance = this;

        // The Cocktail comes from the "c" extra that CocktailActivity put into this tab's intent.
        Cocktail cocktail = (Cocktail) getIntent().getSerializableExtra("c");
        mCocktailKey = cocktail.getKey();
        createUI(cocktail);
    }

    public void createUI(final Cocktail cocktail) {

        // Writes the shown cocktail back into the intent so it matches after a rebuild from
        // resetFor.
        Intent intent = getIntent();
        intent.putExtra("c", cocktail);
        setIntent(intent);
        mCocktailKey = cocktail.getKey();

        ArrayList<String> ps = new ArrayList<String>();
        for (RecipePreparationStep rps : cocktail.getPreparationSteps()) {
            ps.add(rps.getDescription());
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.cocktail_prepstep_linlayout);
        // The same layout is reused across cocktails, so its old rows are removed first.
        layout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        TextView listHeader1 = (TextView) inflater.inflate(R.layout.view_cocktail_prepstep_list_header, layout, false);
        Dictionary dic = Dictionary.i();
        listHeader1.setText(dic.get("cocktailactivity.you_will_need"));
        layout.addView(listHeader1);

        // sorted ingredients without alternatives
        List<RecipeIngredient> sortedIngredients = cocktail.getIngredientsNoAlt();
        // Sorted in place with RecipeIngredient's ordering, as in the data tab.
        Collections.sort(sortedIngredients, RecipeIngredient.createOrdering());

        for (RecipeIngredient ingredient : sortedIngredients) {
            View view = inflater.inflate(R.layout.cocktail_ingredient_list_item, layout, false);

            TextView ingredientName = (TextView) view.findViewById(R.id.cocktail_ingredient_name);
            TextView ingredientAmount = (TextView) view.findViewById(R.id.cocktail_ingredient_amount);
            TextView ingredientAmountName = (TextView) view.findViewById(R.id.cocktail_ingredient_amount_name);

            ingredientAmount.setText(ingredient.getQuantityAmountToDisplay());
            ingredientAmountName.setText(ingredient.getQuantityNameToDisplay());
            String ingredientNameMsg = StringUtils.capitalize(Dictionary.i().get(ingredient.getIngredient().getNameKey()));

            // collecting the alternatives of this ingredient
            OptionToIngredientPredicate predicate = new OptionToIngredientPredicate(ingredient);

            // Filters all ingredients, alternatives included, by the predicate built for this
            // ingredient, then removes this ingredient itself so only substitutes stay; remove
            // drops just the first equal entry.
            List<RecipeIngredient> substitutes = Lists.newArrayList(Collections2.filter(cocktail.getIngredients(), predicate));
            substitutes.remove(ingredient);
            // if there are substitutes, we show them too
            if (!substitutes.isEmpty()) {
                // Lists.transform gives a lazy view that maps each substitute to its display name
                // through RecipeIngNameDicFunc.
                List<String> substiteNames = Lists.transform(substitutes, new RecipeIngNameDicFunc());
                String orWord = String.format(" %s ", dic.get("cocktailpreparation_or"));
                String alternativelyWord = dic.get("cocktailpreparation_alternatively");
                // With name "Vodka", alternatively word "alternatively", or word "or" and
                // substitutes "Gin" and "Rum", this gives Vodka <font
                // color="#A0A0A0">(alternatively Gin or Rum)</font>.
                ingredientNameMsg = String.format("%s <font color=\"#A0A0A0\">(%s %s)</font>", ingredientNameMsg, alternativelyWord, Joiner.on(orWord).join(substiteNames));
            }
            // Html.fromHtml is needed so the font tag is rendered as grey text.
            ingredientName.setText(Html.fromHtml(ingredientNameMsg));

            String quantityName = ingredient.getQuantityNameToDisplay();
            quantityName = CFUtil.normalized(quantityName);
            // The normalized quantity name replaces the raw one set a few lines above.
            ingredientAmountName.setText(quantityName);

            layout.addView(view);
        }

        TextView listHeader11 = (TextView) inflater.inflate(R.layout.view_cocktail_prepstep_list_header, layout, false);
        listHeader11.setText(dic.get("cocktailactivity.tab.preparation"));
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A top margin of -1 shifts the header up one pixel onto the row above it.
        params.topMargin = -1;
        layout.addView(listHeader11, params);
        for (RecipePreparationStep recipePrepStep : cocktail.getPreparationSteps()) {
            View view = inflater.inflate(R.layout.cocktail_preparation_step_item, layout, false);

            TextView stepDescription = (TextView) view.findViewById(R.id.cocktail_preparation_step_description);
            // Step descriptions are Dictionary keys and are translated here.
            stepDescription.setText(dic.get(recipePrepStep.getDescription()));

            ImageView stepIcon = (ImageView) view.findViewById(R.id.cocktail_preparation_step_iv);
            // The icon comes from the step's preparation-step type.
            stepIcon.setImageBitmap(recipePrepStep.getPreparationStep().getIcon());

            layout.addView(view);
        }

    }
    
    public void onBackPressed() {
        // Back is handled by CocktailActivity, which reloads the previous cocktail or finishes.
        getParent().onBackPressed();
    }

    /**
     * Finishes the current instance
     */
    public static void cleanup() {
        // finish() runs only on a live instance; the reference is cleared in every case.
        if (sInstance != null) {
            sInstance.finish();
        }
        sInstance = null;
    }

}
