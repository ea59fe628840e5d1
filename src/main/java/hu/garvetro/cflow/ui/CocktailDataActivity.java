/*
 * Ingredients tab: fills a scrolling list with the cocktail's sorted ingredients, alternatives
 * left out, and shows an animated CocktailImage. onCreate builds it from the Cocktail in the "c"
 * extra and stores itself in the static sInstance, so CocktailActivity.resetFor can rebuild this
 * same instance for another cocktail through i() and createUI. Animations are cleared in onPause
 * and on back, and back itself is handed to the parent activity. cleanup() finishes the instance,
 * releases its image and clears the static reference.
 */
package hu.garvetro.cflow.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import hu.garvetro.cflow.Dictionary;
import hu.garvetro.cflow.R;
import hu.garvetro.cflow.debug.CFLog;
import hu.garvetro.cflow.flurry.FlurryEvents;
import hu.garvetro.cflow.model.Cocktail;
import hu.garvetro.cflow.model.RecipeIngredient;
import hu.garvetro.cflow.util.CFUtil;
import hu.garvetro.cflow.util.NavigationUtil;
import hu.garvetro.cflow.util.Prefs;
import org.apache.commons.lang3.StringUtils;
import hu.garvetro.cflow.widget.CocktailImage;

import java.util.Collections;
import java.util.List;

/**
 * Display cocktail's ingredients and image.
 */
public class CocktailDataActivity extends Activity {
    private static final String TAG = CFLog.generateTAG(CocktailDataActivity.class);
    private static final boolean LOCAL_LOGD = false;

    /**
     * Set in onCreate; null before the first creation and after cleanup.
     */
    private static CocktailDataActivity sInstance;

    public static CocktailDataActivity i() {
        return sInstance;
    }

    private RelativeLayout relativeLayout;
    private CocktailImage image;

    protected void onStart() {
        super.onStart();
        FlurryEvents.onStartSession(this);
    }

    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocktail_data);
        sInstance = this;

        createUI((Cocktail) this.getIntent().getSerializableExtra("c"), true);
    }

    /**
     * Rebuilds the tab for a cocktail. The "c" extra is rewritten with the parent's current
     * cocktail, which requires the parent to be a CocktailActivity. Only when forward is true does
     * it log a view and allow animation; CocktailActivity's back handling passes false.
     */
    public void createUI(final Cocktail cocktail, boolean forward) {
        Intent intent = getIntent();
        intent.putExtra("c", ((CocktailActivity) getParent()).getCurrentCocktail());
        setIntent(intent);
        if (forward) {
            FlurryEvents.cocktailViewed(cocktail.getKey());
            CFLog.i(TAG, String.format("%s got as forward call", cocktail.getKey()));
        }

        // removes the previous images from the layout,
        // otherwise their animations would appear again and again
        relativeLayout = (RelativeLayout) findViewById(R.id.cocktail_date_image_layout);
        relativeLayout.removeAllViews();

        // Null on the first call; later the previous image is made visible, unbound and recycled
        // before it is replaced.
        if (image != null) {
            this.image.setVisibility(View.VISIBLE);
            this.image.unbindDrawables();
            this.image.recycle();
        }
        this.image = new CocktailImage(this, cocktail);
        this.image.addToLayout(relativeLayout);

        // The list from getIngredientsNoAlt is sorted in place with RecipeIngredient's ordering.
        List<RecipeIngredient> ri = cocktail.getIngredientsNoAlt();
        Collections.sort(ri, RecipeIngredient.createOrdering());

        // scroll back to the top
        ScrollView scrollView = (ScrollView)findViewById(R.id.cocktail_ingredients_scroll);
        // The same ScrollView is reused across cocktails, so it is reset to the top.
        scrollView.scrollTo(0, 0);

        LinearLayout layout = (LinearLayout) findViewById(R.id.cocktail_ingredients_ll);
        // Removes the rows of the previous cocktail before the new ones are added.
        layout.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();

        for (RecipeIngredient ingredient : ri) {
            // Inflated against the layout for its params but not attached; addView attaches it at
            // the end of the loop.
            View view = inflater.inflate(R.layout.cocktail_ingredient_list_item, layout, false);

            TextView ingredientAmount = (TextView) view.findViewById(R.id.cocktail_ingredient_amount);
            TextView ingredientAmountName = (TextView) view.findViewById(R.id.cocktail_ingredient_amount_name);
            TextView ingredientName = (TextView) view.findViewById(R.id.cocktail_ingredient_name);

            ingredientAmount.setText(ingredient.getQuantityAmountToDisplay());
            // capitalize only changes the first character, so "lime juice" becomes "Lime juice".
            ingredientName.setText(StringUtils.capitalize(Dictionary.i().get(ingredient.getIngredient().getNameKey())));

            String quantityName = ingredient.getQuantityNameToDisplay();
            quantityName = CFUtil.normalized(quantityName);
            ingredientAmountName.setText(quantityName);

            layout.addView(view);
        }

        // The image animates only on forward calls and only while animation is enabled in Prefs.
        if (forward && Prefs.isAnimateEnabled()) image.animate();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        FlurryEvents.startPageView(this);
    }

    /**
     * Ends the page view and stops every image animation in the image layout.
     */
    protected void onPause() {
        super.onPause();
        FlurryEvents.finishPageView(this);

        // if we have an activity finishing, all the images must stop moving
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            relativeLayout.getChildAt(i).clearAnimation();
        }
    }

    public void onBackPressed() {
        // if we have an activity finishing, all the images must stop moving
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            relativeLayout.getChildAt(i).clearAnimation();
        }

        
        // When a previous cocktail exists the image layout is emptied, since CocktailActivity will
        // rebuild this tab for it.
        if (!NavigationUtil.isEmpty()) {
            this.relativeLayout.removeAllViews();
        }

        // CocktailActivity decides whether to reload the previous cocktail or finish.
        getParent().onBackPressed();
    }

    /**
     * Finishes the current instance and releases its image
     */
    public static void cleanup() {
        // finish() and unbinding run only on a live instance; the reference is cleared in every
        // case.
        if (sInstance != null) {
            sInstance.finish();
            sInstance.image.unbindDrawables();
        }
        sInstance = null;
    }
}
