/*
 * Shows fixed home rows, each a label and a drawable resource id, with no click handling. text
 * sets the row count, so images needs at least as many entries.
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

import com.altanex.app.R;

import java.util.ArrayList;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ViewHolder> {

    ArrayList<String> text;
    /**
     * These are resource ids passed straight to setImageResource, not URLs or paths.
     */
    ArrayList<Integer> images;
    Context context;

    public HomeRecyclerAdapter(Context context, ArrayList<Integer> images, ArrayList<String> text) {
        this.context = context;
        this.images = images;
        this.text = text;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView texts, cost;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            texts = itemView.findViewById(R.id.text);
            image = itemView.findViewById(R.id.image);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_rec_home, parent, false);
        // The minimum height is one tenth of the parent's measured height, so a 1200-pixel list
        // gives at least 120 pixels. Before measurement this is 0 and sets no minimum.
        view.setMinimumHeight(parent.getMeasuredHeight() / 10);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.texts.setText(text.get(position));
        // Unboxing a null entry here would throw NullPointerException.
        holder.image.setImageResource(images.get(position));
    }

    @Override
    public int getItemCount() {
        return text.size();
    }
}
