/** Stand-in for the Letv ad SDK class AdInfo (not served by any registry): only the members this app uses. */
package com.letv.ads.bean;

import java.util.ArrayList;

public class AdInfo {

    public String ac;
    public ArrayList<AdElementMime> adLists = new ArrayList<>();
}
