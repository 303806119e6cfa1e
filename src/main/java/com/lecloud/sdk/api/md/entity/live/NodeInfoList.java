/*
 * Wraps a GSLB answer and reads every field from its JSON when asked. isError treats any ercode
 * other than "0" as an error, and a missing ercode counts as one too. getLocations builds a fresh
 * list on each call, in the server's order. It skips entries that are not objects or that lack a
 * location, and a missing nodelist gives an empty list.
 */
package com.lecloud.sdk.api.md.entity.live;

import android.os.Parcel;

import com.lecloud.sdk.api.md.entity.JsonEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The GSLB (scheduling) answer: {ercode ("0" ok, "444" CDN overload), errinfo, nodelist: [{location}]}, the play
 * URLs of the stream on its nodes, best first. Parcelled as its JSON text.
 */
public class NodeInfoList extends JsonEntity {

    private NodeInfoList(JSONObject json) {
        super(json);
    }

    public static NodeInfoList fromJson(JSONObject json) {
        return new NodeInfoList(json);
    }

    public boolean isError() {
        // Example: ercode "444" gives true, "0" gives false, and no ercode at all gives true.
        return !"0".equals(getErcode());
    }

    public String getErcode() {
        return json.optString("ercode");
    }

    public String getErrinfo() {
        return json.optString("errinfo");
    }

    public List<String> getLocations() {
        List<String> list = new ArrayList<String>();
        JSONArray nodes = json.optJSONArray("nodelist");
        for (int i = 0; nodes != null && i < nodes.length(); i++) {
            JSONObject node = nodes.optJSONObject(i);
            if (node != null && node.has("location")) {
                list.add(node.optString("location"));
            }
        }
        return list;
    }

    public static final Creator<NodeInfoList> CREATOR = new Creator<NodeInfoList>() {
        @Override
        public NodeInfoList createFromParcel(Parcel in) {
            // Reads the JSON text that writeToParcel wrote; malformed text throws
            // IllegalArgumentException.
            return new NodeInfoList(readJson(in));
        }

        @Override
        public NodeInfoList[] newArray(int size) {
            return new NodeInfoList[size];
        }
    };
}
