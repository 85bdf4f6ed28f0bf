/*
 * Feeds a RecyclerView with SocialInfo rows, reusing AppListAdapter's AppViewHolder over the
 * layout_social_item layout. Each bound row shows the entry's name and either its local drawable
 * or, when that is null, an image Picasso loads from its URL. Icon taps go to the
 * SocialItemClickListener given to setListener, together with the row position.
 */
package com.ixnera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnera.model.SocialInfo;
import com.messengerforall.messagingpro.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SocialAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
    List<SocialInfo> items;
    Context context;
    private SocialItemClickListener listener;
    String[] titles = {};

    public SocialAdapter(Context context, List<SocialInfo> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(AppListAdapter.AppViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public AppListAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The holder looks up txt_app_name, ic_app_icon and txt_app_count, so this layout needs the
     * same ids; the count view is never filled here.
     */
    public AppListAdapter.AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_social_item, parent, false);
        return new AppListAdapter.AppViewHolder(view);
    }

    public void bindItem(final AppListAdapter.AppViewHolder holder, final int position) {
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }

        });
        // With items null or empty nothing is filled in, which matches getItemCount returning the
        // length of the default empty titles array, zero.
        if(this.items != null && this.items.size() > 0){
            SocialInfo socialInfo = this.items.get(position);
            holder.nameView.setText(socialInfo.getName());
            // A local drawable wins over the remote image URL.
            if(socialInfo.getIcon()!=null)
            {
                holder.iconView.setImageDrawable(socialInfo.getIcon());
            }

            else
            {
                Picasso.with(context).load(this.items.get(position).getImageUrl()).into(holder.iconView);
            }
        }
    }

    public void setListener(SocialItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if(this.items != null && this.items.size() > 0)
            return this.items.size();
        else
            return titles.length;
    }



    public interface SocialItemClickListener {
        void onItemClick(int position);
    }
}
