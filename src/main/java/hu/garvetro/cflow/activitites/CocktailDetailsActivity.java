/*
 * Shows one cocktail's detail page, built from a page model held in AppDataStore and keyed by a
 * cocktail key taken from a deep link or an intent extra. If the page is already cached it is
 * drawn at once; if not, loadPage is requested and the screen is drawn when a CocktailLoadedEvent
 * arrives on the EventBus, which is registered only between onStart and onStop. showCocktail can
 * run several times, so it first tears down the views it added before, then rebuilds the header,
 * the premium gate, the notes card and one card per "List"/"main" widget, stacking each card below
 * the previous one through lastViewId. Taps on chips and rows come back as NavigationEvents that
 * open bottom sheets or new screens, and sharing is finished by the LabelHolder handler once a
 * short link is ready.
 */
package hu.garvetro.cflow.activitites;

import android.util.Log;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.BlurTransformation;

import app.cocktail.response.ContentItem;
import app.cocktail.response.Screen;
import app.cocktail.response.TextItem;
import app.cocktail.response.Widget;
import app.events.CocktailLoadedEvent;
import app.events.CocktailNoteDeletedEvent;
import app.events.DictionaryLoadedEvent;
import app.events.LabelHolder;
import app.events.NavigationEvent;
import app.listeners.CocktailDetailsAddNoteClickListener;
import app.listeners.CocktailDetailsClickListener;
import app.listeners.CocktailDetailsFavouriteClickListener;
import app.listeners.CocktailDetailsNoteListener;
import app.listeners.CocktailDetailsNoteTimestampComparator;
import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.AppPreferences;
import app.billing.DynamicLinkCallback;
import app.billing.LocalizedStrings;
import app.billing.Session;
import app.billing.SyncManager;
import app.model.Cocktail;
import app.model.CocktailNote;
import app.model.CocktailSource;
import app.model.Ingredient;
import app.model.TypedKey;
import app.cocktail.ui.AddNoteButton;
import app.cocktail.ui.CardWidget;
import app.cocktail.ui.CocktailSourceBottomSheet;
import app.cocktail.ui.HeaderItemView;
import app.cocktail.ui.IngredientBottomSheet;
import app.cocktail.ui.ModalLinkClickListener;
import app.cocktail.ui.NoteCardWidget;
import app.cocktail.ui.PageLinkClickListener;
import app.cocktail.ui.ParagraphCardWidget;
import app.cocktail.ui.TwoColumnCardWidget;
import app.cocktail.ui.TwoLineCardWidget;
import app.cocktail.ui.WrapListCardWidget;

import org.greenrobot.eventbus.EventBus;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.receivers.ShareBroadcastReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;

public class CocktailDetailsActivity extends AppCompatActivity {
    /**
     * Created only when the notes card is built; each NoteCardWidget is given it to report note
     * actions.
     */
    public NoteCardWidget.NoteActionListener noteHelper;
    /**
     * Page model for cocktailKey read from AppDataStore.loadedPages; showCocktail reads it without
     * a null check, so callers set it and check it first.
     */
    public Screen cocktailData;
    /**
     * Id of the view the next dynamically added card is placed BELOW; it starts at the hero image
     * and moves to each new card.
     */
    public int lastViewId;
    public Cocktail cocktail;
    /**
     * Note cards currently shown, kept so onDeleteCocktailNote can find a card by note uuid;
     * cleared on each rebuild.
     */
    public List<NoteCardWidget> noteViews = new ArrayList<>();
    public String cocktailKey;
    public ImageView shareIcon;
    public ProgressBar progressBar;
    public ImageView favouriteIcon;
    public CardView loginButton;
    public TextView preparationTitle;
    public ImageView addNoteIcon;
    public CardWidget notesWidget;
    public RelativeLayout contentLayout;
    /**
     * One Picasso instance per activity, built on first use and shut down in onDestroy.
     */
    private Picasso imgLoader;

