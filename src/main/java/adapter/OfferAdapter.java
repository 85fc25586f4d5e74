/*
 * Shows offer cards in a RecyclerView from four parallel string lists read by the same index.
 * onBindViewHolder puts the title and expiry text at a position into the card's text views, loads
 * the image address at that position with Picasso, and makes the whole card report that position
 * to the listener. The row count is rate_id's size, so the other three lists must hold at least as
 * many entries, or binding a row throws IndexOutOfBoundsException.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altanex.app.R;

import java.util.ArrayList;

/**
 * Offer cards from parallel lists: the title, its expiry date and its image at the same index.
 * rate_id sets the row count.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

    Context context;
    /**
     * All four are held by reference. The adapter reads only rate_id's size, never its contents,
     * and the other three by position.
     */
    ArrayList<String> rate_id, rate_title, rate_expire, rate_image;
    private OnItemClickListener listener;

    public OfferAdapter(Context context, OnItemClickListener listener, ArrayList<String> rate_id, ArrayList<String> rate_title,
                        ArrayList<String> rate_expire, ArrayList<String> rate_image) {
        this.context = context;
        this.listener = listener;
        this.rate_id = rate_id;
        this.rate_title = rate_title;
        this.rate_expire = rate_expire;
        this.rate_image = rate_image;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_offer_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(rate_title.get(position));
        holder.expires.setText(rate_expire.get(position));
        // Picasso loads the image asynchronously into the holder's view; a recycled view gets the
        // image for its new position.
        Picasso.with(context).load(rate_image.get(position)).into(holder.imageView);
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        return rate_id.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, expires;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            expires = view.findViewById(R.id.expires);
            imageView = view.findViewById(R.id.imageView);
        }

        public void bind(final int item, final OnItemClickListener listener) {
            // The handler sits on itemView, so a tap anywhere on the card counts, and each bind
            // swaps in a handler that holds the new position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * Receives the tapped card's index, which the caller maps back into its own lists, such as
     * rate_id for the offer's id.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
