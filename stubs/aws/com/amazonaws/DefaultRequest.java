// Stand-in for the AWS SDK (which can't run here): a request to be signed, holding its endpoint,
// method, query parameters, content and headers; the signer adds its headers here.
package com.amazonaws;

import com.amazonaws.http.HttpMethodName;

import java.io.InputStream;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultRequest<T> {

    private final String serviceName;

    private URI endpoint;

    private HttpMethodName httpMethod = HttpMethodName.POST;

    private final Map<String, String> parameters = new LinkedHashMap<>();

    private final Map<String, String> headers = new LinkedHashMap<>();

    private InputStream content;

    public DefaultRequest(String serviceName) {
        this.serviceName = serviceName;
    }

    public URI getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(URI endpoint) {
        this.endpoint = endpoint;
    }

    public HttpMethodName getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethodName httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
