// Stand-in for the AWS SDK (which can't run here): marks an API client interface with the endpoint
// its requests go to unless the factory is given another.
package com.amazonaws.mobileconnectors.apigateway.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {

    String endpoint() default "";
}
