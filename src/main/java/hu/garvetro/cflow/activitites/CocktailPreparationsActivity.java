/*
 * Shows the preparation screen for the cocktail whose key arrives in the "cocktailKey" intent
 * extra, building cards from that page's widgets on the "preparation" tab. Ingredient rows are
 * recorded in two parallel lists so that later IntPair events can re-scale their quantities by
 * servings and unit mode. The activity registers with the default EventBus in onStart and
 * unregisters in onStop, so toggle and navigation events reach it only while it is started.
 * Navigation events either open an ingredient bottom sheet or start another activity, logging to
 * AnalyticsTracker. A private Picasso instance loads the blurred background and is shut down in
 * onDestroy.
 */
package hu.garvetro.cflow.activitites;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.cocktail.response.ContentItem;
import app.cocktail.response.Screen;
import app.cocktail.response.Widget;
import app.cocktail.ui.CardWidget;
import app.cocktail.ui.HeaderItemView;
import app.cocktail.ui.IngredientBottomSheet;
import app.cocktail.ui.IngredientCardItem;
import app.cocktail.ui.IngredientPickerView;
import app.cocktail.ui.TwoColumnCardWidget;
import app.cocktail.ui.TwoLineCardWidget;
import app.cocktail.ui.WrapItemsCardWidget;
import app.cocktail.ui.WrapListWithImageCardWidget;
import app.events.IntPair;
import app.events.NavigationEvent;
import app.listeners.CocktailPreparationsFavouriteClickListener;
import app.listeners.CocktailPreparationsImageErrorListener;
import app.listeners.CocktailPreparationsMenuClickListener;
import app.listeners.CocktailPreparationsTextLinesRunnable;
import app.model.Cocktail;
import app.model.TypedKey;

import android.support.design.widget.BottomSheetDialog;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import hu.garvetro.cflow.R;

import java.util.ArrayList;
import java.util.List;

public class CocktailPreparationsActivity extends AppCompatActivity {

    public ImageView favouriteIcon;
    public ImageView moreIcon;
    public String cocktailKey;
    public Screen cocktail;
    public LinearLayout contentLayout;
    /**
     * Parallel to ingredientViews: the item at index i is the data that the view at index i was
     * bound with. Only "IngredientItem" entries are added, so garnishes never receive quantity
     * updates.
     */
    public List<ContentItem> ingredientItems = new ArrayList<>();
    public List<IngredientCardItem> ingredientViews = new ArrayList<>();
    /**
     * Read once when the activity is constructed, so each screen starts with the servings value
     * last stored in AppDataStore.cocktailPage by any instance.
     */
    public int servings = AppDataStore.getInstance().cocktailPage;
    /**
     * Replaced with pair.second whenever an IntPair with first == 0 arrives.
     */
    public int unitMode = 1;
    /**
     * Built in onCreate with the image error listener attached, and shut down in onDestroy.
     */
    private Picasso imageLoader;

    /**
     * Adds a card with a header and one chip per equipment key, with the glass key appended last.
     * cocktails must hold an entry for cocktailKey. Keys missing from equipments get no chip.
     */
    public final void addEquipmentsSection() {
        CardWidget cardWidget = new CardWidget(this, true);
        cardWidget.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.addView(cardWidget);

        ContentItem contentItem = new ContentItem();
        contentItem.title = LocalizedStrings.getInstance().getSingular("ui_equipments");
        HeaderItemView headerItemView = new HeaderItemView(this);
        headerItemView.bind(contentItem, false, "cocktailPreparations");
        cardWidget.addItem(headerItemView);

        Cocktail cocktailRecipe = AppDataStore.getInstance().cocktails.get(cocktailKey);

        WrapListWithImageCardWidget wrapListWithImageCardWidget =
                new WrapListWithImageCardWidget(this);

        // The recipe's list is copied, so appending the glass key does not change
        // cocktailRecipe.parsedEquipments.
        List<String> equipmentList = new ArrayList<>(cocktailRecipe.parsedEquipments);
        equipmentList.add(cocktailRecipe.glassKey);

        for (String equipmentKey : equipmentList) {
            // loadPage is called for every key, including keys that later get no chip because
            // equipments has no entry for them.
            AppDataStore.getInstance().loadPage("glossary_" + equipmentKey, true);
            TypedKey typedKey = AppDataStore.getInstance().equipments.get(equipmentKey);
            if (typedKey != null)
                wrapListWithImageCardWidget.addChip(LocalizedStrings.getInstance().getSingular(typedKey.key),
                        "glossary_" + equipmentKey,
                        "cocktailPreparations");
        }

        wrapListWithImageCardWidget.divider.setVisibility(View.INVISIBLE);
        cardWidget.addItem(wrapListWithImageCardWidget);
    }

