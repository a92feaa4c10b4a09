// Stand-in for the AWS SDK (which can't run here): the HTTP methods a signed request may use.
package com.amazonaws.http;

public enum HttpMethodName {
    GET,
    POST,
    PUT,
    DELETE,
    HEAD,
    PATCH,
    OPTIONS
}
