package com.lecloud.sdk.api.md.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer of the SDK's servers kept as its JSON object, and parcelled as its JSON text.
 */
public abstract class JsonEntity implements Parcelable {
    protected final JSONObject json;

    protected JsonEntity(JSONObject json) {
        this.json = json;
    }

    /** The JSON object a writeToParcel of this class wrote first. */
    protected static JSONObject readJson(Parcel in) {
        try {
            // Must read exactly what writeToParcel wrote first; a subclass reads its own extra
            // fields after this.
            return new JSONObject(in.readString());
        } catch (JSONException e) {
            // Malformed text becomes an unchecked exception, because createFromParcel cannot throw
            // checked ones.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The JSON text goes first; a subclass writes its extra fields after it, in the same order
        // it reads them back.
        dest.writeString(json.toString());
    }
}
