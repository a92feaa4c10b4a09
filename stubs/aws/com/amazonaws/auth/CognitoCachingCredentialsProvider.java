// Stand-in for the AWS SDK's Cognito identity pool credentials provider (the SDK can't run here,
// and the real one always calls Amazon's hosts): the identity and its credentials are derived from
// the login (provider key and token) last given with setLogins, so they stand for whoever that
// token belongs to. Without a login there is no identity: unauthenticated access is refused.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {

    private final String region;

    private final Map<String, String> logins = new HashMap<>();

    public CognitoCachingCredentialsProvider(Context context, AWSConfiguration awsConfiguration) {
        JSONObject identityPool = awsConfiguration.optJsonObject("CredentialsProvider")
            .optJSONObject("CognitoIdentity").optJSONObject("Default");
        region = identityPool.optString("Region");
    }

    public synchronized void setLogins(Map<String, String> logins) {
        this.logins.clear();
        this.logins.putAll(logins);
    }

    /**
     * Forgets the logins, so no credentials are given until the next setLogins.
     */
    public synchronized void clear() {
        logins.clear();
    }

    /**
     * The region followed by a name-based UUID of the login's provider key and token.
     */
    public synchronized String getIdentityId() {
        return region + ":" + nameUuid(loginSeed());
    }

    @Override
    public synchronized AWSCredentials getCredentials() {
        String seed = loginSeed();
        final String accessKeyId = region + ":" + nameUuid(seed);
        final String secretKey = nameUuid("secret\n" + seed);

        return new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return accessKeyId;
            }

            @Override
            public String getAWSSecretKey() {
                return secretKey;
            }
        };
    }

    private String loginSeed() {
        if (logins.isEmpty()) {
            throw new NotAuthorizedException(
                "Unauthenticated access is not supported for this identity pool.");
        }
        Map.Entry<String, String> login = logins.entrySet().iterator().next();
        return login.getKey() + "\n" + login.getValue();
    }

    private static String nameUuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
