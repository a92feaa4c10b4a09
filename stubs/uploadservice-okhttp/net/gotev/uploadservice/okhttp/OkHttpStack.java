// Stand-in for net.gotev:uploadservice-okhttp (not served here): gotev uploadservice 3.3's HTTP
// stack, handing each upload request to OkHttp 3.
package net.gotev.uploadservice.okhttp;

import net.gotev.uploadservice.http.HttpConnection;
import net.gotev.uploadservice.http.HttpStack;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class OkHttpStack implements HttpStack {

    private final OkHttpClient client = new OkHttpClient();

    @Override
    public HttpConnection createNewConnection(String method, String url) throws IOException {
        return new OkHttpStackConnection(client, method, url);
    }
}
