/*
 * Lets the user build a new cocktail of their own or edit a stored one, and saves it through
 * SyncManager. onCreate reads an optional "cocktailId" extra. A non-empty id takes the matching
 * Cocktail from AppDataStore.cocktails into the cocktail field and rebuilds its ingredients and
 * steps as display rows; otherwise the form starts empty. The public fields are shared with the
 * listener objects created here with this activity. Save commits rows still being edited, checks
 * the name, fills a Cocktail from the rows, calls updateOwnCocktail and finishes. The back key and
 * the back icon open DiscardNewCocktailDialog, and a BookItem event posted while the activity is
 * started closes it.
 */
package hu.garvetro.cflow.activitites;

import android.support.v7.app.AppCompatActivity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.cocktail.ui.IngredientEditView;
import app.cocktail.ui.PreparationStepView;
import app.events.BookItem;
import app.listeners.AddAmountClickListener;
import app.listeners.AddIngredientClickListener;
import app.listeners.CocktailEditorActionListener;
import app.listeners.CocktailFocusLostListener;
import app.listeners.CreateNewCocktailIngredientRowListener;
import app.listeners.CreateNewCocktailRemoveIngredientClickListener;
import app.listeners.CreateNewCocktailSearchClickListener;
import app.listeners.IngredientRowCallback;
import app.listeners.RemoveIngredientClickListener;
import app.model.Cocktail;
import app.model.GrammarRule;
import app.model.IngredientQuantity;
import app.mybar.dialog.DiscardNewCocktailDialog;

import hu.garvetro.cflow.R;

import java.util.ArrayList;
import java.util.UUID;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Views, row lists and the edited cocktail are public fields because the listener objects built in
 * onCreate receive this activity.
 */
public class CreateNewCocktailActivity extends AppCompatActivity {

    /**
     * Save reads the name only from cocktailNameView. cocktailNameEdit's text is copied into it on
     * save only while the edit field is VISIBLE. cocktailNameError is shown when that name is
     * empty.
     */
    public TextView cocktailNameView;
    public TextView cocktailNameError;
    public EditText cocktailNameEdit;

    public LinearLayout ingredientsLayout;
    public Button addIngredientButton;
    public Button cancelIngredientButton;
    public IngredientEditView.Callback ingredientListener;
    /**
     * ingredientViews is kept in row order, and save turns each entry into one IngredientQuantity
     * in that same order.
     */
    public ArrayList<IngredientEditView> ingredientViews = new ArrayList<>();
    public ArrayList<IngredientEditView> garnishViews = new ArrayList<>();

    public LinearLayout preparationsLayout;
    public Button addPreparationButton;
    public Button cancelPreparationButton;
    public PreparationStepView.Callback preparationListener;
    /**
     * On save each step's getIndex becomes GrammarRule.order, so step order comes from the views,
     * not from list position.
     */
    public ArrayList<PreparationStepView> preparationViews = new ArrayList<>();

    public String pendingText;

    /**
     * Null for a new cocktail. Otherwise it is the instance stored in AppDataStore.cocktails. Its
     * nullness chooses the discard dialog's isExistingCocktail flag and the sync mode on save.
     */
    public Cocktail cocktail;

    /**
     * Returns the given activity's add-ingredient button, which is assigned in onCreate, so this
     * yields null before onCreate has run.
     */
    public static Button getAddIngredientButton(CreateNewCocktailActivity activity) {
        return activity.addIngredientButton;
    }

