/*
 * Feeds a RecyclerView with game rows inflated from layout_game_item, each showing a title and an
 * icon. Binding uses the GameItem's Drawable when it has one and otherwise loads its iconUrl with
 * Picasso. The row count comes from the games list alone, so a null or empty list shows no rows. A
 * tap on a row reports its position to the listener given to setItemClickListener, which must be
 * set before any row is tapped.
 */
package com.ixnera.game;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.messengerforall.messagingpro.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter {
    List<GameItem> games;
    Context context;
    String[] fallbackTitles;
    private OnItemClickListener clickListener;

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public RelativeLayout rootLayout;

        public GameViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_app_name);
            iconView = itemView.findViewById(R.id.ic_app_icon);
            rootLayout = itemView.findViewById(R.id.item);

        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public GameAdapter(Context context, List<GameItem> games) {
        this.games = games;
        this.context = context;
    }


    @Override
    public GameAdapter.GameViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // Delegates to inflateHolder, which can also be called on its own.
        return inflateHolder(parent, viewType);
    }

    public GameViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(context).inflate(R.layout.layout_game_item, parent, false);
        return new GameViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((GameViewHolder) holder, position);
    }

    public void bindHolder(GameViewHolder holder, final int position) {

        // The listener captures the position at bind time. It is replaced on every bind, so a
        // recycled holder reports its new row.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickListener.onItemClick(position);
            }
        });
        if (games != null && games.size() > 0) {
            GameItem game = games.get(position);
            holder.titleView.setText(game.getTitle());
            if (game.getIcon() != null) {
                holder.iconView.setImageDrawable(game.getIcon());
            } else {
                // Picasso loads iconUrl into the view asynchronously; this path is used only when
                // the item carries no Drawable.
                Picasso.with(context).load(games.get(position).getIconUrl()).into(holder.iconView);
            }
        } else {
            holder.titleView.setText(fallbackTitles[position]);
        }
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (games != null && games.size() > 0) return games.size();
        else return 0;
    }
}
