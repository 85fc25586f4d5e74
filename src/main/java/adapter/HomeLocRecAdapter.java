/*
 * Shows locations as a label plus an image that Picasso loads from the images entry at the same
 * position. A tap reports that position to the listener. The listener is the last constructor
 * argument here. text sets the row count, so images needs at least as many entries.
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

public class HomeLocRecAdapter extends RecyclerView.Adapter<HomeLocRecAdapter.ViewHolder> {

    ArrayList<String> text, images;
    Context context;
    private HomeLocRecAdapter.OnItemClickListener listener;

    public HomeLocRecAdapter(Context context, ArrayList<String> images, ArrayList<String> text,
                             HomeLocRecAdapter.OnItemClickListener listener) {
        this.context = context;
        this.images = images;
        this.text = text;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView texts;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            texts = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
        }

        public void bind(final int item, final HomeLocRecAdapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int item);
    }

    @NonNull
    @Override
    public HomeLocRecAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_rec_location, parent, false);
        // The minimum height is one tenth of the parent's measured height, so an 800-pixel list
        // gives at least 80 pixels. Before measurement this is 0 and sets no minimum.
        view.setMinimumHeight(parent.getMeasuredHeight() / 10);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeLocRecAdapter.ViewHolder holder, int position) {
        holder.texts.setText(text.get(position));
        // The load runs asynchronously. A later request into the same recycled ImageView takes the
        // place of the earlier one.
        Picasso.with(context).load(images.get(position)).into(holder.image);
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        // The count comes from text only, even though images is read at the same positions.
        return text.size();
    }
}
