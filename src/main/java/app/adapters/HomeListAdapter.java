/*
 * Builds the discover screen as a vertical list of sections, one row per DiscoverSection in the
 * shared sections list. A "ReferralCard" section becomes a referral card row with view type 1.
 * Every other section becomes a row with a title, a show-all button and a nested RecyclerView,
 * whose adapter and layout manager are chosen by the section type on each bind. getItemViewType
 * and onCreateViewHolder must agree on that mapping, because onBindViewHolder casts the holder by
 * section type. Dismissing the referral card removes it from the same list, and the show-all
 * button adjusts its position to skip that card.
 */
package app.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearSnapHelper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import app.billing.AnalyticsTracker;
import app.billing.AppPreferences;
import app.billing.LocalizedStrings;
import app.billing.UserSession;
import app.model.DiscoverSection;
import app.mybar.dialog.LoginRequiredDialog;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CocktailsActivity;
import hu.garvetro.cflow.activitites.ReferralActivity;

import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplied by the caller and read by position; dismissing the referral card removes an entry
     * from this same list.
     */
    public List<DiscoverSection> sections;
    public Activity activity;

    public HomeListAdapter(Activity activity, List<DiscoverSection> sections) {
        this.activity = activity;
        this.sections = sections;

    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the referral card, and getItemViewType returns it only for "ReferralCard"
        // sections.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_list_card, parent, false);
            return new ReferralCardHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_list, parent, false);
            return new SectionHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final DiscoverSection section = sections.get(position);

        if (section.type.equals("ReferralCard")) {
            // Any exception thrown while binding the card is caught and reported. A failure
            // here leaves the row showing whatever the holder last held instead of stopping the
            // list.
            try {
                final ReferralCardHolder referralHolder = (ReferralCardHolder) holder;
                // The card's text and image both come from the current user's campaign key: the
                // key is localized to get the collection name and is also appended to the image
                // path.
                String campaignKey = UserSession.getInstance().user.campaignKey;
                String collectionName = LocalizedStrings.getInstance().getSingular(campaignKey);
                String campaignImage = "https://images.drinks.example/v1/collection/original/" + campaignKey + ".png";

                Picasso.with(activity)
                        .load(campaignImage)
                        .into(referralHolder.collectionImage, null);
                referralHolder.descriptionView.setText("Get premium " + collectionName + " Cocktails for free!");

                referralHolder.dismissButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, since earlier removals can shift the
                        // card. NO_POSITION means the holder no longer stands for an item, and the
                        // click is then ignored.
                        int cardPosition = referralHolder.getAdapterPosition();
                        if (cardPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The campaign key is stored as dismissed before the row is removed; the
                        // show-all button compares against this stored key to tell whether the
                        // card row is still shown.
                        AppPreferences.getInstance().setDismissedReferralCard(activity, UserSession.getInstance().user.campaignKey);
                        // Removes the row this card currently occupies.
                        sections.remove(cardPosition);
                        // Only this removal is announced, so the rows below shift up without a
                        // full rebind.
                        notifyItemRangeRemoved(cardPosition, 1);
                    }
                });

                referralHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the verified email is empty or missing, the login dialog is shown
                        // instead of the referral screen. The cast requires the hosting activity
                        // to be a FragmentActivity.
                        if (TextUtils.isEmpty(AppPreferences.getInstance().getVerifiedEmailAddress(activity))) {
                            LoginRequiredDialog.newInstance("referral").show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
                        } else {
                            Intent referralIntent = new Intent(activity, ReferralActivity.class);
                            activity.startActivity(referralIntent);
                        }
                    }
                });
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } else {
            // Every non-referral section is bound into a SectionHolder, matching view type 0.
            final SectionHolder sectionHolder = (SectionHolder) holder;

            // Section titles are localization keys, and the show-all label is shown upper-cased.
            sectionHolder.titleView.setText(LocalizedStrings.getInstance().getSingular(section.title));
            sectionHolder.seeAllButton.setText(LocalizedStrings.getInstance().getSingular("ui_button_show_all").toUpperCase());

            // Each bind builds a new nested adapter and layout manager, since a recycled
            // SectionHolder may last have held a section of another type.
            switch (section.type) {
                case "CollectionHorizontalListBig":
                    sectionHolder.seeAllButton.setVisibility(View.INVISIBLE);
                    // The big row and the grid both use CocktailGridAdapter, which reads the
                    // section type to pick its card layout.
                    CocktailGridAdapter cocktailGridAdapter = new CocktailGridAdapter(section, activity);
                    sectionHolder.sectionRecyclerView.setHasFixedSize(true);
                    sectionHolder.sectionRecyclerView.setAdapter(cocktailGridAdapter);
                    LinearLayoutManager layoutManagerC = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    sectionHolder.sectionRecyclerView.setLayoutManager(layoutManagerC);
                    sectionHolder.sectionRecyclerView.setPadding(0, 0, 0, 0);
                    // Clears any fling listener first: attachToRecyclerView throws
                    // IllegalStateException if one is already set, which happens when a recycled
                    // holder already had a snap helper attached.
                    sectionHolder.sectionRecyclerView.setOnFlingListener(null);

                    // Attach a snap helper to the horizontal list
                    new LinearSnapHelper().attachToRecyclerView(sectionHolder.sectionRecyclerView);

                    break;
                case "CollectionHorizontalList":
                    sectionHolder.seeAllButton.setVisibility(View.INVISIBLE);
                    CollectionAdapter collectionBaseAdapter = new CollectionAdapter(section, activity);
                    sectionHolder.sectionRecyclerView.setAdapter(collectionBaseAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                    sectionHolder.sectionRecyclerView.setLayoutManager(layoutManager);
                    // Padding with clipToPadding turned off insets the first and last items by
                    // grid_padding while still letting cards scroll through the padded edges.
                    sectionHolder.sectionRecyclerView.setClipToPadding(false);
                    sectionHolder.sectionRecyclerView.setPadding((int) (activity.getResources().getDimension(R.dimen.grid_padding)), 0, (int) (activity.getResources().getDimension(R.dimen.grid_padding)), 0);
                    break;
                case "CollectionGridSmall":
                    sectionHolder.seeAllButton.setVisibility(View.INVISIBLE);
                    BaseSpiritAdapter adapter = new BaseSpiritAdapter(section, activity);
                    sectionHolder.sectionRecyclerView.setAdapter(adapter);

                    // A two-column grid, filled by BaseSpiritAdapter.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
                    sectionHolder.sectionRecyclerView.setLayoutManager(gridLayoutManager);
                    sectionHolder.sectionRecyclerView.setClipToPadding(false);
                    sectionHolder.sectionRecyclerView.setPadding((int) (activity.getResources().getDimension(R.dimen.grid_padding)), 0, (int) (activity.getResources().getDimension(R.dimen.grid_padding)), 0);
                    break;
                case "CocktailGrid":
                    // Only the cocktail grid gets a show-all button, since CocktailGridAdapter
                    // shows at most four of its cocktails.
                    sectionHolder.seeAllButton.setVisibility(View.VISIBLE);
                    sectionHolder.seeAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AnalyticsTracker.getInstance().logNavigation("navigation", "discoverTab", "cocktailsList", section.title, "");
                            Intent i = new Intent(activity, CocktailsActivity.class);
                            // Read at click time, so it reflects rows removed since the bind.
                            int sectionPosition = sectionHolder.getAdapterPosition();
                            // The referral card takes a row above the sections while its campaign isn't dismissed
                            boolean referralCardShown = (UserSession.getInstance().user != null)
                                    && !UserSession.getInstance().user.campaignKey.equals(AppPreferences.getInstance().getDismissedReferralCard(activity));
                            // CocktailsActivity counts sections without the card row, which sits at
                            // position 1. For example, a grid at adapter position 3 with the card
                            // shown is sent as 2, and one at 0 is sent as 0.
                            i.putExtra("sectionPosition", referralCardShown && sectionPosition > 1 ? sectionPosition - 1 : sectionPosition);
                            i.putExtra("title", section.title);
                            // Passes the section title and turns alphabetical sorting off for the
                            // opened list.
                            i.putExtra("shouldSortAlphabetically", false);
                            activity.startActivity(i);
                        }
                    });

                    CocktailGridAdapter cocktailNewAdapter = new CocktailGridAdapter(section, activity);
                    sectionHolder.sectionRecyclerView.setAdapter(cocktailNewAdapter);

                    // The two columns match the even/odd margins that CocktailGridAdapter sets for
                    // left and right cards. Padding is zeroed because other section types pad the
                    // same recycled view.
                    GridLayoutManager layoutManager2 = new GridLayoutManager(activity, 2);
                    sectionHolder.sectionRecyclerView.setLayoutManager(layoutManager2);
                    sectionHolder.sectionRecyclerView.setPadding(0, 0, 0, 0);

                    break;

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        DiscoverSection section = sections.get(position);

        // Returns 1 for the referral card and 0 for every other section; onCreateViewHolder
        // inflates a different layout for each.
        return (section.type.equals("ReferralCard")) ? 1 : 0;
    }

    /**
     * Views of the referral card row: tapping the card opens the referral flow, and the dismiss
     * image removes the row.
     */
    public class ReferralCardHolder extends RecyclerView.ViewHolder {
        public CardView cardLayout;
        public ImageView collectionImage;
        public TextView descriptionView;
        public ImageView dismissButton;

        public ReferralCardHolder(View itemView) {
            super(itemView);
            cardLayout = (CardView) itemView.findViewById(R.id.card_layout);
            collectionImage = (ImageView) itemView.findViewById(R.id.collection_iv);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            dismissButton = (ImageView) itemView.findViewById(R.id.dismiss);
        }
    }

    /**
     * Views of a section row: its title, the show-all button and the nested list that each bind
     * reconfigures.
     */
    public class SectionHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView seeAllButton;
        public RecyclerView sectionRecyclerView;

        public SectionHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            seeAllButton = (TextView) itemView.findViewById(R.id.see_all);
            sectionRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }
}
