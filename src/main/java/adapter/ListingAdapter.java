/*
 * Binds listing rows to a RecyclerView from eleven parallel string lists that share one index per
 * row, with rate_id setting the row count. onCreateViewHolder inflates a row and caches its child
 * views in ViewHolder. onBindViewHolder fills those views from every list it reads at the row's
 * index, then calls bind to wire three buttons to the OnItemClickListener given to the
 * constructor. The lists are kept as passed and not copied, and one font loaded in the constructor
 * serves every row.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altanex.app.R;

import java.util.ArrayList;

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ViewHolder> {

    Context context;
    /**
     * Parallel lists indexed by adapter position. Every list read in onBindViewHolder must hold at
     * least rate_id.size() entries, or get throws IndexOutOfBoundsException for the later rows.
     */
    ArrayList<String> rate_id,rate_title_eng,rate_desc_eng,rate_city_eng,rate_cat_eng,review,rating,rate_image,content,status,rate_today;
    private OnItemClickListener listener;
    Typeface font;

    public ListingAdapter(Context context, OnItemClickListener listener , ArrayList<String> rate_id, ArrayList<String> rate_title_eng,
                          ArrayList<String> rate_desc_eng, ArrayList<String> rate_city_eng, ArrayList<String> rate_cat_eng, ArrayList<String> review, ArrayList<String> rating,
                          ArrayList<String> rate_image, ArrayList<String> content, ArrayList<String> status, ArrayList<String> rate_today) {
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
        this.status = status;
        this.rate_today = rate_today;
        this.listener = listener;
        // The font is loaded once here rather than on each bind, and textcontent and tickicon
        // share it in every row. createFromAsset needs this path to exist under the app's assets.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome_webfont.ttf");

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_listing_layout, parent, false);
        // Each row is at least an eighth of the list's measured height, e.g. an 800 px parent
        // gives a 100 px minimum. Before the parent has been measured this is 0, which sets no
        // minimum.
        view.setMinimumHeight(parent.getMeasuredHeight() / 8);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(rate_title_eng.get(position));
        holder.category.setText(rate_cat_eng.get(position));
        holder.reviews.setText(review.get(position));
        holder.city.setText(rate_city_eng.get(position));
        // The typeface is set again on every bind, so a recycled holder still draws content in the
        // asset font.
        holder.textcontent.setTypeface(font);
        holder.textcontent.setText(content.get(position));

        Picasso.with(context).load(rate_image.get(position)).into(holder.imageView);
        // Each rating entry must be a decimal string such as "3.5". Float.parseFloat throws
        // NumberFormatException on other text and NullPointerException on null.
        float f_rating = Float.parseFloat(rating.get(position));
        holder.ratingBar.setRating(f_rating);
        holder.tickicon.setTypeface(font);
        // The glyph is drawn in the asset font set just above, and its colour comes from the row's
        // status entry.
        holder.tickicon.setText("\uf14a");
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a set of colour names, and throws
        // IllegalArgumentException on any other string.
        holder.tickicon.setTextColor(Color.parseColor(status.get(position)));
        holder.today.setText(rate_today.get(position));

        // Runs on every bind because holders are reused, so a recycled row's buttons get listeners
        // for its new position and drop the old ones.
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        // Only rate_id sets the row count, so it must not be longer than any list that is read
        // when binding.
        return rate_id.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title,category,reviews,city,textcontent,tickicon,today;
        public RatingBar ratingBar;
        public ImageView imageView;
        /**
         * The field named view is a Button, separate from the row View that the constructor
         * receives.
         */
        public Button edit,offer,view;


        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            category = view.findViewById(R.id.category);
            reviews = view.findViewById(R.id.reviews);
            city = view.findViewById(R.id.city);
            ratingBar = view.findViewById(R.id.ratingBar);
            imageView = view.findViewById(R.id.imageView);
            textcontent = view.findViewById(R.id.textcontent);
            edit = view.findViewById(R.id.editbutton);
            offer = view.findViewById(R.id.offerbutton);
            // The this. prefix is needed because the constructor parameter named view hides the
            // Button field of the same name.
            this.view = view.findViewById(R.id.viewbutton);
            tickicon = view.findViewById(R.id.tickicon);
            today = view.findViewById(R.id.today);

        }

        /**
         * The index is captured as final at bind time, so a click reports the position the row had
         * when it was last bound. Each setOnClickListener call replaces the listener from an
         * earlier bind.
         */
        public void bind(final int item, final OnItemClickListener listener) {

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEditClick(item);
                }
            });

            offer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onOfferClick(item);
                }
            });

            // Here view is the Button field. Inside onClick, the parameter of the same name hides
            // it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onviewClick(item);
                }
            });
        }
    }

    /**
     * Each callback receives the adapter position, which indexes the same parallel lists passed to
     * the constructor.
     */
    public interface OnItemClickListener {

        void onEditClick(int position);
        void onOfferClick(int position);
        void onviewClick(int position);

    }
}
