/*
 * Shows a searchable list of categories, each row an icon string drawn in the Font Awesome asset
 * font above a name, and reports taps by index. The constructor keeps the caller's two lists as
 * the live rows and copies them once into private snapshots. filterlist rebuilds the live lists
 * from those snapshots and notifies the RecyclerView. onBindViewHolder maps each shown row back to
 * its snapshot index for the click listener. The two lists are read by the same position and text
 * sets the row count, so images needs at least as many entries.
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
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    Context context;
    ArrayList<String> text, images;
    Typeface font;
    /**
     * Unfiltered copies taken in the constructor. Filtering only reads them, so later changes the
     * caller makes to its own lists do not reach these snapshots.
     */
    private ArrayList<String> new_array_name, new_array_img;
    private OnItemClickListener listener;

    public CategoryAdapter(Context context, OnItemClickListener listener, ArrayList<String> images, ArrayList<String> text) {
        this.context = context;
        this.images = images;
        this.text = text;
        this.listener = listener;
        // Loaded once per adapter and reused on every bind, because the icon column shows the
        // images strings as text in this font.
        font = Typeface.createFromAsset(this.context.getAssets(), "fonts/fontawesome_webfont.ttf");

        new_array_name = new ArrayList<>();
        new_array_img = new ArrayList<>();

        // The adapter keeps the caller's lists themselves, not copies, so filterlist clears and
        // refills the caller's lists in place.
        new_array_name.addAll(text);
        new_array_img.addAll(images);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView texts;
        public TextView image;

        public ViewHolder(View itemView) {
            super(itemView);
            texts = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
        }

        /**
         * Each bind replaces the listener left from the view's previous item, so a recycled view
         * reports the index of the item it now shows.
         */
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.image.setTypeface(font);
        holder.image.setText(images.get(position));
        // With snapshot names [Food, Bars, Cafe] and filter "ba", text becomes [Bars], so row 0
        // reports 1. If a name appears twice, indexOf gives the first occurrence's index.
        holder.texts.setText(text.get(position));
        // A filtered row reports its index in the full list, which the caller's ids follow.
        holder.bind(new_array_name.indexOf(text.get(position)), listener);
    }

    @Override
    public int getItemCount() {
        return text.size();
    }


    /**
     * An empty query restores every row. Otherwise each snapshot entry whose lowercased name
     * contains charText is kept in snapshot order, and its image is added at the same step so both
     * lists stay aligned. A null charText throws at length().
     */
    public void filterlist(String charText) {

        text.clear();
        images.clear();
        if (charText.length() == 0) {
            text.addAll(new_array_name);
            images.addAll(new_array_img);
        } else {
            for (int i = 0; i < new_array_name.size(); i++) {
                // Only the stored name is lowercased, using the default locale. charText is
                // compared as given, so a query with an uppercase letter matches no entry.
                if (new_array_name.get(i).toLowerCase(Locale.getDefault()).contains(charText)) {
                    text.add(new_array_name.get(i));
                    images.add(new_array_img.get(i));
                }
            }
        }
        // Both the row count and the contents can change, so the whole data set is reported as
        // changed.
        notifyDataSetChanged();
    }
}
