// Stand-in for the AWS SDK (which can't run here): where an API client method's argument goes:
// location "path" (fills the "{name}" placeholder), "query", "header" or "body".
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Parameter {

    String name();

    String location();
}
