/*
 * Feeds a spinner with category names: each row view is single_spinner_layout with its spintext
 * label set from the list at that position. The superclass is given the same list, so the item
 * count comes from it as well.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.altanex.app.R;

import java.util.ArrayList;

public class CategorySpinnerAdapter extends ArrayAdapter {

    ArrayList<String> text;
    Context context;

    public CategorySpinnerAdapter(@NonNull Context context, ArrayList<String> text) {
        super(context, R.layout.single_spinner_layout, text);
        this.text = text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A recycled row is reused when one is passed in, and a new one is inflated only
        // otherwise.
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.single_spinner_layout, parent, false);
        } else {
            v = convertView;
        }
        TextView label = (TextView) v.findViewById(R.id.spintext);
        label.setText(text.get(position));
        return v;
    }
}
