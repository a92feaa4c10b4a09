// Stand-in for the AWS SDK's API Gateway client factory (the SDK can't run here): builds a proxy
// of an annotated client interface whose calls are real HTTP requests (OkHttp, Gson bodies) to the
// endpoint, signed with the provider's credentials when it has any.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;

import java.lang.reflect.Proxy;

public class ApiClientFactory {

    private static final String DEFAULT_REGION = "us-east-1";

    private AWSCredentialsProvider credentialsProvider;

    private String endpoint;

    private String region;

    public ApiClientFactory credentialsProvider(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
        return this;
    }

    /**
     * Replaces the interface's @Service endpoint.
     */
    public ApiClientFactory endpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public ApiClientFactory region(String region) {
        this.region = region;
        return this;
    }

    public <T> T build(Class<T> apiClass) {
        String url = endpoint != null ? endpoint : apiClass.getAnnotation(Service.class).endpoint();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        ApiClientHandler handler = new ApiClientHandler(url,
            region != null ? region : DEFAULT_REGION, credentialsProvider);
        return apiClass.cast(Proxy.newProxyInstance(apiClass.getClassLoader(),
            new Class<?>[]{apiClass}, handler));
    }
}
