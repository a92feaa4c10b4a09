// Stand-in for the AWS SDK's Signature V4 signer (the SDK can't run here): a plain signer that adds
// an "X-Amz-Date" header and an "Authorization" header naming the credentials' access key id,
// with an HMAC-SHA256 of the method, the path and the date under the secret key.
package com.amazonaws.auth;

import com.amazonaws.DefaultRequest;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AWS4Signer {

    private String serviceName;

    private String regionName;

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void sign(DefaultRequest<?> request, AWSCredentials credentials) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String amzDate = format.format(new Date());
        String dateStamp = amzDate.substring(0, 8);

        String path = request.getEndpoint() != null ? request.getEndpoint().getRawPath() : null;
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        String stringToSign = request.getHttpMethod() + "\n" + path + "\n" + amzDate;

        request.addHeader("X-Amz-Date", amzDate);
        request.addHeader("Authorization", "AWS4-HMAC-SHA256 Credential="
            + credentials.getAWSAccessKeyId() + "/" + dateStamp + "/" + regionName + "/"
            + serviceName + "/aws4_request, SignedHeaders=host;x-amz-date, Signature="
            + hmacSha256Hex(credentials.getAWSSecretKey(), stringToSign));
    }

    private static String hmacSha256Hex(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
