/*
 * Shows reviews in a RecyclerView, one row per index across parallel string lists that the caller
 * supplies and the adapter keeps by reference. onCreateViewHolder inflates a single_rating row.
 * onBindViewHolder copies the rating, name, message, like count and report count into it and loads
 * the row image with Picasso. Then bind routes like, report and delete taps back to the caller's
 * OnItemClickListener with the row position, so the caller owns all data changes.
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
import com.altanex.app.CircleTransform;
import com.altanex.app.R;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {
    Context context;
    /**
     * Parallel lists indexed by row position. Every list read in onBindViewHolder (rating, name,
     * msg, likes, reports, image) needs at least review_name.size() entries, or get throws
     * IndexOutOfBoundsException.
     */
    ArrayList<String> review_id, review_name,review_msg,review_rating,review_username,review_likes,review_reports,review_time,likedby,reportedby,review_image,userName, IsReported;
    private ReviewAdapter.OnItemClickListener listener;


    /**
     * Parameter order differs from field order (likedby and IsReported come between review_likes
     * and review_reports), so callers must follow this signature. Only references are stored.
     */
    public ReviewAdapter(Context context, ReviewAdapter.OnItemClickListener listener, ArrayList<String> review_id, ArrayList<String> review_name, ArrayList<String> review_msg, ArrayList<String> review_rating, ArrayList<String> review_username, ArrayList<String> review_likes, ArrayList<String> likedby, ArrayList<String> IsReported, ArrayList<String> review_reports, ArrayList<String> reportedby, ArrayList<String> review_time, ArrayList<String> review_image) {
        this.context = context;
        this.listener = listener;
        this.review_id = review_id;
        this.review_name = review_name;
        this.review_msg = review_msg;                   //initialize
        this.review_rating = review_rating;
        this.review_username = review_username;
        this.review_likes = review_likes;
        this.review_reports = review_reports;
        this.review_time = review_time;
        this.likedby= likedby;
        this.IsReported= IsReported;
        this.reportedby= reportedby;
        this.review_image= review_image;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_rating, parent, false);//call xml board

        return new ViewHolder(view);

    }                                                                                                           //return view holder

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.textrating.setText(review_rating.get(position));
        holder.textname.setText(review_name.get(position));
        holder.textmsg.setText(review_msg.get(position));
        holder.likes.setText(review_likes.get(position));
        holder.reports.setText(review_reports.get(position));
        // Picasso loads the image asynchronously into the ImageView, applying CircleTransform
        // first.
        Picasso.with(context).load(review_image.get(position)).transform(new CircleTransform()).into(holder.imageView);
        // Click listeners are replaced on every bind, so a recycled holder reports its new
        // position rather than the one it was first created for.
        holder.bind(position, listener);//calling function bind
    }

    @Override
    public int getItemCount() {

        // The row count comes from review_name alone.
        return review_name.size();  //return size of data

    }

    /**
     * Looks up the row's views once per inflated layout so rebinding skips findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textrating,textname,textmsg,likes,reports,delete;
        public ImageView imageView;

        public ViewHolder(View view) {
            super(view);

            textrating = view.findViewById(R.id.rating);
            textname = view.findViewById(R.id.name);
            textmsg = view.findViewById(R.id.message);
            likes = view.findViewById(R.id.likes);
            reports = view.findViewById(R.id.reports);
            imageView = view.findViewById(R.id.imageView4);
            delete = view.findViewById(R.id.delete);
        }

        /**
         * The position is captured when the row is bound, so each callback receives the index
         * current at the last bind.
         */
        public void bind(final int item, final ReviewAdapter.OnItemClickListener listener) {
            likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLikeClick(item);//onlike click called
                }
            });
            reports.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onReportClick(item);//onreportclick
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClick(item);//ondelete
                }
            });


        }
    }



    /**
     * Callbacks get the adapter position from bind, and the implementer decides what like, report
     * or delete means.
     */
    public interface OnItemClickListener {
        void onLikeClick(int position);

        void onReportClick(int position);

        void onDeleteClick(int position);

    }
}
