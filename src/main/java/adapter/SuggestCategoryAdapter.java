/*
 * Shows category icons, each row pairing an icon string drawn in a font loaded from the app's
 * assets with its label. images and text are parallel lists read at the same index, and the row
 * count comes from text, so images must be at least as long. Tapping anywhere on a row calls the
 * listener's onItemClick with that row's position.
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

public class SuggestCategoryAdapter extends RecyclerView.Adapter<SuggestCategoryAdapter.ViewHolder>{
    Context context;
    ArrayList<String> images,text;
    Typeface font;
    private SuggestCategoryAdapter.OnItemClickListener listener;


    public SuggestCategoryAdapter(Context context, OnItemClickListener listener, ArrayList<String> images, ArrayList<String> text) {
        this.context = context;
        this.images = images;
        this.text = text;
        this.listener = listener;
        // The typeface is created once here from the assets folder and shared by every row rather
        // than loaded per bind.
        font = Typeface.createFromAsset(this.context.getAssets(), "fonts/fontawesome_webfont.ttf");

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_rec_icon_home, parent, false);//call xml single_rec_icon_home

        return new ViewHolder(view);

    }                                                                                                           //return view holder

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The font is set before the text so that the strings from images render as glyphs from
        // that font.
        holder.image.setTypeface(font);     //set fonts
        holder.image.setText(images.get(position));//set icons arraylist images
        holder.texts.setText(text.get(position));//set icons arraylist images text
        holder.bind(position, listener);//calling funciton bind
    }


    @Override
    public int getItemCount() {
        return text.size();  //return size of data
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView texts, cost,image;

        public ViewHolder(View view)
        {
            super(view);

            texts = view.findViewById(R.id.text);
            image = view.findViewById(R.id.image);
        }

        public void bind(final int item, final SuggestCategoryAdapter.OnItemClickListener listener)
        {
            // The whole row view is the click target. The listener is replaced on each bind so
            // recycled rows report their current position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    listener.onItemClick(item);//calling onItemClick
                }
            });
        }
    }
    /**
     * Implemented by the caller to react to a tapped category by its position in the lists.
     */
    public interface OnItemClickListener
    {
        void onItemClick(int position);
    }
}
