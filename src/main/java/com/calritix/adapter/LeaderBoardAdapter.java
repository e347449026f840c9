/*
 * Fills a RecyclerView with leaderboard rows, one per ItemLeaderBoard in the list given to the
 * constructor. Each row is inflated from row_leaderboard and its views are looked up once in
 * ItemRowHolder. onBindViewHolder then copies the item's number, name and formatted points into
 * those views while Picasso loads the user image.
 */
package com.calritix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.calritix.item.ItemLeaderBoard;
import com.calritix.youarewinner.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.ItemRowHolder> {

    /**
     * Assigned directly from the constructor argument. A null list gives zero rows, so
     * onBindViewHolder is never called.
     */
    private ArrayList<ItemLeaderBoard> dataList;
    private Context mContext;

    public LeaderBoardAdapter(Context context, ArrayList<ItemLeaderBoard> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leaderboard, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(LeaderBoardAdapter.ItemRowHolder holder, int position) {

        final ItemLeaderBoard itemLeaderBoard = dataList.get(position);

        holder.textUserNum.setText(itemLeaderBoard.getUserNumber());
        holder.textUserName.setText(itemLeaderBoard.getUserName());
        // The point value is filled into the leader_board_point format string through the context
        // passed to the constructor.
        holder.textUserPoint.setText(mContext.getString(R.string.leader_board_point, itemLeaderBoard.getUserPoint()));
        // Picasso loads the image asynchronously. Binding a recycled holder starts a new request
        // for the same ImageView, which replaces the earlier one.
        Picasso.get()
                .load(itemLeaderBoard.getUserImage())
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }

    class ItemRowHolder extends RecyclerView.ViewHolder {

        TextView textUserNum, textUserName, textUserPoint;
        ShapedImageView imageView;

        ItemRowHolder(View view) {
            super(view);

            textUserNum = view.findViewById(R.id.textNumber);
            textUserName = view.findViewById(R.id.textName);
            textUserPoint = view.findViewById(R.id.textPoint);
            imageView = view.findViewById(R.id.imageUser);

        }
    }

}
