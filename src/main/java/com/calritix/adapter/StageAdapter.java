/*
 * Lists a level's stages as tiles labelled with their question order and drawn either open or
 * locked. The first row is always drawn open. Every other row asks DatabaseHelper by stage id and
 * switches the lock icon, the avatar stroke colour and the background drawable together. Taps on a
 * tile reach the listener set through setOnItemClickListener, along with the row position.
 */
package com.calritix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.calritix.db.DatabaseHelper;
import com.calritix.item.ItemStage;
import com.calritix.util.RvOnClickListener;
import com.calritix.youarewinner.R;

import java.util.ArrayList;

public class StageAdapter extends RecyclerView.Adapter<StageAdapter.ItemRowHolder> {

    private ArrayList<ItemStage> dataList;
    private Context mContext;
    /**
     * Created in the constructor from the same context. It is queried once per bind for every row
     * after the first.
     */
    DatabaseHelper databaseHelper;
    private RvOnClickListener clickListener;

    public StageAdapter(Context context, ArrayList<ItemStage> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        databaseHelper = new DatabaseHelper(mContext);
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stage, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(StageAdapter.ItemRowHolder holder, int position) {
        final ItemStage itemStage = dataList.get(position);

        // The label comes from the stage_que format string filled with the item's question order,
        // not its position in the list.
        String stage = mContext.getString(R.string.stage_que, itemStage.getQuestionOrder());
        holder.textLevelName.setText(stage);
        if (position != 0) {
            // A true result draws the stage as open. Each branch sets all three views, so recycled
            // holders always show the current row's state.
            if (databaseHelper.getStageLockById(itemStage.getId())) {
                holder.imageLock.setVisibility(View.GONE);
                holder.imageView.setStrokeColor(mContext.getResources().getColor(R.color.stage_open_radius));
                holder.lytStage.setBackgroundResource(R.drawable.stage_open);
            } else {
                holder.imageLock.setVisibility(View.VISIBLE);
                holder.imageView.setStrokeColor(mContext.getResources().getColor(R.color.stage_close));
                holder.lytStage.setBackgroundResource(R.drawable.stage_close);
            }
        } else {
            // the first stage is always shown as open
            holder.imageLock.setVisibility(View.GONE);
            holder.imageView.setStrokeColor(mContext.getResources().getColor(R.color.stage_open_radius));
            holder.lytStage.setBackgroundResource(R.drawable.stage_open);
        }
    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }

    class ItemRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageLock;
        TextView textLevelName;
        ShapedImageView imageView;
        RelativeLayout lytStage;

        ItemRowHolder(View view) {
            super(view);

            textLevelName = view.findViewById(R.id.textOption);
            imageView = view.findViewById(R.id.avatar);
            imageLock = view.findViewById(R.id.imageLock);
            lytStage = view.findViewById(R.id.lytStage);

            // Only the tile layout is clickable, so locked tiles report clicks in the same way as
            // open ones.
            lytStage.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Forwards the tapped layout view and the adapter position, which can be
            // RecyclerView.NO_POSITION while the list updates. The listener must be set before the
            // first tap.
            clickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    public void setOnItemClickListener(final RvOnClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }

}
