// Stand-in for the Facebook SDK (which can't run here): the methods of a Graph request.
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
