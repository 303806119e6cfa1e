/** Stand-in for the Letv ad SDK class AdElementMime (not served by any registry): only the members this app uses. */
package com.letv.ads.bean;

import java.io.Serializable;

public class AdElementMime implements Serializable {

    public String mediaFileUrl;
    public int duration;
    public String clickThrough;

    public String getClickThrough() {
        return clickThrough;
    }

    /** The media file name, for log lines. */
    public String getShortPath() {
        return mediaFileUrl == null ? null : mediaFileUrl.substring(mediaFileUrl.lastIndexOf('/') + 1);
    }
}
