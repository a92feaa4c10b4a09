// Stand-in for the AWS SDK (which can't run here): the path (below the endpoint, with "{name}"
// placeholders for path parameters) and the HTTP method of an API client method.
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Operation {

    String path();

    String method();
}
