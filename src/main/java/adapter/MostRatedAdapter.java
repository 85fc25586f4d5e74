/*
 * Shows rated items as RecyclerView rows filled from nine parallel string lists indexed by
 * position, with rate_id setting the row count. Rows are inflated and their views cached in
 * ViewHolder. onBindViewHolder writes the title, category, reviews, city, content, image and
 * rating for that index, then calls bind. bind makes the whole row clickable and reports the index
 * to the OnItemClickListener given to the constructor.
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

public class MostRatedAdapter extends RecyclerView.Adapter<MostRatedAdapter.ViewHolder> {

    Context context;
    /**
     * Each list read when binding must hold at least rate_id.size() entries. The lists are stored
     * as passed, not copied.
     */
    ArrayList<String> rate_id,rate_title_eng,rate_desc_eng,rate_city_eng,rate_cat_eng,review,rating,rate_image,content;

    private OnItemClickListener listener;
    Typeface font;

    public MostRatedAdapter(Context context, OnItemClickListener listener , ArrayList<String> rate_id, ArrayList<String> rate_title_eng,
                          ArrayList<String> rate_desc_eng, ArrayList<String> rate_city_eng, ArrayList<String> rate_cat_eng, ArrayList<String> review, ArrayList<String> rating,
                          ArrayList<String> rate_image, ArrayList<String> content) {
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
        this.listener = listener;
        // The font is loaded once per adapter and applied to textcontent on each bind.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome_webfont.ttf");

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_most_rated, parent, false);
        // The minimum height is the parent's measured height divided by 8 using integer division,
        // e.g. 1000 px gives 125 px. An unmeasured parent gives 0.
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

        Picasso.with(context).load(rate_image.get(position)).into(holder.imageView);
        // Throws NumberFormatException unless the rating entry parses as a float, such as "4" or
        // "4.5".
        float f_rating = Float.parseFloat(rating.get(position));
        holder.ratingBar.setRating(f_rating);

        // Rebinding replaces the previous click listener, so a recycled row reports its current
        // position.
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        // The row count comes from rate_id alone, and the other lists must be at least this long.
        return rate_id.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title,category,reviews,city,textcontent;
        public RatingBar ratingBar;
        public ImageView imageView;


        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            category = view.findViewById(R.id.category);
            reviews = view.findViewById(R.id.reviews);
            city = view.findViewById(R.id.city);
            ratingBar = view.findViewById(R.id.ratingBar);
            imageView = view.findViewById(R.id.imageView);
            textcontent = view.findViewById(R.id.textcontent);

        }

        /**
         * The listener goes on itemView, which covers the whole row instead of one child. The
         * position is fixed when the row is bound.
         */
        public void bind(final int item, final  OnItemClickListener listener){

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(item);
                }
            });

        }
    }

    /**
     * A single callback that receives the adapter position of the clicked row.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
