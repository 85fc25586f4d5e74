/*
 * Binds a list of image addresses to RecyclerView rows. onCreateViewHolder inflates
 * single_image_delete. onBindViewHolder loads the address at the row's position into its ImageView
 * through Picasso and hands that position to the ViewHolder, whose delete view calls the listener
 * back with it. The adapter holds the caller's list by reference, so rows show whatever that list
 * contains when they bind.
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
 * A listing's images, each with a delete control that reports the row's position.
 */
public class ListingImageDeleteAdapter extends RecyclerView.Adapter<ListingImageDeleteAdapter.ViewHolder> {

    Context context;
    /**
     * Sets both the row count and the image for each row, and its index is the position passed to
     * the listener.
     */
    ArrayList<String> images;
    private OnItemClickListener listener;

    public ListingImageDeleteAdapter(Context context, ArrayList<String> images, OnItemClickListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_image_delete, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Picasso.with(context).load(images.get(position)).into(holder.image);
        // Each bind replaces the delete view's click handler, so a recycled row reports the
        // position it now shows, not the one it first showed.
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView delete;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            delete = view.findViewById(R.id.delete);
        }

        public void bind(final int item, final OnItemClickListener listener) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the index into images of the row
     * whose delete view was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
