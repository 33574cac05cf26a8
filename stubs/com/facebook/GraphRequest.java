/*
 * Stand-in for the Facebook SDK's graph request (a service, not rebuilt here): the /me request
 * answers, on the main thread, with the signed-in account's fields that it asks for among id and
 * name.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The /me request is answered on the main looper from the access token alone, and any field other
 * than id or name is dropped, whereas the Facebook SDK asks the Graph API.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private String fields = "id,name";

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        fields = parameters.getString("fields", fields);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    for (String field : fields.split(",")) {
                        if (field.equals("id")) {
                            me.put("id", accessToken.getUserId());
                        } else if (field.equals("name")) {
                            me.put("name", accessToken.name);
                        }
                    }
                } catch (JSONException ex) {
                    throw new FacebookException(ex.getMessage());
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
