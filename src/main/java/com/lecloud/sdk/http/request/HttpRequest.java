/*
 * Subclasses supply the address, parameters, headers and parsing, and this class runs the exchange
 * on a background thread and hands the parsed result to one listener. doInBackground also records
 * httpCode, statusCode and logContent. Because onPostExecute runs after it, the listener can read
 * these from the request it receives. As an AsyncTask, an instance runs only once, so the fields
 * describe that single run.
 */
package com.lecloud.sdk.http.request;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * A request of the SDK, run on AsyncTask's pool. doInBackground sends buildUrl() with the non-null values of
 * buildUrlParameter() in the query (GET), or as a form (POST, request method 1), with buildHttpHeadParameter() as
 * headers, and returns the body, or null on failure; the listener gets parseData(result) on the main thread. The
 * app's server setting, the system property "baikejiemi.server" (e.g. http://127.0.0.1:8090), replaces the scheme
 * and host of every request.
 */
public abstract class HttpRequest extends AsyncTask<Object, Void, Object> {
    protected Context mContext;
    private String requestTag;
    private String requestVer;
    private String baseEc;
    private String httpCode = "-1";
    /**
     * Stays "0000" on success, because only the failure paths overwrite it.
     */
    private String statusCode = "0000";
    private String logContent;
    /**
     * Any value other than 1 is sent as GET.
     */
    private int requestMethod;
    private OnResultListener listener;

    public interface OnResultListener {
        void OnRequestResult(HttpRequest request, Object result);
    }

    public HttpRequest() {
    }

    public HttpRequest(String requestTag) {
        this.requestTag = requestTag;
    }

    public HttpRequest(Context context, String requestTag, String requestVer) {
        mContext = context;
        this.requestTag = requestTag;
        this.requestVer = requestVer;
    }

    /**
     * Settings of an HTTP client library; this one needs none.
     */
    public abstract Map<String, String> buildHttpClientParameter();

    public abstract Map<String, String> buildHttpHeadParameter();

    public abstract Uri.Builder buildUrl();

    public abstract Map<String, String> buildUrlParameter();

    public abstract Object parseData(Object in);

    public void setContext(Context context) {
        mContext = context;
    }

    public void setRequestVer(String requestVer) {
        this.requestVer = requestVer;
    }

    public void setBaseEc(String baseEc) {
        this.baseEc = baseEc;
    }

    /**
     * 0 GET, 1 POST.
     */
    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public String getRequestVer() {
        return requestVer;
    }

    public String getBaseEc() {
        return baseEc;
    }

    /**
     * The HTTP status, "-1" when none came.
     */
    public String getHttpCode() {
        return httpCode;
    }

    /**
     * "0000" a body came, "0001" no connection, "0002" an HTTP error status.
     */
    public String getStatusCode() {
        return statusCode;
    }

    public String getLogContent() {
        return logContent;
    }

    /**
     * Uses the shared pool instead of AsyncTask's serial default, so several requests can be in
     * flight at once.
     */
    public void executeOnPoolExecutor() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Object doInBackground(Object... params) {
        boolean post = requestMethod == 1;
        Uri.Builder builder = buildUrl();
        String server = System.getProperty("baikejiemi.server");
        // Only the scheme and host:port are swapped; the path and query from buildUrl() stay as
        // they are.
        if (server != null) {
            Uri uri = Uri.parse(server);
            builder.scheme(uri.getScheme()).encodedAuthority(uri.getEncodedAuthority());
        }
        Uri.Builder form = new Uri.Builder();
        // buildUrlParameter() must return a map, never null. Entries with null values are skipped.
        // For POST, the pairs go into a separate builder, so they are encoded like a query string
        // but sent in the body and kept out of the URL.
        for (Map.Entry<String, String> e : buildUrlParameter().entrySet()) {
            if (e.getValue() != null) {
                (post ? form : builder).appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        String url = builder.build().toString();
        // Set before connecting, so the log names the request even when it fails; the outcome is
        // appended below.
        logContent = (post ? "POST " : "GET ") + url;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows ten seconds to connect and fifteen for each read. A timeout arrives as an
            // IOException and ends as "0001".
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // This map must also be non-null. Headers are set before any output stream is opened.
            for (Map.Entry<String, String> e : buildHttpHeadParameter().entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                // The form builder's encoded query is the urlencoded body. With no parameters it
                // is null, so an empty body is sent.
                String body = form.build().getEncodedQuery();
                out.write((body == null ? "" : body).getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            httpCode = String.valueOf(code);
            logContent += " -> " + code;
            // Any status outside 200–299 is an error: 204 passes, while 404 or 500 give "0002" and
            // a null result without the body being read.
            if (code / 100 != 2) {
                statusCode = "0002";
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read() returns -1 at the end of the stream. The body is decoded as UTF-8
            // whatever charset the server names.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            statusCode = "0001";
            logContent += " -> " + e;
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            // parseData runs only when a listener is set, and it receives null for every failure,
            // so subclasses must handle null.
            listener.OnRequestResult(this, parseData(result));
        }
    }
}
