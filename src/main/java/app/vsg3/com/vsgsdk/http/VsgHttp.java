/*
 * Runs HTTP requests off the UI thread through an AsyncTask and reports each result to a
 * VsgSDKCallback as a JSONObject. send POSTs a form-encoded parameter list, and sendGet appends a
 * query string to the URL. The callback's onStart fires on the UI thread before the request.
 * Afterwards, onSuccess receives result 0 with the raw body under "content", and onFailure
 * receives result -5000 with a message carrying the status code. Each request uses its own client,
 * but every handler started from one VsgHttp instance writes to the same httpPost field, which
 * abort() reads.
 */
package app.vsg3.com.vsgsdk.http;

import android.os.AsyncTask;

import app.vsg3.com.vsgsdk.callback.VsgSDKCallback;
import app.vsg3.com.vsgsdk.conf.VsgConf;
import app.vsg3.com.vsgsdk.util.VsgLog;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VsgHttp {
    /**
     * Each POST a handler starts overwrites this field, so abort() only reaches the most recently
     * created POST of this instance.
     */
    private HttpPost httpPost;

    /**
     * The parameter list is sent form-encoded as UTF-8. A null list still sends a POST, just with
     * no body.
     */
    public void send(String url, List<NameValuePair> params, VsgSDKCallback callback) {
        HttpHandler httpHandler = new HttpHandler(params, callback);
        httpHandler.execute(url);
    }

    /**
     * params is joined to url with '?' exactly as given. Only a code equal to GAME_CLEARANCE_CODE
     * (1) makes the handler issue a GET. Any other code POSTs to the joined URL with no form body.
     */
    public void sendGet(String url, String params, int code, VsgSDKCallback callback) {
        HttpHandler mHttpHandler = new HttpHandler(callback, code);
        String getUrl = url + "?" + params;
        mHttpHandler.execute(getUrl);
    }

    /**
     * Does nothing before any POST has been created. An exception thrown while aborting is printed
     * and swallowed.
     */
    public void abort() {
        if (httpPost != null) {
            try {
                httpPost.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String getAbsoluteUrl(String url) {
        return url;
    }

    private class HttpHandler extends AsyncTask<String, Integer, String> {
        private List<NameValuePair> params;
        private VsgSDKCallback callback;
        /**
         * Holds 200 until a response status is read. A request that throws before getting a
         * response therefore reports 200 in its failure message.
         */
        private int resultCode = 200;
        /**
         * Stays 0 for the list constructor, so that path always POSTs.
         */
        private int requestStyle = 0;
        private int GAME_CLEARANCE_CODE = 1;

        public HttpHandler(VsgSDKCallback callback, int code) {
            this.callback = callback;
            requestStyle = code;
        }

        public HttpHandler(List<NameValuePair> params, VsgSDKCallback callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            callback.onStart();
        }

        /**
         * Runs on a worker thread. The body text is returned only for status 200. Any other
         * status, or any exception, returns null, which onPostExecute turns into a failure.
         */
        @Override
        protected String doInBackground(String... args) {
            String result = null;
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // Only the POST branch applies the timeouts and the 8192-byte socket buffer. The
                // GET branch runs with the client's defaults.
                if (requestStyle != GAME_CLEARANCE_CODE) {
                    HttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, VsgConf.MAX_HTTP_CONNECTION_TIME);
                    HttpConnectionParams.setSoTimeout(httpParams, VsgConf.MAX_HTTP_CONNECTION_TIME);
                    HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

                    httpPost = new HttpPost(args[0]);
                    httpPost.setParams(httpParams);

                    if (null != params) {
                        httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    }
                    HttpResponse response = client.execute(httpPost);
                    resultCode = response.getStatusLine().getStatusCode();
                    if (resultCode == 200) {
                        result = EntityUtils.toString(response.getEntity());
                    }
                } else {
                    HttpGet httpGet = new HttpGet(args[0]);
                    HttpResponse httpResponse = client.execute(httpGet);
                    resultCode = httpResponse.getStatusLine().getStatusCode();
                    if (resultCode == 200) {
                        result = EntityUtils.toString(httpResponse.getEntity());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after both success and failure. Each request has its own client, so
                // shutting down its connection manager affects no other request.
                client.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            VsgLog.debug("Response:" + result);
            if (null == result) {
                JSONObject json = new JSONObject();
                try {
                    json.put("result", -5000);
                    json.put("msg", "请求失败,错误码:" + resultCode);
                    callback.onFailure(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject json = new JSONObject();
                try {
                    json.put("result", 0);
                    json.put("content", result);
                    callback.onSuccess(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
