/*
 * Lists items by title. Each row has two icon actions drawn in the Font Awesome asset font. A tap
 * on the delete area calls onDeleteClick and a tap on the manage area calls onManageClick, both
 * with the row's adapter position. rate_id sets the row count and rate_title_eng supplies the
 * titles, so the title list needs at least as many entries as rate_id.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altanex.app.R;

import java.util.ArrayList;

public class DelegateAdapter extends RecyclerView.Adapter<DelegateAdapter.ViewHolder> {

    ArrayList<String> rate_id, rate_title_eng;
    Typeface font;
    private OnItemClickListener listener;
    Context context;

    public DelegateAdapter(Context context, OnItemClickListener listener, ArrayList<String> rate_id,
                           ArrayList<String> rate_title_eng) {
        this.context = context;
        this.rate_id = rate_id;
        this.rate_title_eng = rate_title_eng;
        this.listener = listener;
        // Loaded once per adapter and shared by both icon views in every row.
        font = Typeface.createFromAsset(this.context.getAssets(), "fonts/fontawesome_webfont.ttf");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, edit, manageicon, deleteicon, offer;
        public LinearLayout layoutDelete, layoutManage;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            edit = itemView.findViewById(R.id.editbutton);
            offer = itemView.findViewById(R.id.offerbutton);
            manageicon = itemView.findViewById(R.id.manageicon);
            deleteicon = itemView.findViewById(R.id.editicon);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutManage = itemView.findViewById(R.id.layoutManage);
        }

        /**
         * The listeners are set on the two enclosing layouts rather than on the icon text views,
         * and the row view itself gets no listener. Each bind replaces the listeners left by the
         * view's previous item.
         */
        public void bind(final int item, final OnItemClickListener listener) {
            layoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClick(item);
                }
            });
            layoutManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onManageClick(item);
                }
            });
        }
    }

    /**
     * Both callbacks receive the position captured when the row was last bound.
     */
    public interface OnItemClickListener {
        void onDeleteClick(int item);

        void onManageClick(int item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_delegate_view, parent, false);
        // The minimum height is one eighth of the parent's measured height, so a 1600-pixel list
        // gives at least 200 pixels. Before measurement this is 0 and sets no minimum.
        view.setMinimumHeight(parent.getMeasuredHeight() / 8);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(rate_title_eng.get(position));
        // The typeface is set on every bind because the glyph text set below is drawn with this
        // font.
        holder.deleteicon.setTypeface(font);
        holder.manageicon.setTypeface(font);
        // Font Awesome glyphs for the delete and manage icons
        holder.deleteicon.setText("\uF1F8");
        holder.manageicon.setText("\uF013");
        holder.bind(position, listener);
    }

    @Override
    public int getItemCount() {
        // The count comes from rate_id, but binding reads rate_title_eng, which must be at least
        // as long.
        return rate_id.size();
    }
}
