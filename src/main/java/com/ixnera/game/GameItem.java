/*
 * Holds one game entry for GameAdapter: a title, an optional in-memory icon, an icon URL used when
 * that icon is absent, a play URL and an integer type. icon has no setter here, so it stays null
 * unless it is assigned from this package or a subclass.
 */
package com.ixnera.game;

import android.graphics.drawable.Drawable;

public class GameItem {
    protected String title;
    protected Drawable icon;
    protected String iconUrl;
    protected String playUrl;
    int type;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public Drawable getIcon() {
        return icon;
    }
    public String getPlayUrl() {
        return playUrl;
    }
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
}
