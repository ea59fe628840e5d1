/*
 * Shows release notes as rows of title, date and HTML-formatted text, reading AppDataStore's
 * shared releaseNotes list on every count and bind rather than keeping its own copy. Changes to
 * that list appear once the adapter is told to refresh.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.billing.AppDataStore;
import app.model.Announcement;

import hu.garvetro.cflow.R;

public class ReleaseNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;

    public ReleaseNotesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // The row count comes from the shared list, so it must agree with the list that
        // onBindViewHolder reads by position.
        return AppDataStore.getInstance().releaseNotes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.list_item_release_note, parent, false);
        return new ReleaseNoteViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReleaseNoteViewHolder vH = (ReleaseNoteViewHolder) holder;
        Announcement releaseNote = AppDataStore.getInstance().releaseNotes.get(position);
        vH.title.setText(releaseNote.title);
        vH.date.setText(releaseNote.date);

        // The note text is parsed as HTML, so markup in it shows as formatting and not as literal
        // tags.
        vH.text.setText(Html.fromHtml(releaseNote.text));
    }


    public static class ReleaseNoteViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public TextView text;

        public ReleaseNoteViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            text = itemView.findViewById(R.id.text);
        }
    }
}
