/*
 * Shows one cocktail's notes, ingredient quantities and numbered preparation steps, keeping the
 * screen on under a translucent status bar. onCreate only reads the "cocktailKey" extra and sets
 * up the window and the back button. onResume looks up the cocktail in AppDataStore and rebuilds
 * everything below the first child of content_layout each time, so changes made elsewhere appear
 * on return. While the activity is started, EventBus events open a bottom sheet, navigate, remove
 * a note view, or update the own cocktail and close the screen.
 */
package hu.garvetro.cflow.activitites;

import android.support.design.widget.BottomSheetDialog;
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
import app.billing.SyncManager;
import app.cocktail.response.ContentItem;
import app.cocktail.response.TextItem;
import app.cocktail.response.Widget;
import app.cocktail.ui.AddNoteButton;
import app.cocktail.ui.CardWidget;
import app.cocktail.ui.HeaderItemView;
import app.cocktail.ui.IngredientBottomSheet;
import app.cocktail.ui.NoteCardWidget;
import app.cocktail.ui.OwnIngredientCardWidget;
import app.cocktail.ui.TwoColumnCardWidget;
import app.cocktail.ui.TwoLineCardWidget;
import app.cocktail.ui.WrapItemsCardWidget;
import app.events.CocktailNoteDeletedEvent;
import app.events.NavigationEvent;
import app.events.SettingsItem;
import app.listeners.MyCocktailPreparationsFavouriteClickListener;
import app.listeners.MyCocktailPreparationsMenuClickListener;
import app.listeners.MyCocktailPreparationsNoteListener;
import app.listeners.MyCocktailPreparationsNoteTimestampComparator;
import app.listeners.MyCocktailPreparationsTextLinesRunnable;
import app.model.Cocktail;
import app.model.CocktailNote;
import app.model.GrammarRule;
import app.model.IngredientQuantity;

