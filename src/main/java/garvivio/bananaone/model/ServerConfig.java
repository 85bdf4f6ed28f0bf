/*
 * A plain holder: the constructor sets all nine fields and each getter returns its field
 * unchanged. Nothing here checks or fills in {SOURCE} and {ADS_TYPE}.
 */
package garvivio.bananaone.model;

/**
 * One campaign from the ad settings' toop_max array. The link may hold {SOURCE} and {ADS_TYPE}.
 */
public class ServerConfig {
    private String packageName;
    private String title;
    private String description;
    private String action;
    private float rating;
    private String icon;
    private String image;
    private String background;
    /**
     * getLink returns the link raw, placeholders included, so any replacement has to be done by
     * the caller.
     */
    private String link;

    public ServerConfig(String packageName, String title, String description, String action,
                        float rating, String icon, String image, String background, String link) {
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.action = action;
        this.rating = rating;
        this.icon = icon;
        this.image = image;
        this.background = background;
        this.link = link;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAction() {
        return action;
    }

    public float getRating() {
        return rating;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getBackground() {
        return background;
    }

    public String getLink() {
        return link;
    }
}
