/*
 * Stand-in for the Facebook SDK's GraphResponse (sign-in service that can't be had here): the
 * answer of a stand-in GraphRequest.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + jsonObject + "}";
    }
}
