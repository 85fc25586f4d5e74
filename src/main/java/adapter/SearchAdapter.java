/*
 * Filters a list of strings by typed text. The same name list backs the parent ArrayAdapter and is
 * the visible list. newname is a full copy taken at construction. filterList rebuilds name in
 * place from that copy and calls notifyDataSetChanged, so the adapter then shows only the matches.
 * getView inflates single_text rows and reuses them through a ViewHolder kept in the view tag.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.altanex.app.CustomFilter;
import com.altanex.app.DataItems;
import com.altanex.app.R;

import java.util.ArrayList;
import java.util.Locale;

public class SearchAdapter extends ArrayAdapter<String> implements Filterable {
    Context context;                                                //initialize arraylist and context
    ArrayList<String> name;
    ArrayList<String> newname;
    CustomFilter filter;
    public ArrayList<DataItems> dataItems;
    public ArrayList<DataItems> filterList;

    public SearchAdapter(@NonNull Context context, ArrayList<String> name) {
        // The parent receives this same list object, so the in-place edits in filterList change
        // what ArrayAdapter counts and returns.
        super(context, R.layout.single_text, name);                 // pass single text layout and data to parent adapter
        this.context = context;
        this.name = name;
        newname = new ArrayList<>();
        // A snapshot of all entries; names the caller adds to the list later are not in it and
        // drop out on the next filter.
        this.newname.addAll(name);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//get layout inflater service
        final ViewHolder holder ;
         // A row is inflated only when no recycled view is offered. Otherwise the holder stored in
         // the tag is reused and only the text changes.
         if (convertView == null) {             //check if board is null
             convertView = layoutInflater.inflate(R.layout.single_text, parent, false);  //call xml single text
             holder = new ViewHolder();
             holder.textView = convertView.findViewById(R.id.textname);
             holder.textView.setText(name.get(position));           //set name of this row
             convertView.setTag(holder);
         }else{
             holder = (ViewHolder) convertView.getTag();            // get holder attached on board
             holder.textView.setText(name.get(position));
         }                                                        //return board holding data
         return convertView;

    }


    class ViewHolder {
        TextView textView;                  //define textview
    }
    /**
     * Matches are case-insensitive substring matches in the default locale, kept in original
     * order. Example: with newname [Bakery, Barber, Cafe], "BA" becomes "ba" and leaves [Bakery,
     * Barber]. An empty string restores every entry.
     */
    public void filterList(String SearchText) {

        SearchText = SearchText.toLowerCase(Locale.getDefault());
        // Clearing first keeps entries from doubling across successive searches.
        name.clear();
        if (SearchText.length() == 0) {
            name.addAll(newname);
        } else {
            for (int i = 0; i < newname.size(); i++) {
                if (newname.get(i).toLowerCase(Locale.getDefault())
                        .contains(SearchText))
                    name.add(newname.get(i));
            }
        }
        notifyDataSetChanged();

    }
    @Override
    public Filter getFilter() {

        return filter;
    }


}