    /**
     * Keys starting with "cocktails_per_ingredient_" open the cocktail list for that ingredient;
     * keys starting with "cocktail_" open another details screen when modal is true, or the
     * preparations screen with a slide animation when it is false. Any other key starts nothing,
     * but the analytics event is still logged, with an empty destination.
     */
    public final void navigateTo(String s, boolean modal) {
        String id = "";
        String cocktailId = "";
        String toStr = "";
        String fromStr = "cocktailDetails";
        if (s.startsWith("cocktails_per_ingredient_")) {
            id = s;
            toStr = "cocktailsList";
            fromStr = "bottomSheet";

            Intent i = new Intent(this, CocktailsActivity.class);
            i.putExtra("ingredientKey", s);
            startActivity(i);
        } else if (s.startsWith("cocktail_")) {
            cocktailId = s;
            toStr = "cocktailDetails";
            Intent intent;
            if (modal) {
                intent = new Intent(this, CocktailDetailsActivity.class);
            } else {
                intent = new Intent(this, CocktailPreparationsActivity.class);
                toStr = "cocktailPreparations";
            }
            // "/pages/" is stripped so the target receives a bare cocktail key.
            intent.putExtra("cocktailKey", s.replace("/pages/", ""));
            this.startActivity(intent);
            if (!modal) {
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        }

        AnalyticsTracker.getInstance().logNavigation("navigation", fromStr, toStr, id, cocktailId);
    }

    @Subscribe
    public void jsonParsingFinised(DictionaryLoadedEvent event) {
        if (cocktailKey != null) {
            AppDataStore.getInstance().loadPage(cocktailKey, false);
        }
    }

    /**
     * Rebuilds the whole screen from cocktailData. It shows the header and share button for every
     * cocktail, but when a premium cocktail is locked it shows the join-premium panel and returns
     * before favourites, notes, content cards and the preparations button are set up.
     */
    public final void showCocktail() {
        this.findViewById(R.id.progressbar).setVisibility(View.GONE);
        this.findViewById(R.id.cocktail_bg).setVisibility(View.VISIBLE);
        this.findViewById(R.id.bg_fader).setVisibility(View.VISIBLE);
        this.findViewById(R.id.content_scrollview).setVisibility(ScrollView.VISIBLE);

        contentLayout = findViewById(R.id.content_layout);

        // Keeps only the first three children of content_layout and drops every card added by an
        // earlier run, so repeated calls (onCreate, onStart, each CocktailLoadedEvent) do not
        // stack duplicates.
        if(contentLayout.getChildCount() > 3) {
            contentLayout.removeViews(3, contentLayout.getChildCount() - 3);
        }
        noteViews.clear();

        ImageView bg = findViewById(R.id.cocktail_bg);

        // Reused across rebuilds; the listener logs the failing image URL to Crashlytics.
        if (imgLoader == null) {
        Picasso.Builder builder = new Picasso.Builder(this);
        builder.listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso imgLoader, Uri uri, Exception error) {
                String msg = new StringBuilder("Image loading error ").append(uri.toString()).toString();
                Crashlytics.log(Log.ERROR, "ImageLoadingError", uri.toString());
            }
        });
        imgLoader = builder.build();
        }

        if (!this.cocktailData.backgroundImage.isEmpty()) {
            RequestCreator bgImgBuilder = imgLoader.load(AppDataStore.getInstance().getResizedImageUrl(1, this.cocktailData.backgroundImage));
            // The background is blurred (radius 24, sampling 1), resized to 1200x600 and
            // center-cropped to fill the view.
            BlurTransformation blur = new BlurTransformation(this, 24, 1);
            bgImgBuilder.transform(blur);
            bgImgBuilder.resize(1200, 600);
            bgImgBuilder.centerCrop();
            bgImgBuilder.into(bg, null);
        }


        ImageView iv = findViewById(R.id.cocktail_iv);
        if (!this.cocktailData.heroImage.isEmpty()) {
            imgLoader.load(AppDataStore.getInstance().getResizedImageUrl(0, this.cocktailData.heroImage)).into(iv, null);
        }

        final TextView cocktailName = findViewById(R.id.cocktail_name);
        cocktailName.setText(this.cocktailData.title);
        // Posted so it runs after layout, when getLineCount is known; a title that wraps to two
        // lines is pinned to exactly two.
        cocktailName.post(new Runnable() {
            @Override
            public void run() {
                if (cocktailName.getLineCount() == 2) {
                    cocktailName.setMinLines(2);
                    cocktailName.setMaxLines(2);
                }
            }
        });

        // Assumes cocktails holds an entry for cocktailKey; the same lookup is used for the alias,
        // the premium check and sharing.
        if (!TextUtils.isEmpty(AppDataStore.getInstance().cocktails.get(cocktailKey).nameAlias)) {
            TextView cocktailNameAlias = findViewById(R.id.cocktail_name_alias);
            cocktailNameAlias.setVisibility(View.VISIBLE);
            cocktailNameAlias.setText(LocalizedStrings.getInstance().getSingular("ui_also_known_as") + " " + AppDataStore.getInstance().cocktails.get(cocktailKey).nameAlias);
        }

        lastViewId = R.id.cocktail_iv;
        cocktail = AppDataStore.getInstance().cocktails.get(cocktailKey);
        shareIcon = findViewById(R.id.share_iv);
        progressBar = findViewById(R.id.share_progressbar);
        // The link is built in the background; onShareLinkAvailable opens the share sheet.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // The cocktail key is stored on the session before the short link is requested.
                Session.getInstance().token = cocktailKey;
                FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(cocktail.shareUrl))
                        .setDynamicLinkDomain("links.mixapp.example").buildShortDynamicLink()
                        .addOnCompleteListener(new DynamicLinkCallback(Session.getInstance(), cocktail.shareUrl));
            }
        });
        // A cocktail with premiumType other than 1 is always open; a premiumType 1 cocktail is
        // open if its key was unlocked, or the user is premium, or subscribed. For example,
        // premiumType 1, not unlocked, not premium but subscribed gives access.
        boolean hasAccessToContent = false;
        if (cocktail.premiumType != 1) //not premium cocktail
        {
            hasAccessToContent = true;
        } else {
            if (SyncManager.getInstance().unlockedCocktailKeys.contains(cocktailKey)) {
                hasAccessToContent = true;
            } else if(AppPreferences.getInstance().isPremiumUser(this)
                || AppPreferences.getInstance().isSubscribedUser(this)) {
                hasAccessToContent = true;
            }
        }

        // Locked branch: both the subscribe button and the "what is premium" link open
        // SubscriptionActivity. Because this returns early, favouriteIcon stays null, which
        // updateFavouriteIcon guards against.
        if (!hasAccessToContent) {
            //show join premium button
            findViewById(R.id.premium_only_layout).setVisibility(View.VISIBLE);

            TextView premiumDetails = findViewById(R.id.details_text);
            premiumDetails.setText(LocalizedStrings.getInstance().getSingular("ui_premium_cocktail_locked_description"));

            CardView subscribeBtn = findViewById(R.id.subscribe_btn);
            subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(CocktailDetailsActivity.this, SubscriptionActivity.class);
                    startActivity(i);
                }
            });

            TextView title = findViewById(R.id.title);
            title.setText(LocalizedStrings.getInstance().getSingular("ui_button_join_premium"));

            TextView infoTV = findViewById(R.id.premium_info);
            infoTV.setText(Html.fromHtml("<u>" + LocalizedStrings.getInstance().getSingular("ui_what_is_premium") + "</u>"));
            infoTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(CocktailDetailsActivity.this, SubscriptionActivity.class);
                    startActivity(i);
                }
            });
            return;
        }

        favouriteIcon = findViewById(R.id.favourite_iv);
        favouriteIcon.setVisibility(View.VISIBLE);
        addNoteIcon = findViewById(R.id.add_note);
        // Subscribers get the add-note icon; for everyone else it stays hidden and the favourite
        // icon is moved to the parent's end with the menu margins to take its place.
        if (AppPreferences.getInstance().isSubscribedUser(this)) {
            addNoteIcon.setVisibility(View.VISIBLE);
            addNoteIcon.setOnClickListener(new CocktailDetailsAddNoteClickListener(this));
        } else {
            //align favourite button to the parent's end
            RelativeLayout.LayoutParams favIconParams = (RelativeLayout.LayoutParams) favouriteIcon.getLayoutParams();
            favIconParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            favIconParams.setMargins(0, (int) getResources().getDimension(R.dimen.cocktail_details_menu_top_margin), (int) getResources().getDimension(R.dimen.cocktail_details_menu_end_margin), 0);
            favouriteIcon.setLayoutParams(favIconParams);
        }
        updateFavouriteIcon();
        favouriteIcon.setOnClickListener(new CocktailDetailsFavouriteClickListener(this));

        // The notes card appears for subscribers, even with no notes, and for anyone whose
        // cocktail already has notes; only subscribers get the add-note button at its end.
        if (AppPreferences.getInstance().isSubscribedUser(this) || cocktail.getNotes().size() != 0)
        {
            noteHelper = new CocktailDetailsNoteListener(this);


            // Each dynamic card gets a generated id so the next card can be laid out BELOW it
            // through lastViewId.
            int notesViewId = View.generateViewId();
            notesWidget = new CardWidget(this, true);
            notesWidget.setId(notesViewId);
            notesWidget.setBackgroundColor(Color.TRANSPARENT);
            contentLayout.addView(notesWidget);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, lastViewId);
            notesWidget.setLayoutParams(params);
            lastViewId = notesViewId;

            ContentItem notesTitle = new ContentItem();
            notesTitle.title = LocalizedStrings.getInstance().getSingular("ui_notes");
            notesTitle.infoURI = "/pages/glossary_notes_widget";

            HeaderItemView headerW = new HeaderItemView(this);
            headerW.bind(notesTitle, true, "cocktailDetails");
            notesWidget.addItem(headerW);

            if(cocktail.getNotes().values().size() > 0) {
                ArrayList<CocktailNote> notes = new ArrayList(cocktail.getNotes().values());
                // Notes are ordered by CocktailDetailsNoteTimestampComparator before cards are
                // made, and each card is also kept in noteViews for later deletion.
                Collections.sort(notes, new CocktailDetailsNoteTimestampComparator(this));
                for (CocktailNote note: notes) {
                    NoteCardWidget view = new NoteCardWidget(this, noteHelper);
                    String cocktailKey = cocktail.key;
                    view.bind(note, false);
                    noteViews.add(view);
                    notesWidget.addItem(view);
                }
            }

            if(AppPreferences.getInstance().isSubscribedUser(this)) {
                AddNoteButton addNote = new AddNoteButton(this);
                addNote.bind(cocktail.key, getSupportFragmentManager());
                notesWidget.addItem(addNote);
            }
        }

        // Only widgets of type "List" on the "main" tab are drawn; any other type or tab falls
        // through the switches and is ignored.
        for (Widget w : this.cocktailData.cf_api_widgets) {
            switch (w.type) {
                case "List":
                    switch (w.tab) {
                        case "main":
                            // The variations list is skipped entirely; continue moves to the next
                            // widget before any card is created.
                            if(!TextUtils.isEmpty(w.key) && w.key.equals("cocktailVariations")) {
                                continue;
                            }
                            int viewID = View.generateViewId();
                            CardWidget containerLayout = new CardWidget(this, true);
                            containerLayout.setId(viewID);
                            containerLayout.setBackgroundColor(Color.TRANSPARENT);
                            contentLayout.addView(containerLayout);
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            params.addRule(RelativeLayout.BELOW, lastViewId);
                            containerLayout.setLayoutParams(params);
                            lastViewId = viewID;

                            // Marks the final item: with 3 items idx goes 1, 2, 3 and only on the
                            // third does idx equal the size, so last becomes true; a single item
                            // is last at once.
                            int idx = 1;
                            boolean last = false;
                            for (ContentItem i : w.contentListItems) {
                                if(idx == w.contentListItems.size()) {
                                    last = true;
                                } else {
                                    idx++;
                                }

                                // Maps the item type string to a case number; an unknown type
                                // stays -1, matches no case and adds nothing.
                                int widgetType = -1;
                                switch (i.type) {
                                    case "Header":
                                        widgetType = 0;
                                        break;
                                    case "TwoColumnText":
                                        widgetType = 1;
                                        break;
                                    case "TwoColumnTextWithInfo":
                                        widgetType = 2;
                                        break;
                                    case "TwoLineTextWithImage":
                                        widgetType = 3;
                                        break;
                                    case "WrapList":
                                        widgetType = 4;
                                        break;
                                    case "Paragraph":
                                        widgetType = 5;
                                        break;
                                }

                                switch (widgetType) {
                                    case 0:
                                        HeaderItemView headerWidget = new HeaderItemView(this);
                                        headerWidget.bind(i, true, "cocktailDetails");
                                        containerLayout.addItem(headerWidget);
                                        break;
                                    case 1:
                                    case 2:
                                        TwoColumnCardWidget twoColView = new TwoColumnCardWidget(this);
                                        boolean hasSourceInfo = false;
                                        // For the "source" row the text becomes the source title
                                        // from getLinks() and the info link becomes the source
                                        // key; with no source key the text is emptied so the row
                                        // is dropped below. Any exception is logged and the item
                                        // keeps whatever fields were already set.
                                        if(i.key.equals("source")) {
                                            try {
                                                if(!TextUtils.isEmpty(AppDataStore.getInstance().cocktails.get(cocktailKey).sourceKey)) {
                                                    i.text = ((CocktailSource) AppDataStore.getInstance().getLinks().get(AppDataStore.getInstance().cocktails.get(cocktailKey).sourceKey)).title;
                                                    i.infoURI = AppDataStore.getInstance().cocktails.get(cocktailKey).sourceKey;
                                                    hasSourceInfo = true;
                                                } else {
                                                    i.text = "";
                                                }
                                            } catch(Exception e) {
                                                Crashlytics.log(Log.WARN, "DEBUG", "Cocktail Source Issue " + cocktailKey);
                                            }
                                        }
                                        // Two-column rows with empty text are not added at all.
                                        if(!TextUtils.isEmpty(i.text)) {
                                            twoColView.title.setText(LocalizedStrings.getInstance().getSingular(i.title));

                                            if(i.text != null) {
                                                // HTML is reduced to plain text and trimmed before
                                                // display.
                                                twoColView.content.setText(Html.fromHtml(i.text).toString().trim());
                                            }
                                            if(hasSourceInfo) {
                                                twoColView.divider.setVisibility(View.GONE);
                                            }
                                            // infoURI wins over navigationURI. The target page is
                                            // requested in advance before the click listener is
                                            // set; the info icon is shown only on the list's last
                                            // row, while a navigation row always shows a chevron.
                                            if (i.infoURI != null) {
                                                if (last) {
                                                    twoColView.linkType.setVisibility(View.VISIBLE);
                                                    twoColView.linkType.setBackgroundResource(R.drawable.ic_info_outline_blue_24dp);
                                                }
                                                String infoURI = i.infoURI;
                                                AppDataStore.getInstance().loadPage(infoURI, true);
                                                twoColView.setOnClickListener(new ModalLinkClickListener(twoColView, "cocktailDetails", infoURI));
                                            } else if (i.navigationURI != null) {
                                                twoColView.linkType.setVisibility(View.VISIBLE);
                                                twoColView.linkType.setBackgroundResource(R.drawable.ic_chevron_right_black_24dp);

                                                AppDataStore.getInstance().loadPage(i.navigationURI, true);
                                                twoColView.setOnClickListener(new PageLinkClickListener(twoColView, "cocktailDetails", i));
                                            }
                                            containerLayout.addItem(twoColView);
                                        }
                                        break;
                                    case 3:
                                        TwoLineCardWidget twoLineView = new TwoLineCardWidget(this);
                                        twoLineView.bind(i, last, "cocktailDetails");
                                        containerLayout.addItem(twoLineView);
                                        break;
                                    case 4:
                                        WrapListCardWidget ingredientList = new WrapListCardWidget(this);
                                        String cocktailKey = this.cocktailKey;
                                        String widgetKey = i.key;
                                        String title = i.title;
                                        List<TextItem> items = i.items;

                                        ingredientList.title.setText(LocalizedStrings.getInstance().getSingular(title));

                                        // Only "equipments" and "ingredients" fill chips; any
                                        // other key leaves just the title and adds the list empty.
                                        switch (widgetKey) {
                                            case "equipments":
                                                // Each parsed equipment has its glossary page
                                                // requested and gets a chip only when known to the
                                                // store, otherwise it is logged; the glass chip
                                                // always comes after the equipment chips.
                                                Cocktail cocktail = AppDataStore.getInstance().cocktails.get(cocktailKey);
                                                if (cocktail.parsedEquipments.size() > 0) {

                                                    for (String str : cocktail.parsedEquipments) {
                                                        AppDataStore.getInstance().loadPage("glossary_" + str, true);
                                                        TypedKey equipment = AppDataStore.getInstance().equipments.get(str);
                                                        if (equipment != null) {
                                                            ingredientList.addChip(LocalizedStrings.getInstance().getSingular(equipment.key), "cocktailDetails", "glossary_" + str);
                                                        } else {
                                                            Crashlytics.log("Equipment Model is null " + str);
                                                        }
                                                    }
                                                }

                                                AppDataStore.getInstance().loadPage("glossary_" + cocktail.glassKey, true);
                                                TypedKey glassware = AppDataStore.getInstance().equipments.get(cocktail.glassKey);
                                                if (glassware != null) {
                                                    ingredientList.addChip(LocalizedStrings.getInstance().getSingular(glassware.key), "cocktailDetails", "glossary_" + cocktail.glassKey);
                                                }
                                                break;
                                            case "ingredients":
                                                // A missing or empty item list leaves the chip list
                                                // empty but still added.
                                                if (items == null || items.size() == 0) {
                                                    break;
                                                }
                                                for (TextItem ti : items) {
                                                    String ingredientKey = ti.key;
                                                    Ingredient item = AppDataStore.getInstance().ingredients.get(ingredientKey);
                                                    if (item != null) {
                                                        // An ingredient with a parent is shown as its
                                                        // parent: the parent's short name when the parent is
                                                        // known, otherwise the raw parent key for both label
                                                        // lookup and target. An unknown ingredient shows its
                                                        // own key as label and target.
                                                        if(!TextUtils.isEmpty(item.ingredientParent)) {
                                                            Ingredient parent = AppDataStore.getInstance().ingredients.get(item.ingredientParent);
                                                            if(parent != null) {
                                                                ingredientList.addChip(LocalizedStrings.getInstance().getSingular(parent.shortNameKey), "cocktailDetails", parent.key);
                                                            } else {
                                                                ingredientList.addChip(LocalizedStrings.getInstance().getSingular(item.ingredientParent), "cocktailDetails", item.ingredientParent);
                                                            }
                                                        }
                                                        else {
                                                            ingredientList.addChip(LocalizedStrings.getInstance().getSingular(item.shortNameKey), "cocktailDetails", item.key);
                                                        }
                                                    } else {
                                                        ingredientList.addChip(ingredientKey, "cocktailDetails", ingredientKey);
                                                    }
                                                }
                                                break;
                                        }
                                        containerLayout.addItem(ingredientList);
                                        break;
                                    case 5:
                                        ParagraphCardWidget description = new ParagraphCardWidget(this);
                                        description.bind(i.title, i.text, last);
                                        containerLayout.addItem(description);
                                        break;
                                }
                            }
                            break;
                    }
                    break;
            }
        }

        // Reached only with access to content, so the preparations button is never shown for a
        // locked cocktail.
        findViewById(R.id.preparation_button_bg).setVisibility(View.VISIBLE);

        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(new CocktailDetailsClickListener(this));
        loginButton.setVisibility(View.VISIBLE);

        preparationTitle = findViewById(R.id.preparation_title);

        preparationTitle.setText(LocalizedStrings.getInstance().getSingular("ui_button_show_preparations"));

        return;
    }

    public final void updateFavouriteIcon() {
        // favouriteIcon is null before the first full render and when the cocktail is locked.
        if(favouriteIcon == null) {
            return;
        }

        // The filled star marks a cocktail whose key is in the favourites set; otherwise the
        // outline star is shown.
        if(AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktailKey)) {
            favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
        } else {
            favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTracker.getInstance().logNavigation("navigation_back", "cocktailDetails", "", "", this.cocktailKey);
    }

    @Subscribe
    public void onCocktailLoaded(CocktailLoadedEvent event) {
        // Every CocktailLoadedEvent re-reads the page for this screen's key; if it is still absent
        // the event was not for this page or it is not ready, and nothing changes.
        cocktailData = AppDataStore.getInstance().loadedPages.get(cocktailKey);

        if (this.cocktailData == null) {
            return;
        }
        this.showCocktail();
    }

    /**
     * The key comes from the last path segment of an ACTION_VIEW deep link, or else from the
     * "cocktailKey" extra. A cached page is drawn at once; otherwise loadPage is requested only if
     * the cocktail dictionary is already filled, and jsonParsingFinised requests it later if not.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cocktail_details);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        ImageView backBtn = findViewById(R.id.back_iv);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logNavigation("navigation_back", "cocktailDetails", "", "", cocktailKey); finish();
            }
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            cocktailKey = data.getLastPathSegment();
            AnalyticsTracker.getInstance().logDeeplink(cocktailKey);
        } else {
            cocktailKey = getIntent().getStringExtra("cocktailKey");
        }

        if (cocktailKey != null) {

            if (AppDataStore.getInstance().loadedPages.get(cocktailKey) != null) {
                cocktailData = AppDataStore.getInstance().loadedPages.get(cocktailKey);
                if (cocktailData != null) {
                    this.showCocktail();
                }
            } else if (AppDataStore.getInstance().cocktails.size() != 0) {
                AppDataStore.getInstance().loadPage(cocktailKey, false);
            }
        }
    }

    @Subscribe
    public void onDeleteCocktailNote(CocktailNoteDeletedEvent event) {
        for(NoteCardWidget noteWidget : noteViews) {
            if(noteWidget.getNoteUuid().equals(event.noteKey)) {
                notesWidget.removeItem(noteWidget);
                SyncManager.getInstance().updateNote(cocktailKey, event.noteKey, null, 1);

                //reload data
                cocktail = AppDataStore.getInstance().cocktails.get(cocktailKey);
            }
        }
    }

    @Subscribe
    public void onNavigation(NavigationEvent event) {
        if(event.type.equals("modal")) {
            if(event.target.startsWith("source_")) {
                String context = event.origin;
                String sourceKey = event.target;

                String msg = "------------- " + context + " " + sourceKey;

                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
                CocktailSourceBottomSheet itemView = new CocktailSourceBottomSheet(this);
                itemView.bindSource(cocktailKey, context, sourceKey);
                bottomSheetDialog.setContentView(itemView);
                bottomSheetDialog.show();
            } else {
                String context = event.origin;
                String key = event.target;
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
                IngredientBottomSheet itemView = new IngredientBottomSheet(this);
                itemView.show(context, key.replace("/pages/", ""));
                bottomSheetDialog.setContentView(itemView);
                bottomSheetDialog.show();
            }
        } else {
            String data = event.target;
            navigateTo(data, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFavouriteIcon();
    }

    @Subscribe
    public void onShareLinkAvailable(LabelHolder event) {
        shareIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        Cocktail cocktail = AppDataStore.getInstance().cocktails.get(cocktailKey);
        String deepLink = event.label;

        String text = "Loving this " + cocktail.name + " in Cocktail Flow, get the recipe here: " + deepLink + " ";

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, cocktail.name + " cocktail recipe - Cocktail Flow");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");

        Intent receiverIntent = new Intent(this, ShareBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, receiverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The three-argument createChooser exists from API 22, so only there does the chooser
        // report the picked target to ShareBroadcastReceiver through the PendingIntent; older
        // versions use the plain chooser.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            startActivity(Intent.createChooser(sendIntent, LocalizedStrings.getInstance().getSingular("ui_more_share_via"), pendingIntent.getIntentSender()));
        } else {
            startActivity(Intent.createChooser(sendIntent, LocalizedStrings.getInstance().getSingular("ui_more_share_via")));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        if (cocktailKey != null) {
            cocktailData = AppDataStore.getInstance().loadedPages.get(cocktailKey);
            if(cocktailData == null) {
                return;
            }
            this.showCocktail();
        }
    }

    @Override
    protected void onDestroy() {
        if (imgLoader != null) {
            imgLoader.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
