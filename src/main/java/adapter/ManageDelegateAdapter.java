package adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.altanex.app.R;

import java.util.ArrayList;

public class ManageDelegateAdapter extends BaseAdapter {

    Context context;
    private ArrayList<String> id,text,permission;
    String checked, notchecked;
    private Boolean list_checked;
    SparseBooleanArray booleanArray;

    public ManageDelegateAdapter(Context context, ArrayList<String> id, ArrayList<String> text, ArrayList<String> permission) {

        this.context = context;
        this.id = id;
        this.text = text;
        this.permission = permission;
        booleanArray = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        // The row count comes from text. The permission list must be at least this long.
        return text.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the row's data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (view == null) {
            view = inflater.inflate(R.layout.checklistlayout, viewGroup, false);
        }

        TextView title = view.findViewById(R.id.text);
        CheckBox checkBox = view.findViewById(R.id.checkbox);

        title.setText(text.get(i));

        // A recycled view's old listener is dropped first, so setting the state fires no listener.
        // The user's choice for the row, else "TRUE", ignoring case, checks the box.
        checkBox.setOnCheckedChangeListener(null);
        if (booleanArray.get(i, permission.get(i).equalsIgnoreCase("TRUE"))){
            checkBox.setChecked(true);

        }else {
            checkBox.setChecked(false);

        }

        // Attached after the state above is set, so that setChecked does not run this row's new
        // listener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkCheckbox(i, isChecked);

            }
        });

        // Checked rows are added here on every draw. checkCheckbox marks an unchecked row false.
        if (checkBox.isChecked()){
            booleanArray.put(i, true);

        }
        return view;
    }

    private void checkCheckbox(int position, boolean isChecked) {
        if (isChecked)
            booleanArray.put(position, true);
        else
            booleanArray.put(position, false);

        // Redraws every row. getView then sets each box again from the choices, else permission.
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, so later toggles change what the caller holds.
     */
    public SparseBooleanArray getBooleanArray() {
        return booleanArray;
    }
}
