/*
 * Shows home icons. Each row pairs an icon string drawn in the Font Awesome asset font with a
 * label, and a tap reports the row's position to the listener. Both lists are read by the same
 * position, and text sets the row count, so images needs at least as many entries.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altanex.app.R;

import java.util.ArrayList;

public class HomeIconAdapter extends RecyclerView.Adapter<HomeIconAdapter.ViewHolder> {

    ArrayList<String> text, images;
    Context context;
    Typeface font;
    private OnItemClickListener listener;

    public HomeIconAdapter(Context context, OnItemClickListener listener, ArrayList<String> images, ArrayList<String> text) {
        this.context = context;
        this.images = images;
        this.text = text;
        this.listener = listener;
        // With a null context no font is loaded, and font is still null when rows are bound.
        if (context != null) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome_webfont.ttf");
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView texts;
        public TextView image;

        public ViewHolder(View itemView) {
            super(itemView);
            texts = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
        }

        public void bind(final int item, final OnItemClickListener listener) {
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_rec_icon_home, parent, false);
        // The minimum height is one tenth of the parent's measured height, so a 1000-pixel list
        // gives at least 100 pixels. Before measurement this is 0 and sets no minimum.
        view.setMinimumHeight(parent.getMeasuredHeight() / 10);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The typeface is set on every bind so that a recycled view always shows the icon string
        // in this font.
        holder.image.setTypeface(font);
        holder.image.setText(images.get(position));
        holder.texts.setText(text.get(position));
        // The position is captured at bind time, and the new listener replaces the one from the
        // view's earlier item.
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        return text.size();
    }
}
