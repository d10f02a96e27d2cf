/*
 * Parses the article list out of a response's rtnObj with Gson, which fills the private fields by
 * name.
 */
package com.wellebex.medclientengine.object;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An article in the article list. */
public class MediaArticleListData {
    private String id;
    private String title;
    private String imageUrl;

    /** The articles of rtnObj (a JSON array, or the JSON text of one); an empty list otherwise. */
    public static List<MediaArticleListData> parseMediaArticleListData(JSONObject response) {
        List<MediaArticleListData> list = null;
        // isNull covers both a missing key and a JSON null.
        Object rtnObj = response == null || response.isNull("rtnObj") ? null : response.opt("rtnObj");
        if (rtnObj != null) {
            try {
                // toString of a JSONArray is its JSON text and of a String the text itself, so
                // both shapes parse alike; a JSON object fails with JsonParseException and falls
                // through to the empty list.
                list = new Gson().fromJson(rtnObj.toString(), new TypeToken<List<MediaArticleListData>>() {
                }.getType());
            } catch (JsonParseException e) {
                // not a list of articles
            }
        }
        // The result is never null.
        return list == null ? new ArrayList<MediaArticleListData>() : list;
    }

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