    /**
     * The null check matters because onResume calls this even when onCreate returned early for an
     * unloaded page, before favouriteIcon was assigned. Otherwise it shows a filled star when
     * cocktailKey is among the favourites and an outlined star when it is not.
     */
    public final void updateFavouriteIcon() {
        if (favouriteIcon == null) {
            return;
        }

        if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktailKey)) {
            favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
        } else {
            favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTracker.getInstance().logNavigation("navigation_back", "cocktailPreparations", "", "", cocktailKey);
        // Uses the reverse of the enter_from_right/exit_to_left pair used when opening a cocktail,
        // so going back slides the other way.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocktail_preparations);

        cocktailKey = getIntent().getStringExtra("cocktailKey");
        cocktail = AppDataStore.getInstance().loadedPages.get(cocktailKey);
        // When the page is not in loadedPages the screen stays bare: no listeners, no background,
        // no content, and favouriteIcon and contentLayout stay null.
        if (cocktail == null) {
            return;
        }

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Keeps the display on while this screen is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ImageView backIcon = findViewById(R.id.back_iv);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logNavigation("navigation_back", "cocktailPreparations", "", "", cocktailKey);
                finish();
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
        });

        favouriteIcon = findViewById(R.id.favourite_iv);
        // The star is set from the current favourites before the click listener is attached.
        updateFavouriteIcon();
        favouriteIcon.setOnClickListener(new CocktailPreparationsFavouriteClickListener(this));

        moreIcon = findViewById(R.id.more_iv);
        moreIcon.setOnClickListener(new CocktailPreparationsMenuClickListener(this));

        ImageView bgView = findViewById(R.id.cocktail_bg);

        Picasso.Builder builder = new Picasso.Builder(this)
                .listener(new CocktailPreparationsImageErrorListener(this));

        imageLoader = builder.build();
        // The background is loaded only when the page names an image; it is blurred, resized to
        // 1200x600 and center-cropped to fill bgView.
        if (!cocktail.backgroundImage.isEmpty()) {
            RequestCreator imageRequestBuilder = imageLoader.load(AppDataStore.getInstance().getResizedImageUrl(1, cocktail.backgroundImage));
            imageRequestBuilder.transform(new BlurTransformation(this, 24, 1));
            imageRequestBuilder.resize(1200, 600);
            imageRequestBuilder.centerCrop();
            imageRequestBuilder.into(bgView, null);
        }

        contentLayout = findViewById(R.id.content_layout);

        final TextView nameView = findViewById(R.id.cocktail_name);
        nameView.setText(cocktail.title);
        // Posting runs the runnable later on the UI thread, after onCreate has returned and the
        // title text has been set.
        nameView.post(new CocktailPreparationsTextLinesRunnable(this, nameView));

        // Widgets are rendered in page order; those on other tabs and those without a key are
        // skipped.
        for (Widget widget : cocktail.cf_api_widgets) {
            if (!widget.tab.equals("preparation")) {
                continue;
            }
            if (widget.key == null) {
                continue;
            }
            switch (widget.key) {
                case "cocktailIngredients": {
                    CardWidget cardWidget = new CardWidget(this, true);
                    cardWidget.setBackgroundColor(Color.TRANSPARENT);
                    contentLayout.addView(cardWidget);

                    // isLastItem becomes true on the final item and stays true. With 3 items: item
                    // 1 leaves index 1, not 3, so index becomes 2; item 2 makes it 3; item 3 finds
                    // 3 == 3 and is marked last. A single item is marked last at once.
                    boolean isLastItem = false;
                    int index = 1;
                    for (ContentItem contentItem : widget.contentListItems) {
                        if (index == widget.contentListItems.size()) {
                            isLastItem = true;
                        } else {
                            index++;
                        }

                        // Item types not listed here add nothing to the card.
                        switch (contentItem.type) {
                            case "Header": {
                                HeaderItemView headerItemView = new HeaderItemView(this);
                                headerItemView.bind(contentItem, false, "cocktailPreparations");
                                cardWidget.addItem(headerItemView);
                                break;
                            }
                            case "IngredientItem": {
                                IngredientCardItem ingredientCardItem = new IngredientCardItem(this);
                                // Bound with the current servings so quantities start scaled. The
                                // view and its data are appended to the parallel lists at the same
                                // position.
                                ingredientCardItem.bind(contentItem, false, isLastItem, servings, "cocktailPreparations");
                                cardWidget.addItem(ingredientCardItem);
                                ingredientItems.add(contentItem);
                                ingredientViews.add(ingredientCardItem);
                                break;
                            }
                            case "GarnishItem": {
                                IngredientCardItem ingredientCardItem = new IngredientCardItem(this);
                                // Garnishes are bound with true where ingredients pass false, and
                                // are not recorded in the parallel lists.
                                ingredientCardItem.bind(contentItem, true, isLastItem, servings, "cocktailPreparations");
                                cardWidget.addItem(ingredientCardItem);
                                break;
                            }
                            case "IngredientPicker": {
                                IngredientPickerView ingredientPickerView = new IngredientPickerView(this);
                                cardWidget.addItem(ingredientPickerView);
                                break;
                            }
                        }
                    }
                    break;
                }
                case "equipments": {
                    // This section ignores the widget's own items and builds its chips from the
                    // cocktail record instead.
                    addEquipmentsSection();
                    break;
                }
                // Any other widget key gets a generic card. Its headers are bound with true, while
                // the ingredients card binds them with false.
                default: {
                    CardWidget cardWidget = new CardWidget(this, true);
                    cardWidget.setBackgroundColor(Color.TRANSPARENT);
                    contentLayout.addView(cardWidget);

                    boolean isLastItem = false;
                    int index = 1;
                    for (ContentItem contentItem : widget.contentListItems) {
                        if (index == widget.contentListItems.size()) {
                            isLastItem = true;
                        } else {
                            index++;
                        }

                        switch (contentItem.type) {
                            case "Header": {
                                HeaderItemView headerItemView = new HeaderItemView(this);
                                headerItemView.bind(contentItem, true, "cocktailPreparations");
                                cardWidget.addItem(headerItemView);
                                break;
                            }
                            case "TwoColumnText": {
                                // Added without binding, so this item's data is not passed to the
                                // widget.
                                TwoColumnCardWidget twoColumnCardWidget = new TwoColumnCardWidget(this);
                                cardWidget.addItem(twoColumnCardWidget);
                                break;
                            }
                            case "WrapItems": {
                                WrapItemsCardWidget wrapItemsCardWidget = new WrapItemsCardWidget(this);
                                wrapItemsCardWidget.bind(contentItem.title, contentItem.items, isLastItem);
                                cardWidget.addItem(wrapItemsCardWidget);
                                break;
                            }
                            case "TwoLineTextWithImage": {
                                TwoLineCardWidget twoLineCardWidget = new TwoLineCardWidget(this);
                                twoLineCardWidget.bind(contentItem, isLastItem, "cocktailPreparations");
                                cardWidget.addItem(twoLineCardWidget);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onIngredientToggleChanged(IntPair pair) {
        // pair.first picks the setting: 0 updates unitMode; 1 updates servings, stores it in
        // AppDataStore.cocktailPage and passes it to setMeasurementUnit. Any other value changes
        // nothing, but all views are still refreshed below.
        switch (pair.first) {
            case 0:
                unitMode = pair.second;
                break;
            case 1:
                servings = pair.second;
                AppDataStore.getInstance().cocktailPage = pair.second;
                AppPreferences.getInstance().setMeasurementUnit(AppDataStore.getInstance().context, AppDataStore.getInstance().cocktailPage);
                break;
        }

        // Every recorded ingredient view is re-applied with the data at the same index and the
        // current servings and unitMode, so both lists must stay the same length.
        for (int i = 0; i < ingredientViews.size(); i++) {
            IngredientCardItem view = ingredientViews.get(i);
            ContentItem key = ingredientItems.get(i);
            view.applyQuantities(key, servings, unitMode);
        }
    }

    @Subscribe
    public void onNavigation(NavigationEvent event) {
        String category = "cocktailDetails";
        String action = "";
        String label = "";
        String value = "";

        // A "modal" event opens a bottom sheet for the ingredient in event.origin, with "/pages/"
        // removed from the target page. No analytics event is logged on this path.
        if (event.type.equals("modal")) {
            String ingredientKey = event.origin;
            String page = event.target;

            final BottomSheetDialog bs = new BottomSheetDialog(this);
            final IngredientBottomSheet bottomSheet = new IngredientBottomSheet(this);

            bottomSheet.show(ingredientKey, page.replace("/pages/", ""));

            bs.setContentView(bottomSheet);
            bs.show();
        } else {
            String page = event.target;

            // A cocktail target opens a new instance of this screen with "/pages/" stripped from
            // the key; the current screen stays on the back stack.
            if (page.startsWith("cocktail_")) {
                Intent intent = new Intent(CocktailPreparationsActivity.this, CocktailPreparationsActivity.class);
                intent.putExtra("cocktailKey", page.replace("/pages/", ""));
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                action = "cocktailPreparations";
                value = page;
            } else if (page.startsWith("cocktails_per_ingredient_")) {
                Intent intent = new Intent(CocktailPreparationsActivity.this, CocktailsActivity.class);
                intent.putExtra("ingredientKey", page);
                startActivity(intent);
                label = page;
                category = "bottomSheet";
                action = "cocktailsList";
            }

            // Logged even when the target matches neither prefix, with category "cocktailDetails"
            // and empty action, label and value.
            AnalyticsTracker.getInstance().logNavigation("navigation", category, action, label, value);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFavouriteIcon();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so subscriber methods run only while the activity is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (imageLoader != null) {
            // Shutting down releases this activity's own Picasso instance. The field is then
            // nulled, so a repeated onDestroy does nothing.
            imageLoader.shutdown();
            imageLoader = null;
        }
        super.onDestroy();
    }
}