    /**
     * Same as the ingredient accessor, for the add-step button.
     */
    public static Button getAddPreparationButton(CreateNewCocktailActivity activity) {
        return activity.addPreparationButton;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen directly. Only the dialog,
        // or a BookItem event, ends it.
        boolean existingCocktail = false;
        if (cocktail != null) existingCocktail = true;
        DiscardNewCocktailDialog discardDialog = new DiscardNewCocktailDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isExistingCocktail", existingCocktail);
        discardDialog.setArguments(bundle);
        discardDialog.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_cocktail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ImageView backButton = (ImageView) findViewById(R.id.back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeats onBackPressed so the toolbar icon and the system back key behave the
                // same.
                boolean existingCocktail = false;
                if (cocktail != null) existingCocktail = true;
                DiscardNewCocktailDialog discardDialog = new DiscardNewCocktailDialog();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isExistingCocktail", existingCocktail);
                discardDialog.setArguments(bundle);
                discardDialog.show(getSupportFragmentManager(), "dialog");
            }
        });

        TextView pageTitle = (TextView) findViewById(R.id.page_title);

        // This is the default title for a new cocktail; when an id is given it is replaced with
        // the stored cocktail's name just below.
        pageTitle.setText(LocalizedStrings.getInstance().getSingular("ui_new_cocktail"));

        // A missing or empty extra leaves the cocktail field null, and that null is what marks the
        // screen as creating a new cocktail.
        String cocktailId = getIntent().getStringExtra("cocktailId");
        if (!TextUtils.isEmpty(cocktailId)) {
            // The id must be a key of cocktails, because the result is used at once for the
            // title.
            Cocktail cocktail = AppDataStore.getInstance().cocktails.get(cocktailId);
            this.cocktail = cocktail;
            pageTitle.setText(cocktail.name);

        }

        CardView saveButton = (CardView) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text reaches cocktailNameView only here, and only while the edit field is
                // shown. The emptiness check below reads cocktailNameView.
                if (cocktailNameEdit.getVisibility() == View.VISIBLE) {
                    cocktailNameView.setText(cocktailNameEdit.getText().toString());
                }

                // Rows left in edit mode get commitEdit before any of their values are read
                // further down.
                for (IngredientEditView ing : ingredientViews) {
                    if (ing.editing) ing.commitEdit();

                }

                for (PreparationStepView prep : preparationViews) {
                    if (prep.editing) prep.commitEdit();
                }

                // An empty name only shows the error; nothing is saved and the activity stays
                // open.
                if (TextUtils.isEmpty(cocktailNameView.getText().toString())) {
                    cocktailNameError.setVisibility(View.VISIBLE);
                } else {
                    Cocktail cocktail;
                    if (CreateNewCocktailActivity.this.cocktail == null) {
                        cocktail = new Cocktail();
                        // The key is "own_cocktail_" followed by the 36-character text of a random
                        // UUID, so each new cocktail gets a fresh key. createdTimestamp is set
                        // only on this branch.
                        cocktail.key = new StringBuilder("own_cocktail_").append(UUID.randomUUID().toString()).toString();
                        cocktail.createdTimestamp = System.currentTimeMillis();
                        cocktail.updatedTimestamp = System.currentTimeMillis();

                    } else {
                        // this is the same object taken from cocktails, so the changes below
                        // alter the stored cocktail in place before the sync call.
                        cocktail = CreateNewCocktailActivity.this.cocktail;
                        cocktail.key = CreateNewCocktailActivity.this.cocktail.key;
                        cocktail.updatedTimestamp = System.currentTimeMillis();
                        cocktail.setNotes(CreateNewCocktailActivity.this.cocktail.getNotes());
                    }
                    // These fields are overwritten for new and edited cocktails alike;
                    // alcoholPercentage is set to -1 on every save.
                    cocktail.name = cocktailNameView.getText().toString();
                    cocktail.isOwnCocktail = true;
                    cocktail.alcoholPercentage = -1;

                    org.joda.time.format.DateTimeFormat.forPattern("dd.MM.yyyy HH:mm:ss");
                    cocktail.dateTime = new org.joda.time.DateTime();

                    // New lists replace the earlier ones, so a row removed in the editor
                    // disappears from the stored cocktail instead of being merged with old
                    // entries.
                    cocktail.parsedIngredients = new ArrayList<IngredientQuantity>();
                    cocktail.parsedPreparationSteps = new ArrayList<GrammarRule>();

                    for (IngredientEditView ing : ingredientViews) {
                        IngredientQuantity i = new IngredientQuantity();
                        // Each value is copied straight from the row's getters. An empty row still
                        // adds an entry.
                        i.ingredientKey = ing.getIngredientName();
                        i.quantity = ing.getIngredientAmount();
                        i.quantityType = ing.getQuantityKey();

                        cocktail.parsedIngredients.add(i);
                    }

                    for (PreparationStepView prep : preparationViews) {
                        GrammarRule i = new GrammarRule();
                        i.order = prep.getIndex();

                        i.grammarKey = prep.getPreparationStep();

                        cocktail.parsedPreparationSteps.add(i);
                    }

                    StringBuilder s = new StringBuilder("--- New Cocktail Created ").append(cocktail.key);
                    s.append(" Cocktail Name: ").append(cocktail.name);
                    s.toString();

                    // Mode 2 is used when editing and 0 for a new cocktail. The test reads the
                    // field, because the local variable is never null at this point.
                    if (CreateNewCocktailActivity.this.cocktail != null) {
                        SyncManager.getInstance().updateOwnCocktail(cocktail.key, cocktail, 2);
                    } else {
                        SyncManager.getInstance().updateOwnCocktail(cocktail.key, cocktail, 0);
                    }

                    // Only the successful path reaches finish.
                    finish();
                }
            }
        });

        TextView saveButtonText = (TextView) findViewById(R.id.save_button_text);
        saveButtonText.setText(LocalizedStrings.getInstance().getSingular("ui_button_save"));

        TextView cocktailNameHeaderTitle = (TextView) findViewById(R.id.header_title);
        cocktailNameHeaderTitle.setText(LocalizedStrings.getInstance().getSingular("ui_cocktail_name"));

        cocktailNameView = (TextView) findViewById(R.id.cocktail_name);
        cocktailNameView.setHint(LocalizedStrings.getInstance().getSingular("ui_cocktail_name_hint"));
        cocktailNameView.setOnClickListener(new CreateNewCocktailSearchClickListener(this));
        cocktailNameEdit = (EditText) findViewById(R.id.cocktail_name_et);
        cocktailNameEdit.setHint(LocalizedStrings.getInstance().getSingular("ui_cocktail_name_hint"));
        cocktailNameEdit.setOnEditorActionListener(new CocktailEditorActionListener(this));
        cocktailNameEdit.setOnFocusChangeListener(new CocktailFocusLostListener(this));
        cocktailNameError = (TextView) findViewById(R.id.cocktail_name_error);
        cocktailNameError.setText(LocalizedStrings.getInstance().getSingular("ui_cocktail_name_error"));

        // The name is prefilled only when editing. This must run after the intent is read above,
        // which is where cocktail is set.
        if (cocktail != null) {
            cocktailNameView.setText(cocktail.name);
        }

        ingredientsLayout = (LinearLayout) findViewById(R.id.ingredients_layout);
        TextView ingredientsTitle = (TextView) findViewById(R.id.ingredients_title);
        ingredientsTitle.setText(LocalizedStrings.getInstance().getSingular("ui_ingredients"));

        addIngredientButton = (Button) findViewById(R.id.add_new_ingredient_button);
        addIngredientButton.setText(LocalizedStrings.getInstance().getSingular("ui_add_ingredient"));
        addIngredientButton.setOnClickListener(new AddIngredientClickListener(this));
        cancelIngredientButton = (Button) findViewById(R.id.cancel_ingredient);
        cancelIngredientButton.setText(LocalizedStrings.getInstance().getSingular("ui_cancel"));
        cancelIngredientButton.setOnClickListener(new RemoveIngredientClickListener(this));

        // The callback must exist before the rows below are built, because each IngredientEditView
        // receives it in its constructor.
        ingredientListener = new IngredientRowCallback(this);

        if (cocktail != null) {
            for (IngredientQuantity ingredient : cocktail.parsedIngredients) {
                String ingredientName = ingredient.ingredientKey;
                // String.valueOf turns whatever quantity holds into the display text for the
                // amount.
                String amount = String.valueOf(ingredient.quantity);
                String quantityName = ingredient.quantityType;

                IngredientEditView view = new IngredientEditView(this, ingredientListener);
                // The displayed name is the localized form of ingredientKey, while quantityName is
                // passed on exactly as stored.
                view.showDisplay(LocalizedStrings.getInstance().getSingular(ingredientName), amount, quantityName);

                ingredientViews.add(view);
                // Inserting at getChildCount() - 1 keeps the layout's last child at the bottom.
                // For example, with children [A, last] a new row goes to index 1, giving [A, row,
                // last].
                ingredientsLayout.addView(view, ingredientsLayout.getChildCount() - 1);
            }
        }

        preparationsLayout = (LinearLayout) findViewById(R.id.preparations_layout);
        TextView preparationTitle = (TextView) findViewById(R.id.preparation_title);
        preparationTitle.setText(LocalizedStrings.getInstance().getSingular("ui_preparation"));

        addPreparationButton = (Button) findViewById(R.id.add_new_preparation_button);
        addPreparationButton.setText(LocalizedStrings.getInstance().getSingular("ui_add_step"));
        addPreparationButton.setOnClickListener(new AddAmountClickListener(this));

        cancelPreparationButton = (Button) findViewById(R.id.cancel_preparation);
        cancelPreparationButton.setText(LocalizedStrings.getInstance().getSingular("ui_cancel"));
        cancelPreparationButton.setOnClickListener(new CreateNewCocktailRemoveIngredientClickListener(this));

        // Like ingredientListener, this must be set before the step rows below are created with
        // it.
        preparationListener = new CreateNewCocktailIngredientRowListener(this);

        if (cocktail != null) {
            for (GrammarRule preparation : cocktail.parsedPreparationSteps) {
                int index = preparation.order;
                String preparationStep = preparation.grammarKey;

                PreparationStepView view = new PreparationStepView(this, preparationListener);
                // A row shows the stored order value, not its position in parsedPreparationSteps.
                view.showDisplay(index, preparationStep);

                preparationViews.add(view);
                // Uses the same insert-before-last rule as the ingredient rows.
                preparationsLayout.addView(view, preparationsLayout.getChildCount() - 1);
            }
        }
    }

    /**
     * Any BookItem event closes the screen. It is received only while the activity is registered,
     * between onStart and onStop.
     */
    @Subscribe
    public void onNewCocktailCancelled(BookItem c) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so no events reach a stopped activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
