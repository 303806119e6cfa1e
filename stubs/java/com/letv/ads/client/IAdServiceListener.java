/** Stand-in for the Letv ad SDK interface IAdServiceListener (not served by any registry). */
package com.letv.ads.client;

public interface IAdServiceListener {

    void onAdDataReturn(String input, String rating, long cTimeMillis, String action);
}
