/*
 * Resolves drawable names to resource IDs at run time by looking up predefined_N in the app's own
 * package, and counts them once in the constructor, so getItemCount stays fixed afterwards. The
 * owner learns of a tap through the listener and calls setSelectedIcon, which redraws every row so
 * that only the chosen position gets the highlight color. Each holder sets up its own click
 * handling and reports the adapter position.
 */
package com.garreza.icon.shortcutapp.AdapterFolder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreza.icon.shortcutapp.R;

/**
 * Lists the bundled icons predefined_1, predefined_2, ... (position p shows predefined_(p+1)) and
 * highlights the selected one. A tap is handed to the PredefinedClickListener.
 */
public class PredefinedAdapter extends RecyclerView.Adapter<PredefinedAdapter.IconHolder> {

    public interface PredefinedClickListener {
        void predefinedClickListener(View view, int position);
    }

    private Context context;
    private PredefinedClickListener clickListener;
    private int iconCount = 0;
    /**
     * -1 matches no position, so every row starts with a transparent background until a selection
     * is made.
     */
    private int selectedIcon = -1;

    public PredefinedAdapter(Context context, PredefinedClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;

        // Counts the bundled icons: they are numbered from 1 with no gap.
        while (getIconId(iconCount) != 0)
            iconCount++;
    }

    /**
     * getIdentifier gives 0 when no drawable has that name, and the constructor's loop stops on
     * that. With predefined_1 to predefined_6 bundled, positions 0 to 5 resolve, position 6 looks
     * up predefined_7 and gets 0, so iconCount ends at 6.
     */
    private int getIconId(int position) {
        return context.getResources().getIdentifier("predefined_" + (position + 1), "drawable", context.getPackageName());
    }

    public void setSelectedIcon(int position) {
        selectedIcon = position;
        // Rebinds every row, not only the old and new selections, so the previous highlight is
        // cleared without tracking which row had it.
        notifyDataSetChanged();
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconHolder(LayoutInflater.from(context).inflate(R.layout.item_predefined, parent, false));
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        holder.icon.setImageResource(getIconId(position));
        // The background is set in both branches because holders are recycled; a reused view would
        // otherwise keep the highlight from an earlier binding.
        holder.icon.setBackgroundColor(position == selectedIcon
                ? context.getResources().getColor(R.color.selected_icon) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return iconCount;
    }

    class IconHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;

        IconHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView;
            icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, so it follows whatever position the
            // holder is bound to at that moment rather than the one it was created for.
            if (clickListener != null)
                clickListener.predefinedClickListener(v, getAdapterPosition());
        }
    }
}
