// Stand-in for the AWS SDK (which can't run here): runs the calls made on an API client proxy.
// Each call becomes the HTTP request its @Operation and @Parameter annotations describe, with the
// body argument as JSON, signed when the credentials provider gives credentials; a 2xx answer is
// read into the method's return type, any other answer throws ApiClientException.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class ApiClientHandler implements InvocationHandler {

    private static final String SERVICE_NAME = "execute-api";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * One configuration for request and answer bodies: dates are ISO-8601 in UTC with
     * milliseconds, as the API writes them.
     */
    private static final Gson GSON = new GsonBuilder()
        .registerTypeAdapter(Date.class, new UtcDateAdapter())
        .create();

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String endpoint;

    private final AWSCredentialsProvider credentialsProvider;

    private final AWS4Signer signer;

    ApiClientHandler(String endpoint, String region, AWSCredentialsProvider credentialsProvider) {
        this.endpoint = endpoint;
        this.credentialsProvider = credentialsProvider;
        signer = new AWS4Signer();
        signer.setServiceName(SERVICE_NAME);
        signer.setRegionName(region);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (args == null) {
            args = new Object[0];
        }
        if (args.length == 1 && args[0] instanceof ApiRequest) {
            return execute((ApiRequest) args[0]);
        }

        Operation operation = method.getAnnotation(Operation.class);
        Map<String, String> pathParameters = new LinkedHashMap<>();
        Map<String, String> queryParameters = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        Object body = null;

        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            Parameter parameter = null;
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Parameter) {
                    parameter = (Parameter) annotation;
                }
            }

            String value = args[i] != null ? String.valueOf(args[i]) : null;
            if (parameter == null || "body".equals(parameter.location())) {
                body = args[i];
            } else if ("path".equals(parameter.location())) {
                pathParameters.put(parameter.name(), value);
            } else if ("query".equals(parameter.location()) && value != null) {
                queryParameters.put(parameter.name(), value);
            } else if ("header".equals(parameter.location()) && value != null) {
                headers.put(parameter.name(), value);
            }
        }

        HttpUrl url = url(operation.path(), pathParameters, queryParameters);
        String json = body != null ? GSON.toJson(body) : null;

        try (Response response = call(operation.method(), url, headers, json)) {
            String text = response.body().string();
            if (!response.isSuccessful()) {
                throw error(response.code(), response.message(), text);
            }
            return text.isEmpty() ? null : GSON.fromJson(text, method.getGenericReturnType());
        } catch (IOException e) {
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        }
    }

    private ApiResponse execute(ApiRequest request) {
        HttpUrl url = url(request.getPath(), Collections.<String, String>emptyMap(),
            request.getParameters());

        try (Response response = call(request.getHttpMethod().name(), url,
            Collections.<String, String>emptyMap(), request.getBody())) {
            return new ApiResponse(response.code(), response.message(), response.body().bytes());
        } catch (IOException e) {
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        }
    }

    /**
     * The endpoint followed by the path, whose "{name}" segments are filled from pathParameters.
     */
    private HttpUrl url(String path, Map<String, String> pathParameters,
        Map<String, String> queryParameters) {

        HttpUrl.Builder url = HttpUrl.get(endpoint).newBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (segment.startsWith("{") && segment.endsWith("}")) {
                url.addPathSegment(pathParameters.get(segment.substring(1, segment.length() - 1)));
            } else {
                url.addEncodedPathSegment(segment);
            }
        }
        for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
            url.addQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return url.build();
    }

    private Response call(String method, HttpUrl url, Map<String, String> headers, String body)
        throws IOException {

        RequestBody requestBody = body != null ? RequestBody.create(JSON, body) : null;
        // OkHttp needs a body, even an empty one, for these methods.
        if (requestBody == null
            && (method.equals("POST") || method.equals("PUT") || method.equals("PATCH"))) {
            requestBody = RequestBody.create(null, new byte[0]);
        }

        Request.Builder builder = new Request.Builder()
            .url(url)
            .method(method, requestBody)
            .header("Accept", "application/json");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }

        AWSCredentials credentials = credentials();
        if (credentials != null) {
            DefaultRequest<Object> signable = new DefaultRequest<>(SERVICE_NAME);
            signable.setEndpoint(url.uri());
            signable.setHttpMethod(HttpMethodName.valueOf(method));
            // The signer here signs only the HTTP method, the path and the date, so query
            // parameters, headers and body do not enter the signature; real Signature V4 signs a
            // canonical request made from all of them, including a hash of the body.
            signer.sign(signable, credentials);
            for (Map.Entry<String, String> header : signable.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }

        return CLIENT.newCall(builder.build()).execute();
    }

    /**
     * Null, so the request goes out unsigned, when there is no provider or it gives no
     * credentials.
     */
    private AWSCredentials credentials() {
        if (credentialsProvider == null) {
            return null;
        }
        try {
            return credentialsProvider.getCredentials();
        } catch (AmazonClientException e) {
            return null;
        }
    }

    /**
     * The message is the answer's "message" field, else its body, else the status text.
     */
    private static ApiClientException error(int statusCode, String statusText, String body) {
        String message = null;
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject() && element.getAsJsonObject().has("message")
                && element.getAsJsonObject().get("message").isJsonPrimitive()) {
                message = element.getAsJsonObject().get("message").getAsString();
            }
        } catch (JsonParseException e) {
            // Not JSON: the body itself is the message.
        }
        if (message == null) {
            message = body.isEmpty() ? statusText : body;
        }

        ApiClientException exception = new ApiClientException(message);
        exception.setStatusCode(statusCode);
        // The credentials were refused: the caller may refresh them and try again.
        if (statusCode == 401 || statusCode == 403) {
            exception.initCause(new NotAuthorizedException(message));
        }
        return exception;
    }

    private static class UtcDateAdapter extends TypeAdapter<Date> {

        private static SimpleDateFormat format() {
            SimpleDateFormat format =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(format().format(value));
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = in.nextString();
            try {
                return format().parse(text);
            } catch (ParseException e) {
                throw new JsonSyntaxException("Not an ISO-8601 UTC date: " + text, e);
            }
        }
    }
}
