/*
 * Shows a fixed web page in a WebView with a thin progress bar, keeping navigation inside the
 * view. onCreate binds the WebView and then configures it: JavaScript and DOM storage on, database
 * and app cache under files/webcache, and a wide viewport. Every followed link is reloaded in the
 * same view, and page progress is pushed to the bar. The back key walks the WebView history before
 * leaving, and the WebView is destroyed with the activity.
 */
package com.welnetro.baikejiemi.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.WebProgressView;

public class WebviewActivity extends BaseActivity {
    @BindView(R.id.forum_context)
    WebView mWebview;
    /**
     * Not bound by annotation; setupWebView builds it around the view with id p.
     */
    WebProgressView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ButterKnife.bind(this);
        setupWebView();
    }

    private void setupWebView() {
        int progressMaxHeight = 3;
        // Sized from the view p and the display width in pixels, with a maximum height of 3.
        progressView = new WebProgressView(findViewById(R.id.p), getWindowManager().getDefaultDisplay().getWidth()).setMaxHeight(progressMaxHeight);

        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setDomStorageEnabled(true);

        String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressView.setProgress(newProgress);
            }
        });

        mWebview.loadUrl("https://gold.xitu.io/explore/android");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while history exists; only with no history left does the
        // key close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {

            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebview.destroy();
    }
}
