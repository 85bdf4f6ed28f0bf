/*
 * Data holder for one SocialAdapter entry: a name, a link and an image, taken from the drawable
 * when that is set and otherwise loaded from imageUrl. The drawable has no setter here, only the
 * protected field.
 */
package com.ixnera.model;

import android.graphics.drawable.Drawable;

public class SocialInfo {
    protected String name;
    protected Drawable icon;
    protected String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    protected String link;
}
