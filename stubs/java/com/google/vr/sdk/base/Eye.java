/** Stand-in for the Google VR SDK class Eye (not served by any registry): only the members this app calls. */
package com.google.vr.sdk.base;

import android.opengl.Matrix;

/** No head tracking or lens data here: an identity eye view and a 90-degree square perspective. */
public class Eye {

    private final int type;
    private final float[] eyeView = new float[16];
    private final float[] perspective = new float[16];

    public Eye(int type) {
        this.type = type;
        Matrix.setIdentityM(eyeView, 0);
    }

    public int getType() {
        return type;
    }

    public float[] getEyeView() {
        return eyeView;
    }

    public float[] getPerspective(float zNear, float zFar) {
        Matrix.perspectiveM(perspective, 0, 90f, 1f, zNear, zFar);
        return perspective;
    }

    public abstract static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }
}
