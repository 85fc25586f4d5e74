/*
 * Lists offers in a RecyclerView. Each row shows a title, an expiry text and an image loaded by
 * Picasso, plus edit and delete buttons that report the row's index to the OnItemClickListener
 * given at construction. onBindViewHolder reads each list at the same index, then calls bind to
 * attach fresh button listeners for that index.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.altanex.app.R;

import java.util.ArrayList;

/**
 * Shows offers from parallel lists. rate_title, rate_expire and rate_image must each hold at least
 * rate_id.size() entries.
 */
public class MyOfferAdapter extends RecyclerView.Adapter<MyOfferAdapter.ViewHolder> {

    Context context;
    ArrayList<String> rate_id,rate_title,rate_expire,rate_image;
    private OnItemClickListener listener;

    public MyOfferAdapter(Context context, OnItemClickListener listener, ArrayList<String> rate_id, ArrayList<String> rate_title,
                          ArrayList<String> rate_expire, ArrayList<String> rate_image) {
        this.context = context;
        this.rate_id = rate_id;
        this.rate_title = rate_title;
        this.rate_expire = rate_expire;
        this.rate_image = rate_image;
        this.listener = listener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_myoffer_layout, parent, false);
        // Rows are at least an eighth of the parent's measured height, e.g. 640 px gives 80 px. An
        // unmeasured parent gives 0.
        view.setMinimumHeight(parent.getMeasuredHeight() / 8);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(rate_title.get(position));
        holder.expires.setText(rate_expire.get(position));

        // Picasso loads the image string for this row and places the result into the row's
        // ImageView.
        Picasso.with(context).load(rate_image.get(position)).into(holder.imageView);


        // Called on every bind, so a recycled holder's buttons report its new position.
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        return rate_id.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title,expires;
         public ImageView imageView;
         public Button edit,delete;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            expires = view.findViewById(R.id.expires);
            imageView = view.findViewById(R.id.imageView);
            edit = view.findViewById(R.id.editbutton);
            // The delete button is the view with id offerbutton in this layout, and onDeleteClick
            // fires from it.
            delete = view.findViewById(R.id.offerbutton);
        }

        /**
         * Both listeners capture the bound index, and they replace any listeners an earlier bind
         * set on the same buttons.
         */
        public void bind(final int item, final OnItemClickListener listener) {

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onEditClick(item);
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDeleteClick(item);
                }
            });


        }
    }
    /**
     * The positions passed here index the same lists that were given to the constructor.
     */
    public interface OnItemClickListener {

        void onDeleteClick(int position);
        void onEditClick(int position);

    }
}
