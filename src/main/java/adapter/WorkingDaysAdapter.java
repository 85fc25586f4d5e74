/*
 * Lists working hours, with each row showing a weekday label beside its hours string.
 * onCreateViewHolder inflates single_working_layout and onBindViewHolder fills both TextViews from
 * the two lists. Rows have no click handling.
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

public class WorkingDaysAdapter extends RecyclerView.Adapter<WorkingDaysAdapter.ViewHolder>{
    Context context;
    ArrayList<String> weekday,hours;

    /**
     * hours and weekday are parallel lists read at the same index.
     */
    public WorkingDaysAdapter(Context context,ArrayList<String> hours,ArrayList<String> weekday) {
        // The constructor takes hours before weekday, the reverse of the field declaration.
        // Swapping the arguments puts the hours in the weekday column.
        this.context = context;
        this.weekday = weekday;
        this.hours = hours;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_working_layout, parent, false);//call board

        return new ViewHolder(view);

    }                                                                                                           //return viewholder

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.weekday.setText(weekday.get(position));
        holder.workday.setText(hours.get(position));                    //set weekday and hours
    }

    @Override
    public int getItemCount() {

        // Counts from weekday, so hours must be at least as long.
        return weekday.size(); //return size of data
    }

    /**
     * The workday view displays the hours string, not the name of a day.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView weekday, workday;

        public ViewHolder(View view) {
            super(view);

            weekday = view.findViewById(R.id.weekday);
            workday = view.findViewById(R.id.workday);
        }



    }
}
