/*
 * Turns the campaign array kept by PrefsStore into ServerConfig objects, one for each array
 * element that is an object with a non-empty package. No stored text, unreadable JSON or no usable
 * element each give an empty list.
 */
package garvivio.bananaone.request;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garvivio.bananaone.model.ServerConfig;
import garvivio.bananaone.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the campaigns stored with the ad settings.
 */
public class CampaignParser {

    /**
     * Parses PrefsStore.getToopMax(). Entries that are not objects or have no package are skipped;
     * an empty or unreadable array gives an empty list.
     */
    public static List<ServerConfig> parseCampaigns(Context context) {
        List<ServerConfig> campaigns = new ArrayList<>();
        String campaignsJson = PrefsStore.getInstance(context).getToopMax();
        if (campaignsJson == null || campaignsJson.equals("")) {
            return campaigns;
        }
        JSONArray array;
        try {
            array = new JSONArray(campaignsJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return campaigns;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // optString gives "" for a missing key, so an absent package and an empty one are
            // skipped alike.
            if (item == null || item.optString("package").equals("")) {
                continue;
            }
            // Other missing fields become "", and a missing rating becomes 0; the rating is read
            // as a double and narrowed to float, so 4.5 stays 4.5.
            campaigns.add(new ServerConfig(
                    item.optString("package"),
                    item.optString("title"),
                    item.optString("description"),
                    item.optString("action"),
                    (float) item.optDouble("rating", 0),
                    item.optString("icon"),
                    item.optString("image"),
                    item.optString("background"),
                    item.optString("link")));
        }
        return campaigns;
    }
}
