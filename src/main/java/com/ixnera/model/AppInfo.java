/*
 * Plain data holder for one entry shown by AppListAdapter. It holds a name, either a local icon or
 * a remote image URL, a type, tracking fields, a target URL and the preference key for its open
 * count.
 */
package com.ixnera.model;

import android.graphics.drawable.Drawable;

public class AppInfo {
    protected String name;
    protected Drawable icon;
    protected String imageUrl;
    /**
     * AppListAdapter treats 1 as an ad entry with a remote image; other values use icon and
     * countKey.
     */
    protected int type;
    String trackingKey;
    String trackingValue;
    String targetUrl;

    public void setTrackingKey(String trackingKey) {
        this.trackingKey = trackingKey;
    }

    public void setTrackingValue(String trackingValue) {
        this.trackingValue = trackingValue;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getCountKey() {
        return countKey;
    }

    public void setCountKey(String countKey) {
        this.countKey = countKey;
    }

    /**
     * Preference key whose stored integer AppListAdapter shows as this app's open count.
     */
    protected String countKey;
}
