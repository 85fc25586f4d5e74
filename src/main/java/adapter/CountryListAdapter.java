/*
 * Shows a filterable list of country names and reports the tapped row's position. The constructor
 * keeps the caller's list as the live rows and copies it into a private snapshot. filterlist
 * refills the live list from that snapshot and then notifies the RecyclerView. Positions sent to
 * the listener index the currently filtered list, not the snapshot.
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
import java.util.Locale;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ViewHolder> {

    Context context;
    ArrayList<String> text;
    /**
     * An unfiltered copy made once in the constructor. Later filtering reads it but never changes
     * it.
     */
    private ArrayList<String> new_array_name;
    private OnItemClickListener listener;

    public CountryListAdapter(Context context, OnItemClickListener listener, ArrayList<String> text) {
        this.context = context;
        // This is the caller's own list, so filterlist changes it in place.
        this.text = text;
        this.listener = listener;
        new_array_name = new ArrayList<>();
        new_array_name.addAll(text);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView texts;

        public ViewHolder(View itemView) {
            super(itemView);
            texts = itemView.findViewById(R.id.text);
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

    public interface OnItemClickListener {
        void onItemClick(int item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_country_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.texts.setText(text.get(position));
        // After filtering, the reported position is the one in the filtered list. With [France,
        // Spain] filtered by "sp", the only row reports 0, not Spain's snapshot index 1.
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        return text.size();
    }


    /**
     * An empty query restores the full snapshot. Otherwise the matching names are kept in snapshot
     * order. A null charText throws at length().
     */
    public void filterlist(String charText) {

        text.clear();
        if (charText.length() == 0) {
            text.addAll(new_array_name);
        } else {
            for (int i = 0; i < new_array_name.size(); i++) {
                // Only the stored name is lowercased, using the default locale. The query is used
                // as given, so any uppercase letter in it makes every comparison fail.
                if (new_array_name.get(i).toLowerCase(Locale.getDefault()).contains(charText)) {
                    text.add(new_array_name.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }
}
