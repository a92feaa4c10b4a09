// Stand-in for the AWS SDK (which can't run here): the app's settings for the AWS services, read
// from its res/raw/awsconfiguration.json.
package com.amazonaws.mobile.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AWSConfiguration {

    private static final String CONFIGURATION_NAME = "Default";

    private final JSONObject configuration;

    public AWSConfiguration(Context context) {
        int resourceId = context.getResources()
            .getIdentifier("awsconfiguration", "raw", context.getPackageName());

        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            configuration = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new RuntimeException("Failed to read awsconfiguration.json", e);
        }
    }

    /**
     * The section named key: its "Default" entry when it has one, else the section itself; null
     * when there is no such section.
     */
    public JSONObject optJsonObject(String key) {
        JSONObject section = configuration.optJSONObject(key);
        if (section != null && section.has(CONFIGURATION_NAME)) {
            return section.optJSONObject(CONFIGURATION_NAME);
        }
        return section;
    }
}