import hu.garvetro.cflow.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCocktailPreparationsActivity extends AppCompatActivity {
  public LinearLayout contentLayout;
  public ImageView moreIcon;
  public ImageView favouriteIcon;
  public String cocktailKey;
  public Cocktail cocktail;
  public NoteCardWidget.NoteActionListener noteListener;
  public CardWidget notesView;
  /**
   * ingredientItems and ingredientViews are filled in step, so the same index refers to the same
   * ingredient; all three lists are cleared before each rebuild.
   */
  public List<ContentItem> ingredientItems = new ArrayList<>();
  public List<OwnIngredientCardWidget> ingredientViews = new ArrayList<>();
  public List<NoteCardWidget> noteViews = new ArrayList<>();

  @Override
  public void onBackPressed() {
    // The default back handling runs first, then the exit is logged and the reverse slide
    // animation is set.
    super.onBackPressed();
    AnalyticsTracker.getInstance().logNavigation("navigation_back", "cocktailPreparations", "", "", cocktailKey);
    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_cocktail_preparations);
    cocktailKey = getIntent().getStringExtra("cocktailKey");
    Window w = getWindow();

    // A translucent status bar lets content draw under it; keep-screen-on holds the display awake
    // while the recipe is shown.
    w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    ImageView backButton = (ImageView) findViewById(R.id.back_iv);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The back icon logs the same event as the back key but finishes without the reverse slide
        // animation.
        AnalyticsTracker.getInstance().logNavigation("navigation_back", "cocktailPreparations", "", "", cocktailKey);
        finish();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // If the key is not in AppDataStore, nothing below runs, and the more and favourite icons keep
    // their layout state.
    cocktail = AppDataStore.getInstance().cocktails.get(cocktailKey);
    if (cocktail != null) {
      moreIcon = (ImageView) findViewById(R.id.more_iv);
      moreIcon.setVisibility(View.VISIBLE);
      moreIcon.setOnClickListener(new MyCocktailPreparationsMenuClickListener(this));
      favouriteIcon = (ImageView) findViewById(R.id.favourite_iv);
      favouriteIcon.setVisibility(View.VISIBLE);
      if (favouriteIcon != null) {
        // A filled star marks a favourite cocktail and an outlined star marks the rest.
        if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktailKey)) {
          favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
        } else {
          favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
        }
      }
      favouriteIcon.setOnClickListener(new MyCocktailPreparationsFavouriteClickListener(this));
      contentLayout = (LinearLayout) findViewById(R.id.content_layout);
      // Removes every child after index 0, so repeated onResume calls do not stack duplicate
      // cards; the first child is kept.
      if (contentLayout.getChildCount() > 1) {
        contentLayout.removeViews(1, contentLayout.getChildCount() - 1);
      }
      noteViews.clear();
      ingredientItems.clear();
      ingredientViews.clear();
      /**
       * set title
       */
      TextView titleTextView = (TextView) findViewById(R.id.cocktail_name);
      titleTextView.setText(cocktail.name);

      // Posted so the runnable runs after the title has been laid out with its new text.
      titleTextView.post(new MyCocktailPreparationsTextLinesRunnable(this, titleTextView));

      /**
       * Draw notes
       */
      noteListener = new MyCocktailPreparationsNoteListener(this);
      notesView = new CardWidget(this, true);
      notesView.setBackgroundColor(Color.TRANSPARENT);
      // The notes card goes in at index 1, right after the kept first child; the ingredient and
      // preparation cards are appended after it.
      contentLayout.addView(notesView, 1);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
      notesView.setLayoutParams(lp);
      ContentItem noteWidget = new ContentItem();
      noteWidget.title = LocalizedStrings.getInstance().getSingular("ui_notes");
      noteWidget.infoURI = "/pages/glossary_notes_widget";
      HeaderItemView noteTitle = new HeaderItemView(this);
      noteTitle.bind(noteWidget, true, "cocktailDetails");
      notesView.addItem(noteTitle);

      if (cocktail.getNotes().values().size() > 0) {
        ArrayList<CocktailNote> cocktailNotes = new ArrayList<>(cocktail.getNotes().values());
        // Notes are ordered by the timestamp comparator, and each view is recorded in noteViews so
        // a delete event can find it by uuid.
        Collections.sort(cocktailNotes, new MyCocktailPreparationsNoteTimestampComparator(this));
        for (CocktailNote cocktailNote : cocktailNotes) {
          NoteCardWidget noteCardWidget = new NoteCardWidget(this, noteListener);
          String index = cocktail.key;
          noteCardWidget.bind(cocktailNote, false);
          noteViews.add(noteCardWidget);
          notesView.addItem(noteCardWidget);
        }
      }

      // Only subscribed users get the add-note button at the end of the notes card.
      if (AppPreferences.getInstance().isSubscribedUser(this)) {
        AddNoteButton button = new AddNoteButton(this);
        button.bind(cocktail.key, getSupportFragmentManager());
        notesView.addItem(button);
      }
      /**
       * Draw ingredients
       */
      Widget widgetIngredient = new Widget();
      ContentItem contentItemIngredientGroup = new ContentItem();
      contentItemIngredientGroup.type = "Header";
      contentItemIngredientGroup.title = LocalizedStrings.getInstance().getSingular("ui_ingredients");

      widgetIngredient.contentListItems.add(contentItemIngredientGroup);
      List<IngredientQuantity> ingredients = cocktail.parsedIngredients;
      for (IngredientQuantity quantity : ingredients) {
        ContentItem ingredient = new ContentItem();
        ingredient.type = "IngredientItem";
        ingredient.title = LocalizedStrings.getInstance().getSingular(quantity.ingredientKey);
        // "#0.###" keeps up to three fraction digits with no trailing zeros and a leading zero:
        // 2.0 gives "2", 1.25 gives "1.25", 0.5 gives "0.5".
        ingredient.text = new DecimalFormat("#0.###").format(quantity.quantity) + " " + LocalizedStrings.getInstance().getSingular(quantity.quantityType);
        widgetIngredient.contentListItems.add(ingredient);
      }
      CardWidget ingredientsCardWidget = new CardWidget(this, true);
      ingredientsCardWidget.setBackgroundColor(Color.TRANSPARENT);
      contentLayout.addView(ingredientsCardWidget);
      // index counts from 1 and lastItem turns true when it reaches the list size. For a header
      // plus two ingredients (size 3), the third item sees index 3 and hides its divider. A header
      // alone is last but ignores the flag.
      int index = 1;
      boolean lastItem = false;

      for (ContentItem currentContentItem : widgetIngredient.contentListItems) {
        if (index == widgetIngredient.contentListItems.size()) {
          lastItem = true;
        } else {
          index++;
        }
        // Content types other than the two cases are skipped without a view.
        switch (currentContentItem.type) {
          case "Header":
            HeaderItemView header = new HeaderItemView(this);
            header.bind(currentContentItem, true, "cocktailPreparations");
            ingredientsCardWidget.addItem(header);
            break;
          case "IngredientItem":
            OwnIngredientCardWidget ownIngredientCardWidget = new OwnIngredientCardWidget(this);
            ownIngredientCardWidget.title.setText(currentContentItem.title);
            ownIngredientCardWidget.rightValue.setText(currentContentItem.text);
            if (lastItem) {
              ownIngredientCardWidget.divider.setVisibility(View.INVISIBLE);
            }
            ingredientsCardWidget.addItem(ownIngredientCardWidget);
            ingredientItems.add(currentContentItem);
            ingredientViews.add(ownIngredientCardWidget);
            break;
        }
      }
      /**
       * Draw preparations
       */
      Widget widget = new Widget();

      ContentItem contentItemPreparation = new ContentItem();
      contentItemPreparation.type = "Header";
      contentItemPreparation.title = LocalizedStrings.getInstance().getSingular("ui_preparation");
      widget.contentListItems.add(contentItemPreparation);
      List<GrammarRule> steps = cocktail.parsedPreparationSteps;
      for (GrammarRule rule : steps) {
        ContentItem step = new ContentItem();
        step.type = "WrapItems";
        // Steps are titled from their order, e.g. order 3 gives "#3", with the localized grammar
        // text as their single item.
        step.title = "#" + rule.order;
        ArrayList<TextItem> items = new ArrayList<>();
        TextItem item = new TextItem(LocalizedStrings.getInstance().getSingular(rule.grammarKey));
        items.add(item);
        step.items = items;
        widget.contentListItems.add(step);
      }
      CardWidget cardWidget = new CardWidget(this, true);
      cardWidget.setBackgroundColor(Color.TRANSPARENT);
      contentLayout.addView(cardWidget);
      // The counters are reset so the last-item check applies to the preparation list alone.
      index = 1;
      lastItem = false;
      for (ContentItem currentContentItem : widget.contentListItems) {
        if (index == widget.contentListItems.size()) {
          lastItem = true;
        } else {
          index++;
        }
        // Each built view is appended to the preparations card; WrapItems views receive lastItem
        // for their last-row styling.
        switch (currentContentItem.type) {
          case "Header":
            HeaderItemView header = new HeaderItemView(this);
            header.bind(currentContentItem, true, "cocktailPreparations");
            cardWidget.addItem(header);
            break;
          case "WrapItems":
            WrapItemsCardWidget wrapItemsCardWidget = new WrapItemsCardWidget(this);
            wrapItemsCardWidget.bind(currentContentItem.title, currentContentItem.items, lastItem);
            cardWidget.addItem(wrapItemsCardWidget);
            break;
          case "TwoColumnText":
            cardWidget.addItem(new TwoColumnCardWidget(this));
            break;
          case "TwoLineTextWithImage":
            TwoLineCardWidget twoLineCardWidget = new TwoLineCardWidget(this);
            twoLineCardWidget.bind(currentContentItem, lastItem, "cocktailPreparations");
            cardWidget.addItem(twoLineCardWidget);
            break;
        }
      }
    }
  }

  @Subscribe
  public void onNavigation(NavigationEvent event) {
    // A "modal" event opens an IngredientBottomSheet titled with the event origin, with "/pages/"
    // removed from the target.
    if (event.type.equals("modal")) {
      String title = event.origin;
      String url = event.target;
      //Should open an IngredientBottomSheet
      BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
      IngredientBottomSheet bottomSheet = new IngredientBottomSheet(this);
      bottomSheet.show(title, url.replace("/pages/", ""));
      bottomSheetDialog.setContentView(bottomSheet);
      bottomSheetDialog.show();
    } else {
      String url = event.target;
      String sequenceFirst = "cocktailDetails";
      String sequenceSecond = "";
      String itemTypeSequenceSecond = "";

      // A "cocktail_" target opens another instance of this same activity, stacked on top, with
      // the slide-in animation.
      if (url.startsWith("cocktail_")) {
        Intent intent = new Intent(this, MyCocktailPreparationsActivity.class);
        intent.putExtra("cocktailKey", url.replace("/pages/", ""));
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        sequenceSecond = "cocktailPreparations";
        itemTypeSequenceSecond = "";
      } else if (url.startsWith("cocktails_per_ingredient_")) {
        // Here the whole target, prefix included, is passed as ingredientKey, and the origin is
        // logged as "bottomSheet" instead of "cocktailDetails".
        Intent intent = new Intent(this, CocktailsActivity.class);
        intent.putExtra("ingredientKey", url);
        startActivity(intent);
        sequenceFirst = "bottomSheet";
        sequenceSecond = "cocktailsList";
        itemTypeSequenceSecond = url;
        url = "";
      } else {
        url = "";
      }

      AnalyticsTracker.getInstance().logNavigation("navigation", sequenceFirst, sequenceSecond, itemTypeSequenceSecond, url);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  @Subscribe
  public void onDeleteCocktailNote(CocktailNoteDeletedEvent event) {
    // Every note view whose uuid matches is removed from the notes card, SyncManager is told with
    // a null value and 1, and the cocktail is read again. noteViews keeps the view until the next
    // onResume rebuild.
    for (NoteCardWidget view : noteViews) {
      if (view.getNoteUuid().equals(event.noteKey)) {
        notesView.removeItem(view);
        SyncManager.getInstance().updateNote(cocktailKey, event.noteKey, null, 1);
        cocktail = AppDataStore.getInstance().cocktails.get(cocktailKey);
      }
    }



  }

  @Subscribe
  public void onOwnCocktailDeleted(SettingsItem event) {
    // A SettingsItem event calls updateOwnCocktail for this key with a null value and 1, then
    // closes the screen.
    SyncManager.getInstance().updateOwnCocktail(cocktailKey, null, 1);
    finish();
  }


}
