/*
 * Stand-in for the payment SDK's helpers (not served): the cancelled response and its error result.
 */
package com.cashfree.pg.core.api.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CFUtil {

    public static JSONObject getCancelledResponse() {
        JSONObject response = new JSONObject();
        try {
            response.put("status", "FAILED");
            response.put("code", "action_cancelled");
            response.put("message", "payment has been cancelled");
        } catch (JSONException ignored) {
        }
        return response;
    }

    public static CFErrorResponse getResponseFromError(JSONObject error) {
        return new CFErrorResponse(error.optString("status"), error.optString("code"), error.optString("message"));
    }
}
