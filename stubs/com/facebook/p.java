/*
 * Stand-in for the Facebook SDK's graph request (a service, not rebuilt here), under the name the code
 * uses: the /me request answers, on the main thread, with the signed-in account's fields that it asks
 * for among id and name.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class p {

    public interface c {
        void a(JSONObject object, s response);
    }

    private final a_2 accessToken;
    private final c callback;
    private String fields = "id,name";

    private p(a_2 accessToken, c callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static p a(a_2 accessToken, c callback) {
        return new p(accessToken, callback);
    }

    public void a(Bundle parameters) {
        fields = parameters.getString("fields", fields);
    }

    public void j() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    for (String field : fields.split(",")) {
                        if (field.equals("id")) {
                            me.put("id", accessToken.l());
                        } else if (field.equals("name")) {
                            me.put("name", accessToken.name);
                        }
                    }
                } catch (JSONException ex) {
                    throw new i(ex.getMessage());
                }
                callback.a(me, new s());
            }
        });
    }
}
