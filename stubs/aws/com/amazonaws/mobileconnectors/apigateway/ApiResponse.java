// Stand-in for the AWS SDK (which can't run here): the answer to an API client's generic execute
// method, as received: status and content.
package com.amazonaws.mobileconnectors.apigateway;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ApiResponse {

    private final int statusCode;

    private final String statusText;

    private final byte[] content;

    public ApiResponse(int statusCode, String statusText, byte[] content) {
        this.statusCode = statusCode;
        this.statusText = statusText;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(content);
    }
}
