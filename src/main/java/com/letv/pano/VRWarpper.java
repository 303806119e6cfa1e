/*
 * Java front for the native panorama renderer: after the two libraries are loaded, createRender
 * yields a handle and every other method passes that handle to its matching native call. The
 * handle is 0 before createRender and after destoryRender. VRView calls initializeGL, getTexture,
 * drawFrame and the texture updates on the GL thread, and creation, destruction and settings from
 * its own thread.
 */
package com.letv.pano;

import android.content.Context;

class VRWarpper {

    static {
        System.loadLibrary("gvr");
        System.loadLibrary("lePano_jni");
    }

    /**
     * Opaque address of the native renderer, kept here so callers never pass it themselves.
     */
    private long render;

    /**
     * The handle is stored and also returned, so a caller may keep it though VRView does not.
     */
    public long createRender(ClassLoader classLoader, android.content.Context context, long nativeGvrContext) {
        this.render = nativeCreateRenderer(classLoader, context, nativeGvrContext);
        return this.render;
    }

    /**
     * The handle is cleared here, so a later call passes 0, never the address of a released renderer.
     */
    public void destoryRender() {
        nativeDestroyRenderer(render);
        render = 0;
    }

    public void initializeGL() {
        nativeInitializeGl(render);
    }

    /**
     * Draws one frame with whatever texture was last updated and returns the native result
     * unchanged.
     */
    public long drawFrame() {
        return nativeDrawFrame(render);
    }

    public void onTriggerEvent() {
        nativeOnTriggerEvent(render);
    }

    public void onPause() {
        nativeOnPause(render);
    }

    public void onResume() {
        nativeOnResume(render);
    }

    /**
     * Returns the id of the texture the native side draws from; VRView treats a negative id as
     * failure and makes no SurfaceTexture.
     */
    public int getTexture() {
        return nativeGetTexture(render);
    }

    /**
     * Angles are passed through unchanged; VRView sends only the change since the last frame.
     */
    public void setTouchYawRadian(float angleH, float angleV) {
        nativeSetTouchYawRadian(render, angleH, angleV);
    }

    public void resetTouchYawRadian() {
        nativeResetTouchYawRadian(render);
    }

    //update texture from yuv byte pointer
    public int updateTextureFromPointer(long pointer, int width, int height) {
        // Returns the native status code, which VRView ignores.
        return nativeUpdateTextureFromPointer(render, pointer, width, height);
    }

    //set video frame format, soft means stream's format, hard means surfacetexture's format
    public int setFrameFormat(int format) {
        return nativeSetFrameFormat(render, format);
    }

    public void setStereoModeEnabled(boolean enabled) {
        nativeSetStereoModeEnabled(render, enabled);
    }


    /**
     * @param pointer
     * @param srcWidth
     * @param srcHeight
     * @param dstWidth
     * @param dstHeight
     * @param format
     */
    public void pointerToTexture(long pointer, int srcWidth, int srcHeight, int dstWidth, int dstHeight, int format) {
        // The six values are passed in order to the native call, whose third to sixth parameters
        // are named width, height, xoffset and yoffset.
        nativePointerToTexture(render, pointer, srcWidth, srcHeight, dstWidth, dstHeight, format);
    }


    public void setHeadTransformOn(boolean on){
        nativeSetHeadTransformOn(render,on);
    }
    private native void nativeOnPause(long renderer);

    private native void nativeInitializeGl(long renderer);

    private native long nativeDrawFrame(long renderer);

    private native void nativeSetTouchYawRadian(long renderer,
                                                float x,
                                                float y);

    private native void nativeOnTriggerEvent(long renderer);

    private native void nativeOnResume(long renderer);

    private native long nativeCreateRenderer(ClassLoader clazzLoader,
                                             Context context,
                                             long nativeGvrContext);

    private native void nativeDestroyRenderer(long renderer);

    private native int nativeGetTexture(long renderer);

    private native void nativeResetTouchYawRadian(long renderer);

    private native int nativeUpdateTextureFromPointer(long renderer, long pointer,int width, int height);

    private native int nativeSetFrameFormat(long renderer, int format);

    private native void nativeSetStereoModeEnabled(long renderer, boolean enabled);

    private native void nativePointerToTexture(long renderer, long pointer, int width, int height, int xoffset, int yoffset, int format);

    private native void nativeSetHeadTransformOn(long renderer,boolean on);

}
