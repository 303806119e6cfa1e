package com.lecloud.sdk.api.md.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The GSLB (scheduling) answer: {ercode ("0" ok, "444" CDN overload), errinfo, nodelist: [{location}]}, the play
 * URLs of the stream on its nodes, best first. Parcelled as its JSON text.
 */
public class NodeInfoList implements Parcelable {
    private final JSONObject json;

    private NodeInfoList(JSONObject json) {
        this.json = json;
    }

    public static NodeInfoList fromJson(JSONObject json) {
        return new NodeInfoList(json);
    }

    public boolean isError() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<NodeInfoList> CREATOR = new Creator<NodeInfoList>() {
        @Override
        public NodeInfoList createFromParcel(Parcel in) {
            try {
                return new NodeInfoList(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public NodeInfoList[] newArray(int size) {
            return new NodeInfoList[size];
        }
    };
}
