/*
 * Shows one row per cocktail key, looking each cocktail up in AppDataStore's cocktails map at bind
 * time. A row shows the name, the newest note's text, a "+N notes" label when there are two or
 * more notes, and a thumbnail unless the cocktail is the user's own, plus favourite, premium and
 * notes icons. Tapping the row logs a navigation event and opens the details screen, or the
 * preparations screen for own cocktails. Tapping the star flips the icon at once, reports the
 * change through SyncManager and shows a toast. The only list state is cocktailKeys; everything
 * else is read from the singletons on each bind or click.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import app.billing.AnalyticsTracker;
import app.billing.AppDataStore;
import app.billing.LocalizedStrings;
import app.billing.SyncManager;
import app.model.Cocktail;
import app.model.CocktailNote;

import com.crashlytics.android.Crashlytics;

import hu.garvetro.cflow.R;
import hu.garvetro.cflow.activitites.CocktailDetailsActivity;
import hu.garvetro.cflow.activitites.MyCocktailPreparationsActivity;
import hu.garvetro.cflow.components.CustomFontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CocktailNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Keys into AppDataStore's cocktails map; the constructor keeps the caller's list itself, so
     * changes to it show up here only once the adapter is notified.
     */
    public ArrayList<String> cocktailKeys;


    public CocktailNotesAdapter(Context context, ArrayList<String> cocktailKeys) {
        this.context = context;
        // Built once from the constructor's context and reused for every row that
        // onCreateViewHolder inflates.
        inflater = LayoutInflater.from(this.context);
        this.cocktailKeys = cocktailKeys;
    }

    @Override
    public int getItemCount() {
        return cocktailKeys.size();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_cocktail_note, parent, false);
        return new CocktailViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final CocktailViewHolder holder = (CocktailViewHolder) viewHolder;
        // Looked up on every bind, so the row reflects the store's data at that moment, not when
        // the adapter was created.
        final Cocktail cocktail = AppDataStore.getInstance().cocktails.get(cocktailKeys.get(position));

        // A key with no cocktail in the store is logged as a warning and the method returns before
        // any view is touched.
        if (cocktail == null) {
            Crashlytics.log(Log.WARN, "cocktails", "CocktailModel is null " + cocktailKeys.get(position));
            return;
        }

        holder.nameText.setText(cocktail.name);
        // notesText shows the newest note, and is cleared when there are no notes.
        if (cocktail.getNotes().values().size() > 0) {
            // The values are copied into a list so Collections.sort can order them.
            ArrayList<CocktailNote> notesArray = new ArrayList<>(cocktail.getNotes().values());
            // Oldest first, so the newest note ends up last
            Collections.sort(notesArray, new Comparator(){

                public int compare(Object o1, Object o2) {

                    CocktailNote p1 = (CocktailNote) o1;
                    CocktailNote p2 = (CocktailNote) o2;
                    // Long.compare gives the sign without subtracting the timestamps; equal
                    // timestamps keep their relative order because Collections.sort is stable.
                    return Long.compare(p1.createdTimestamp, p2.createdTimestamp);
                }
            });

            // After the ascending sort the last element has the largest createdTimestamp.
            holder.notesText.setText(notesArray.get(notesArray.size() - 1).note);
        } else {
            holder.notesText.setText("");
        }


        // The label counts the notes beyond the one shown: 2 notes use the fixed "plus one"
        // string, while 5 notes pass 4 to getCountLabel; 0 or 1 note hides the label.
        if (cocktail.getNotes().values().size() >= 2) {
            holder.multipleNotesText.setVisibility(View.VISIBLE);

            if (cocktail.getNotes().values().size() == 2) {
                holder.multipleNotesText.setText(LocalizedStrings.getInstance().getSingular("ui_plus_one_note"));
            } else {
                holder.multipleNotesText.setText(LocalizedStrings.getInstance().getCountLabel("ui_plus_multiple_notes", cocktail.getNotes().values().size() - 1 ));
            }
        } else {
            holder.multipleNotesText.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams textLayoutParams = (RelativeLayout.LayoutParams) holder.textLayout.getLayoutParams();

        // Own cocktails show no picture, so the thumbnail is hidden and the text block gets a 16dp
        // start margin instead of 8dp; both branches set the margin because a recycled holder
        // keeps the last value.
        if (cocktail.isOwnCocktail) {
            holder.thumbnail.setVisibility(View.GONE);
            textLayoutParams.setMarginStart(AppDataStore.getInstance().dpToPx(16));
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            textLayoutParams.setMarginStart(AppDataStore.getInstance().dpToPx(8));

            String url = AppDataStore.getInstance().getResizedImageUrl(4, cocktail.imageUrl);
            // A null or empty url cancels any pending Picasso load into this recycled ImageView
            // and clears it, so a picture requested for an earlier row cannot land here.
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(context).load(url).into(holder.thumbnail, null);
            } else {
                Picasso.with(context).cancelRequest(holder.thumbnail);
                holder.thumbnail.setImageDrawable(null);
            }
        }



        // The listener captures this bind's cocktail and replaces the one set on the holder's
        // previous bind.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logNavigation("navigation", "cocktailsList", "cocktailDetails", "", cocktail.key);

                Intent i;

                if (!cocktail.isOwnCocktail) {
                    i = new Intent(context, CocktailDetailsActivity.class);
                } else {
                    i = new Intent(context, MyCocktailPreparationsActivity.class);
                }

                i.putExtra("cocktailKey", cocktail.key);
                context.startActivity(i);
            }
        });

        // The star and its accessibility description start from whether the key is in
        // favouriteCocktailKeys.
        if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktail.key)) {
            holder.favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
            holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));
        } else {
            holder.favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
            holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));
        }

        holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toastText = "";
                // Membership is checked again at click time, so repeated taps alternate; the icon
                // changes before SyncManager is told, with 1 meaning remove and 0 meaning add.
                if (AppDataStore.getInstance().favouriteCocktailKeys.contains(cocktail.key)) {
                    toastText = LocalizedStrings.getInstance().getSingular("ui_action_removed_from_favourites");
                    // Upper-cases only the first character, e.g. a string starting with "r" starts
                    // with "R"; substring(0, 1) needs the localized string to have at least one
                    // character.
                    toastText = toastText.substring(0, 1).toUpperCase() + toastText.substring(1, toastText.length());
                    holder.favouriteIcon.setImageResource(R.drawable.ic_star_border_black_24dp);
                    holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_add_to_favourites));
                    SyncManager.getInstance().updateFavourite(cocktail.key, 1, "cocktailsList");
                } else {
                    toastText = LocalizedStrings.getInstance().getSingular("ui_action_added_to_favourites");
                    toastText = toastText.substring(0, 1).toUpperCase() + toastText.substring(1, toastText.length());
                    holder.favouriteIcon.setImageResource(R.drawable.ic_star_black_24dp);
                    holder.favouriteIcon.setContentDescription(context.getResources().getString(R.string.cd_remove_from_favourites));
                    SyncManager.getInstance().updateFavourite(cocktail.key, 0, "cocktailsList");
                }

                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            }
        });

        // Only premiumType 1 shows the premium badge; any other value hides it.
        if (cocktail.premiumType == 1) {
            holder.premiumIcon.setVisibility(View.VISIBLE);
        } else {
            holder.premiumIcon.setVisibility(View.GONE);
        }

        // The notes icon shows whenever the cocktail has at least one note.
        if (cocktail.getNotes().size() == 0) {
            holder.notesIcon.setVisibility(View.GONE);
        } else {
            holder.notesIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up each child view once, when the row is inflated, so binds do not repeat
     * findViewById.
     */
    public static class CocktailViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView favouriteIcon;
        public ImageView premiumIcon;
        public ImageView notesIcon;
        public CustomFontTextView nameText;
        public TextView multipleNotesText;
        public TextView notesText;
        public ImageView thumbnail;
        public RelativeLayout textLayout;

        public CocktailViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            thumbnail = (ImageView) itemView.findViewById(R.id.cocktail_thumbnail);
            textLayout = (RelativeLayout) itemView.findViewById(R.id.text_layout);

            nameText = (CustomFontTextView) itemView.findViewById(R.id.cocktail_name);
            notesText = (TextView) itemView.findViewById(R.id.notes);
            multipleNotesText = (TextView) itemView.findViewById(R.id.multiple_notes);
            favouriteIcon = (ImageView) itemView.findViewById(R.id.favourite_iv);
            premiumIcon = (ImageView) itemView.findViewById(R.id.premium_cocktail_iv);
            notesIcon = (ImageView) itemView.findViewById(R.id.notes_iv);
        }
    }

}
