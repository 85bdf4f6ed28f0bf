package garvivio.bananaone.model;

/**
 * One campaign from the ad settings' toop_max array. The getters keep the names the library's
 * callers use: package (getVungleId), title (pickFullId), description (pickRewardId), action
 * (getUnityId), rating (getRatio), icon (getClientId), image (getFbId), background (getGgId) and
 * link (getInhouseId, which may hold {SOURCE} and {ADS_TYPE}).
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

    public String getVungleId() {
        return packageName;
    }

    public String pickFullId() {
        return title;
    }

    public String pickRewardId() {
        return description;
    }

    public String getUnityId() {
        return action;
    }

    public float getRatio() {
        return rating;
    }

    public String getClientId() {
        return icon;
    }

    public String getFbId() {
        return image;
    }

    public String getGgId() {
        return background;
    }

    public String getInhouseId() {
        return link;
    }
}
