/*
 * Stand-in for the Facebook SDK's callback manager, under the name the code uses: it hands each
 * activity result to what was registered on it for that request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class e {

    /** What a login or share registers for the result of its screen. */
    public interface b {
        void a(int resultCode, Intent data);
    }

    private final Map<Integer, b> callbacks = new HashMap<Integer, b>();

    public void a(int requestCode, b callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        b callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.a(resultCode, data);
        return true;
    }

    public static class a_2 {
        public static e a() {
            return new e();
        }
    }
}
