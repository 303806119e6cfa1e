/** Stand-in for the umeng share class WXCallbackActivity (not served by any registry). */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/** No WeChat sign-in or share service here: the callback screen finishes at once. */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
