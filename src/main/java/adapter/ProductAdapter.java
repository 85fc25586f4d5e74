/*
 * Shows images loaded by Picasso as RecyclerView rows, one row for each entry in r_images. A
 * tapped row's index is reported through ItemClickListener. onBindViewHolder loads the row's image
 * and then calls bind, which attaches a click listener to the whole row.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.altanex.app.R;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    Context context;
    ArrayList<String> r_id, r_images;
    private ItemClickListener clickListener;

    public ProductAdapter(Context context, ItemClickListener clickListener, ArrayList<String> r_id, ArrayList<String> r_images) {
        this.context = context;
        this.clickListener = clickListener;
        this.r_id = r_id;
        this.r_images = r_images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_product_adapter, parent, false);

        // No minimum height is set here, so rows take whatever size the layout gives them.
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Picasso loads the image string at this position into the row's ImageView.
        Picasso.with(context).load(r_images.get(position)).into(holder.image);

        holder.bind(position, clickListener);

    }

    @Override
    public int getItemCount() {
        // The count comes from r_images, so each position handed to itemClick indexes r_images.
        return r_images.size();
    }

    /**
     * This is a non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);

        }

        /**
         * The position is captured when the row is bound, and rebinding replaces the listener on
         * itemView.
         */
        public void bind(final int item, final ItemClickListener clickListener)
        {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.itemClick(item);
                }
            });


        }
    }
    public interface ItemClickListener {
        void itemClick(int position);
    }

}
