/*
 * Feeds a RecyclerView with AppInfo rows, each inflated from layout_app_item into an
 * AppViewHolder. Ad entries show a remote image and the label Ad. Other entries show a local
 * drawable and an open count with its share of all opens, both read from PrefsStore. Icon taps go
 * to the listener given to setListener, together with the row position.
 */
package com.ixnera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnera.model.AppInfo;
import com.ixnera.messenger.util.PrefsStore;
import com.messengerforall.messagingpro.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    List<AppInfo> items;
    Context context;
    private AppItemClickListener listener;
    /**
     * Fallback labels used only when items is null or empty; with the default empty array such a
     * list shows zero rows.
     */
    String[] titles = {};

    public AppListAdapter(Context context, List<AppInfo> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_app_item, parent, false);
        return new AppViewHolder(view);
    }

    public void bindItem(final AppViewHolder holder, final int position) {
        // A new listener is attached on every bind, so a recycled holder reports its latest
        // position; setListener must run before the first tap.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }

        });
        if(this.items != null && this.items.size() > 0){
            AppInfo appInfo = this.items.get(position);
            holder.nameView.setText(appInfo.getName());
            // Type 1 marks an ad entry: Picasso fetches its image from getImageUrl and the count
            // slot shows the fixed text Ad instead of statistics.
            if(appInfo.getType()==1)
            {
                Picasso.with(context).load(this.items.get(position).getImageUrl()).into(holder.iconView);
                holder.countView.setText("Ad");
            }
            else
            {
                holder.iconView.setImageDrawable(appInfo.getIcon());
                // The per-app count under its own key is compared with the TOTAL_OPEN total; both
                // default to 0 when nothing is stored.
                int countAction = (int) PrefsStore.get(appInfo.getCountKey(), 0);
                int totalAction = (int) PrefsStore.get("TOTAL_OPEN", 0);
                // Integer percentage, truncated: 3 of 12 gives 3*100/12 = 25 and the text 3 (25%),
                // and 1 of 3 gives 33; a zero total yields 0 instead of dividing by zero.
                int ratio = totalAction >0 ? (countAction*100/totalAction):0;
                String countText = String.format("%d (%d%s)", countAction, ratio, "%");
                holder.countView.setText(countText);
            }
        }
        else holder.nameView.setText(titles[position]);
    }

    public void setListener(AppItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if(this.items != null && this.items.size() > 0)
            return this.items.size();
        else
            return titles.length;
    }

    /**
     * Finds the name, icon and count views once per inflated row; SocialAdapter reuses this holder
     * for its own layout.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, countView;
        public ImageView iconView;

        public AppViewHolder(View v) {
            super(v);
            this.nameView = v.findViewById(R.id.txt_app_name);
            this.iconView = v.findViewById(R.id.ic_app_icon);
            this.countView = v.findViewById(R.id.txt_app_count);
        }
    }

    public interface AppItemClickListener {
        void onItemClick(int position);
    }
}
