/*
 * Sends every GET through one shared static AsyncHttpClient, so all callers of fetch share its
 * settings.
 */
package app.veldalin;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpHelper {
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void fetch(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }
}
