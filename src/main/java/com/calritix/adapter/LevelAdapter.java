/*
 * Shows the levels as coloured cards, each either open with progress figures or locked with the
 * points it needs. onBindViewHolder picks a palette colour by position. It then asks
 * DatabaseHelper whether the level is open and fills the matching views from ItemLevel and
 * database counts. Taps on the start button or on the required-points text go through
 * ItemRowHolder to the listener set with setOnItemClickListener.
 */
package com.calritix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calritix.db.DatabaseHelper;
import com.calritix.item.ItemLevel;
import com.calritix.util.RvOnClickListener;
import com.calritix.youarewinner.R;

import java.util.ArrayList;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ItemRowHolder> {

    private ArrayList<ItemLevel> dataList;
    private Context mContext;
    /**
     * Colour strings read once from level_bg_color. Each must be in a form Color.parseColor
     * accepts, otherwise binding throws IllegalArgumentException.
     */
    private String[] bgColors;
    DatabaseHelper databaseHelper;
    private RvOnClickListener clickListener;

    public LevelAdapter(Context context, ArrayList<ItemLevel> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        this.bgColors = mContext.getResources().getStringArray(R.array.level_bg_color);
        databaseHelper = new DatabaseHelper(mContext);
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_level, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(LevelAdapter.ItemRowHolder holder, int position) {
        final ItemLevel itemLevel = dataList.get(position);

        // card colours cycle through the configured palette
        String bg_color = bgColors[position % bgColors.length];

        holder.textLevelName.setText(itemLevel.getLevelName());
        // With five palette entries, position 7 takes entry 7 % 5 = 2. An empty array would make
        // the modulo throw ArithmeticException before any view is set.
        holder.cardView.setCardBackgroundColor(Color.parseColor(bg_color));

        holder.btnStart.setTextColor(Color.parseColor(bg_color));
        // A true result draws the level as open: the lock and the required-points text are hidden
        // and the start area is shown. Both branches set all three visibilities, so a recycled
        // holder never keeps the previous row's state.
        if (databaseHelper.getLevelLockById(itemLevel.getId())) {
            holder.imageLock.setVisibility(View.GONE);
            holder.textMinLevel.setVisibility(View.GONE);
            holder.lytStart.setVisibility(View.VISIBLE);
            holder.textPoint.setText(String.valueOf(databaseHelper.getScoreByLevelWithoutLifeLine(itemLevel.getId())));
            String que = mContext.getString(R.string.total_que, databaseHelper.getNumberOfStageOpen(itemLevel.getId()), itemLevel.getTotalQuestion());
            holder.textQue.setText(que);
            // The bar runs from zero to the level's question total and is filled by the open-stage
            // count, so 3 open out of 10 shows 30 percent. The same count feeds the que text.
            holder.progressBar.setMax(itemLevel.getTotalQuestion());
            holder.progressBar.setProgress(databaseHelper.getNumberOfStageOpen(itemLevel.getId()));
        } else {
            holder.imageLock.setVisibility(View.VISIBLE);
            holder.textMinLevel.setVisibility(View.VISIBLE);
            holder.lytStart.setVisibility(View.GONE);
            // Locked levels show only the required points, formatted with need_point, and no
            // database counts are read for them.
            String point = mContext.getString(R.string.need_point, itemLevel.getRequiredPoints());
            holder.textMinLevel.setText(point);
        }

    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }

    class ItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageLock;
        TextView textLevelName;
        TextView textMinLevel;
        TextView textPoint;
        TextView textQue;
        ProgressBar progressBar;
        Button btnStart;
        LinearLayout lytStart;
        CardView cardView;

        ItemRowHolder(View view) {
            super(view);

            imageLock = view.findViewById(R.id.imageLock);
            textLevelName = view.findViewById(R.id.textLevelNumber);
            textMinLevel = view.findViewById(R.id.textMinLevel);
            textPoint = view.findViewById(R.id.textPoint);
            textQue = view.findViewById(R.id.textQue);
            progressBar = view.findViewById(R.id.progress);
            btnStart = view.findViewById(R.id.buttonStart);
            lytStart = view.findViewById(R.id.lytStart);
            cardView = view.findViewById(R.id.card_view);

            btnStart.setOnClickListener(this);
            textMinLevel.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // Passes the adapter position and the tapped view, so the listener can tell the start
            // button from the required-points text. The position can be RecyclerView.NO_POSITION
            // while the list updates, and the listener must be set before any tap.
            clickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public void setOnItemClickListener(final RvOnClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }

}
