/*
 * Lists suggestion words in a RecyclerView, one single_text row each. onBindViewHolder puts the
 * word at a position into the row's textname view and attaches a tap handler that reports that
 * position to the listener. The words list is stored by reference, so it sets both the row count
 * and the text.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altanex.app.R;

import java.util.ArrayList;

/**
 * One single_text row for each suggested word.
 */
public class SearchingAdapter extends RecyclerView.Adapter<SearchingAdapter.ViewHolder> {

    Context context;
    ArrayList<String> words;
    private OnItemClickListener listener;

    public SearchingAdapter(Context context, ArrayList<String> words, OnItemClickListener listener) {
        this.context = context;
        this.words = words;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(words.get(position));
        // When a row is reused, binding again replaces the tap handler with one that holds the
        // row's current position.
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(View view) {
            super(view);
            // textname is the only view read from the single_text layout.
            textView = view.findViewById(R.id.textname);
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

    /**
     * The caller gets the index into words and looks the word up itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
