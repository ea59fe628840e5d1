/*
 * Shows tips as rows with a rounded, cropped thumbnail and a localized title and body text. Each
 * bind attaches a new TipClickListener, which opens the tip's page and then reports the tip to the
 * TipListener passed to the constructor. The tip list and the listener are held as given.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.LocalizedStrings;
import app.model.InfoItem;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import hu.garvetro.cflow.R;

import java.util.ArrayList;

public class TipListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public ArrayList<InfoItem> tips;
    public Context context;
    /**
     * Read only when a tapped tip's delayed runnable fires, not during binding.
     */
    public TipListener listener;

    /**
     * TipInfoRunnable passes the tapped tip to it.
     */
    public interface TipListener{
        void onTipSelected(InfoItem tip);

    }

    public TipListAdapter(Context context, ArrayList<InfoItem> tips, TipListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.tips = tips;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.list_item_tip, parent, false);
        return new TipViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TipViewHolder vH = (TipViewHolder) holder;
        // Corner radius 5 and margin 5 in pixels, applied to each thumbnail.
        RoundedCornersTransformation roundedCornersTransformation =
                new RoundedCornersTransformation(5, 5);
        InfoItem tip = tips.get(position);

        // With no URL, any pending load is cancelled and the image view is cleared.
        if(!TextUtils.isEmpty(tip.imageUrl)) {
            // The image is resized to 100 by 100 and center-cropped to fill that square, and then
            // its corners are rounded.
            RequestCreator request = Picasso.with(context).load(tip.imageUrl);
            request.transform(roundedCornersTransformation);
            request.resize(100, 100);
            request.centerCrop();
            request.into(vH.image, null);
        } else {
            Picasso.with(context).cancelRequest(vH.image);
            vH.image.setImageDrawable(null);
        }
        // Title and content are both looked up as localized strings keyed by the tip's key and
        // contentKey.
        vH.title.setText(LocalizedStrings.getInstance().getSingular(tip.key));
        vH.content.setText(LocalizedStrings.getInstance().getSingular(tip.contentKey));
        // A new listener is set on every bind, so a reused row always opens the tip it is showing
        // now.
        vH.layout.setOnClickListener(new TipClickListener(this, tip));
    }


    public static class TipViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public ImageView image;
        public TextView title;
        public TextView content;

        public TipViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
        }
    }
}
