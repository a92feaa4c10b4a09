// Stand-in for the Facebook SDK (which can't run here): the answer to a Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * The answer's object; null when the request failed.
     */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
