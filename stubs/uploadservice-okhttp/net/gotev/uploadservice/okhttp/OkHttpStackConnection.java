// Stand-in for net.gotev:uploadservice-okhttp (not served here): one upload request run through
// OkHttp; the upload task writes the body through the BodyWriter handed to its delegate.
package net.gotev.uploadservice.okhttp;

import net.gotev.uploadservice.NameValue;
import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.http.BodyWriter;
import net.gotev.uploadservice.http.HttpConnection;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;
import okio.BufferedSink;

class OkHttpStackConnection implements HttpConnection {

    private final OkHttpClient client;
    private final String method;
    private final Request.Builder requestBuilder;
    private MediaType contentType;
    private long bodyLength = -1;
    private Response response;

    OkHttpStackConnection(OkHttpClient client, String method, String url) {
        this.client = client;
        this.method = method;
        this.requestBuilder = new Request.Builder().url(url);
    }

    @Override
    public HttpConnection setHeaders(List<NameValue> requestHeaders) throws IOException {
        for (NameValue header : requestHeaders) {
            if ("Content-Type".equalsIgnoreCase(header.getName())) {
                contentType = MediaType.parse(header.getValue());
            }
            requestBuilder.header(header.getName(), header.getValue());
        }
        return this;
    }

    @Override
    public HttpConnection setTotalBodyBytes(long totalBodyBytes, boolean isFixedLengthStreamingMode) {
        // Without a fixed length the body goes out chunked.
        bodyLength = isFixedLengthStreamingMode ? totalBodyBytes : -1;
        return this;
    }

    @Override
    public ServerResponse getResponse(final RequestBodyDelegate delegate) throws IOException {
        RequestBody body = null;
        if (HttpMethod.permitsRequestBody(method)) {
            body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return contentType;
                }

                @Override
                public long contentLength() {
                    return bodyLength;
                }

                @Override
                public void writeTo(final BufferedSink sink) throws IOException {
                    delegate.onBodyReady(new BodyWriter() {
                        @Override
                        public void write(byte[] bytes) throws IOException {
                            sink.write(bytes);
                        }

                        @Override
                        public void write(byte[] bytes, int lengthToWriteFromStart) throws IOException {
                            sink.write(bytes, 0, lengthToWriteFromStart);
                        }

                        @Override
                        public void flush() throws IOException {
                            sink.flush();
                        }
                    });
                }
            };
        }

        response = client.newCall(requestBuilder.method(method, body).build()).execute();

        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        for (String name : response.headers().names()) {
            headers.put(name, response.header(name));
        }
        return new ServerResponse(response.code(), response.body() != null ? response.body().bytes() : new byte[0], headers);
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
        }
    }
}
