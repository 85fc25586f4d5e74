/*
 * Binds a listing row from parallel string lists that are all indexed by the same position: title,
 * category, review text, city, an icon-font string, an image loaded with Picasso, a numeric rating
 * and a today value. rate_id only sets the row count, so every list read in onBindViewHolder needs
 * at least as many entries as rate_id. Taps report the row's adapter position to the caller's
 * listener.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altanex.app.R;

import java.util.ArrayList;

public class CityListingAdapter extends RecyclerView.Adapter<CityListingAdapter.ViewHolder> {

    /**
     * These fields hold the caller's lists by reference, not copies, so each bind reads whatever
     * the caller's lists contain at that moment.
     */
    ArrayList<String> rate_id, rate_title_eng, rate_desc_eng, rate_city_eng, rate_cat_eng, review,
            rating, rate_image, content;
    ArrayList<String> today;
    Typeface font;
    private OnItemClickListener listener;
    Context context;

    public CityListingAdapter(Context context, OnItemClickListener listener, ArrayList<String> rate_id,
                              ArrayList<String> rate_title_eng, ArrayList<String> rate_desc_eng,
                              ArrayList<String> rate_city_eng, ArrayList<String> rate_cat_eng,
                              ArrayList<String> review, ArrayList<String> rating, ArrayList<String> rate_image,
                              ArrayList<String> content, ArrayList<String> today) {
        this.context = context;
        this.rate_id = rate_id;
        this.rate_title_eng = rate_title_eng;
        this.rate_desc_eng = rate_desc_eng;
        this.rate_city_eng = rate_city_eng;
        this.rate_cat_eng = rate_cat_eng;
        this.review = review;
        this.rating = rating;
        this.rate_image = rate_image;
        this.content = content;
        this.today = today;
        this.listener = listener;
        // Loaded once and applied to textcontent on every bind, because the content strings are
        // shown in this icon font.
        font = Typeface.createFromAsset(this.context.getAssets(), "fonts/fontawesome_webfont.ttf");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, category, reviews, city, textcontent, today;
        public RatingBar ratingBar;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            category = itemView.findViewById(R.id.category);
            reviews = itemView.findViewById(R.id.reviews);
            city = itemView.findViewById(R.id.city);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            imageView = itemView.findViewById(R.id.imageView);
            textcontent = itemView.findViewById(R.id.textcontent);
            today = itemView.findViewById(R.id.today);
        }

        /**
         * Each bind replaces the listener from the view's previous item. The reported position is
         * fixed when the row is bound.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_citylisting, parent, false);
        // The minimum height is one eighth of the parent's measured height, so a 1600-pixel list
        // gives rows of at least 200 pixels. Before the parent is measured this value is 0, which
        // sets no minimum.
        view.setMinimumHeight(parent.getMeasuredHeight() / 8);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(rate_title_eng.get(position));
        holder.category.setText(rate_cat_eng.get(position));
        holder.reviews.setText(review.get(position));
        holder.city.setText(rate_city_eng.get(position));
        holder.textcontent.setTypeface(font);
        holder.textcontent.setText(content.get(position));
        // Picasso loads the image asynchronously. A new request into the same recycled ImageView
        // takes the place of the earlier one for that view.
        Picasso.with(context).load(rate_image.get(position)).into(holder.imageView);
        String newRating = rating.get(position);
        // A rating such as "3.5" becomes 3.5f. A null entry throws NullPointerException and
        // non-numeric text throws NumberFormatException, so every entry must be a number.
        float rate = Float.parseFloat(newRating);
        holder.ratingBar.setRating(rate);
        holder.today.setText(today.get(position));
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        // The count comes from rate_id, not from the lists that binding reads.
        return rate_id.size();
    }
}
