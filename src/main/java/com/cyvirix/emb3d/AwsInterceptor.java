/*
 * Signs each outgoing OkHttp request with AWS Signature Version 4 before passing it down the
 * chain. sign copies the URL, query parameters, method and body into an AWS DefaultRequest, has
 * AWS4Signer compute headers from Emb3DAuthController's credentials, and copies those headers onto
 * a rebuilt request. A missing credentials provider or any exception leaves the request unchanged.
 */
package com.cyvirix.emb3d;

import android.content.Context;

import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class AwsInterceptor implements Interceptor {
  @Nonnull
  private final AWS4Signer signer;
  
  @Nonnull
  private final String serviceName;

  private Context applicationContext;

  /**
   * The signer is fixed to one service and region for this interceptor's lifetime, so another
   * service or region needs its own instance.
   */
  public AwsInterceptor(Context context, @Nonnull String serviceName, @Nonnull String region) {
    this.applicationContext = context;
    this.serviceName = serviceName;
    this.signer = new AWS4Signer();
    this.signer.setServiceName(serviceName);
    this.signer.setRegionName(region);
  }
  
  public Response intercept(@Nonnull Interceptor.Chain chain) throws IOException {
    Request request = chain.request();
    request = sign(request);
    return chain.proceed(request);
  }
  
  @Nonnull
  private Request sign(@Nonnull Request request) throws IOException {
    try {
      Emb3DAuthController emb3dAuthController = Emb3DAuthController.getInstance(this.applicationContext);
      AWSCredentialsProvider credentialsProvider = emb3dAuthController.getCredentialsProvider();
      if (credentialsProvider == null)
        return request; 
      Request.Builder builder = request.newBuilder();
      DefaultRequest<Object> awsRequest = new DefaultRequest<>(this.serviceName);
      // The endpoint is set first because it may add a trailing slash; query parameters are then
      // read from that same URL, so the signed request matches the one sent.
      HttpUrl httpUrl = setEndpoint(builder, awsRequest, request.url());
      setQueryParams(awsRequest, httpUrl);
      setHttpMethod(awsRequest, request.method());
      setBody(awsRequest, request.body());
      this.signer.sign(awsRequest, credentialsProvider.getCredentials());
      applyAwsHeaders(builder, awsRequest.getHeaders());
      return builder.build();
    } catch (Exception exception) {
      // Signing failed: send the request unsigned.
      return request;
    }
  }
  
  @Nonnull
  private HttpUrl setEndpoint(@Nonnull Request.Builder builder, @Nonnull DefaultRequest<?> awsRequest, @Nonnull HttpUrl url) {
    url = ensureTrailingSlash(builder, url);
    awsRequest.setEndpoint(url.uri());
    return url;
  }
  
  private void setQueryParams(@Nonnull DefaultRequest<?> awsRequest, @Nonnull HttpUrl url) {
    for (String name : url.queryParameterNames())
      awsRequest.addParameter(name, url.queryParameter(name)); 
  }
  
  private void setHttpMethod(@Nonnull DefaultRequest<?> awsRequest, @Nonnull String method) {
    // An unrecognised method name makes valueOf throw, which lands in the catch and sends the
    // request unsigned.
    awsRequest.setHttpMethod(HttpMethodName.valueOf(method));
  }
  
  private void setBody(@Nonnull DefaultRequest<?> awsRequest, @Nullable RequestBody body) throws IOException {
    if (body == null)
      return; 
    Buffer buffer = new Buffer();
    // The whole body is read into memory so the signer can hash the payload.
    body.writeTo(buffer);
    awsRequest.setContent(new ByteArrayInputStream(buffer.readByteArray()));
    awsRequest.addHeader("Content-Length", String.valueOf(body.contentLength()));
    buffer.close();
  }
  
  private void applyAwsHeaders(@Nonnull Request.Builder builder, @Nonnull Map<String, String> headers) {
    for (Map.Entry<String, String> entry : headers.entrySet())
      builder.header(entry.getKey(), entry.getValue()); 
  }
  
  @Nonnull
  private HttpUrl ensureTrailingSlash(@Nonnull Request.Builder builder, @Nonnull HttpUrl url) {
    List<String> list = url.pathSegments();
    if (!list.get(url.pathSize() - 1).isEmpty()) {
      url = url.newBuilder().addPathSegment("").build();
      builder.url(url);
    } 
    return url;
  }
}
