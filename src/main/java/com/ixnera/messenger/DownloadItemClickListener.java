/*
 * Forwards a tap on a download list row to the activity's onVideoSelected, passing only the row
 * position.
 */
package com.ixnera.messenger;

import android.view.View;
import android.widget.AdapterView;

public class DownloadItemClickListener implements AdapterView.OnItemClickListener {
    
    final DownloadManagerActivity activity;
    
    DownloadItemClickListener(DownloadManagerActivity activity) {
        super();
        this.activity = activity;
    }
        
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onVideoSelected(position);
    }
}
