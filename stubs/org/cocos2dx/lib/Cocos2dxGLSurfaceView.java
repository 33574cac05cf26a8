/*
 * Stand-in for the cocos2d-x engine's GL view (the engine and its renderer are not rebuilt here): a
 * plain GLSurfaceView, which takes the EGL config itself, with the engine's multi-touch switch.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private boolean mMultipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setMultipleTouchEnabled(boolean multipleTouchEnabled) {
        mMultipleTouchEnabled = multipleTouchEnabled;
    }
}
