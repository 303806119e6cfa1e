/*
 * Shows panoramic video in a GL surface by driving a native renderer through VRWarpper, and turns
 * touch drags into view rotation. init builds the native renderer and registers this view as its
 * own renderer; the GL thread then calls onSurfaceCreated, which sets up GL and a SurfaceTexture,
 * and onDrawFrame, which uploads the newest frame and draws. Frames come either from that
 * SurfaceTexture (format 0) or from a native YUV pointer set with setYUVData (format 1). Drag
 * angles and settings are written from the UI thread and read on the GL thread, and isNativeCreate
 * keeps native calls away until GL setup has run.
 */
package com.letv.pano;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.letv.pano.util.FPSHelper;
import com.letv.pano.vrlib.gesture.IAdvanceGestureListener;
import com.letv.pano.vrlib.gesture.IGestureListener;
import com.letv.pano.vrlib.gesture.LeTouchHelper;
import com.letv.pano.vrlib.sensor.SensorDirection;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as both the GLSurfaceView and its Renderer, so all three GL callbacks run on the view's own
 * GL thread.
 */
class VRView extends GLSurfaceView
        implements GLSurfaceView.Renderer, IVRcontrol {
    private static final String TAG = "VRView";
    public static final int CONTROLL_MODE_MOTION = 1;
    public static final int CONTROLL_MODE_TOUCH = 2;
    public static final int CONTROLL_MODE_MOTION_WITH_TOUCH = 3;
    private VRWarpper mVR;
    private volatile SurfaceTexture mSurfaceTexture;
    /**
     * 0 takes frames from the SurfaceTexture, 1 from the YUV pointer; any other value makes
     * onDrawFrame draw nothing.
     */
    private int displayFormat = 0;
    private boolean stereoModeEnabled = false;
    private SensorDirection sensorDirection;
    private LeTouchHelper touchHelper;
    /**
     * Set only at the end of initGL and cleared in init and onDestory; every native call from the
     * UI thread checks it first.
     */
    private final AtomicBoolean isNativeCreate = new AtomicBoolean(false);
    private volatile IPanoListener panoListener;
    private Handler handler;
    private Toast toast;
    private int width;
    private int height;
    /**
     * Dividing drags by screen density makes the same finger distance give the same rotation on
     * any screen.
     */
    private final float sDensity = Resources.getSystem().getDisplayMetrics().density;
    private final float sDamping = 0.0018f;
    /**
     * Rotation piled up from drags since the last frame, guarded by this view's lock and cleared
     * on each frame.
     */
    private float angleX;
    private float angleY;
    private int controllMode = CONTROLL_MODE_TOUCH;
    private long nativeGvrContext;
    /**
     * Native address of the current YUV frame; 0 means no frame, and onDrawFrame then draws
     * nothing in format 1.
     */
    private long yuvData = 0;
    private FPSHelper fpsHelper = new FPSHelper(30);

    public VRView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VRView(Context context) {
        super(context);
    }


    /**
     * The message text reports the display format, msg.obj and LvrView.cmffps, and the previous
     * toast is cancelled so messages replace each other.
     */
    private void createHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (toast != null) {
                    toast.cancel();
                }
                StringBuilder sb = new StringBuilder();
                sb.append("format:");
                String formatDes = "auto";
                if (displayFormat == 1) {
                    formatDes = "soft";
                } else if (displayFormat == 0) {
                    formatDes = "hard";
                }
                sb.append(formatDes);
                sb.append(" vr:");
                sb.append(msg.obj);
                sb.append(" cmf:");
                sb.append(LvrView.cmffps);
                toast = Toast.makeText(getContext().getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT);
                toast.show();
            }
        };
    }


    /**
     * Order matters: the GVR handle is stored before createNative uses it, the native renderer
     * exists before setRenderer starts the GL thread that calls initGL, the EGL settings must come
     * before setRenderer, and setupTouch builds sensorDirection before it is resumed. A preserved
     * EGL context lets GL objects outlive onPause.
     */
    public void init(long nativeGvrContext) {

        this.nativeGvrContext = nativeGvrContext;

        isNativeCreate.set(false);
        createHandler();
        mVR = new VRWarpper();
        createNative();
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 0, 0, 0);
        setPreserveEGLContextOnPause(true);
        setRenderer(this);
        setupTouch();

        sensorDirection.onResume();
    }


    /**
     * Runs on the calling thread and only builds the renderer and stores the current format and
     * stereo flag; GL work waits for initGL.
     */
    private void createNative() {
        mVR.createRender(getClass().getClassLoader(),
                getContext(),
                this.nativeGvrContext);
        mVR.setFrameFormat(this.displayFormat);
        mVR.setStereoModeEnabled(this.stereoModeEnabled);
    }

    /**
     * Called on the GL thread once the surface exists. Format and stereo are sent again because
     * either may have changed since createNative. If the texture id is negative, the flag still
     * reads true but no SurfaceTexture is made, so format 0 then draws nothing.
     */
    private void initGL() {
        mVR.initializeGL();
        mVR.setFrameFormat(this.displayFormat);
        mVR.setStereoModeEnabled(this.stereoModeEnabled);
        isNativeCreate.set(true);

        if (this.displayFormat == 0) {
            int textureId = mVR.getTexture();
            if (textureId < 0) {
                Log.e("get texture", "error");
                return;
            }
            // A surface created again (the view attached anew) replaces the one made before.
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
            }
            mSurfaceTexture = new SurfaceTexture(textureId);
            // The listener does nothing because the view renders continuously and each frame calls
            // updateTexImage itself.
            mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                }
            });
            // A listener registered after this point gets the surface in registerPanolistener.
            IPanoListener l = panoListener;
            if (l != null) {
                l.setSurface(new Surface(mSurfaceTexture));
            }
        }
    }

    /**
     * A tap goes to the pano listener, and a drag is turned into pending yaw angles through
     * sensorDirection, which maps dx and dy by the device's orientation.
     */
    private void setupTouch() {
        sensorDirection = new SensorDirection(getContext());
        touchHelper = new LeTouchHelper(getContext());
        touchHelper.setGestureListener(new IGestureListener() {
            @Override
            public void onClick(MotionEvent event) {
                if (panoListener != null) {
                    panoListener.onSingleTapUp(event);
                }
            }
        });
        touchHelper.setAdvanceGestureListener(new IAdvanceGestureListener() {
            @Override
            public void onDrag(float dx, float dy) {
                // Drags are ignored in motion-only mode and in stereo, which relies on head tracking.
                if ((controllMode == CONTROLL_MODE_TOUCH || controllMode == CONTROLL_MODE_MOTION_WITH_TOUCH)
                        && !stereoModeEnabled) {
                    // Each drag adds to the pending angles, so all drags between two frames count;
                    // the GL thread takes and clears them under the same lock.
                    synchronized (VRView.this) {
                        // Example: a distance of 100 pixels at density 2.0 adds 100 / 2 * 0.0018 =
                        // 0.09.
                        angleX += sensorDirection.getDistanceXByDirection(dx, dy) / sDensity * sDamping;
                        angleY += sensorDirection.getDistanceYByDirection(dx, dy) / sDensity * sDamping;
                    }
                }
            }

            @Override
            public void onPinch(float scaleFactor) {

            }
        });
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        Log.i(TAG, "surface created");
        initGL();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    /**
     * Logs the rate once every 30 frames, the interval given to fpsHelper, since testFPS returns a
     * negative value in between.
     */
    private void countDebug() {
        //for check fps
        float fps = fpsHelper.testFPS();
        if (fps > 0) Log.i(TAG, "onDrawFrame fps = " + fps);
        //--end for check fps
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (isNativeCreate.get()) { //for avoiding crash with null pointer error.
            // The pending angles go to native and reset to zero together under the lock, so a drag
            // landing mid-frame is counted once, in this frame or the next.
            if ((controllMode == VRView.CONTROLL_MODE_TOUCH
                    || controllMode == VRView.CONTROLL_MODE_MOTION_WITH_TOUCH)
                    && !stereoModeEnabled) {
                synchronized (this) {
                    mVR.setTouchYawRadian(angleX, angleY);
                    angleX = 0;
                    angleY = 0;
                }
            }

            if (this.displayFormat == 0 && mSurfaceTexture != null) {
                // updateTexImage latches the newest decoded frame into the texture, so it must
                // come before drawFrame or the previous frame would be drawn.
                mSurfaceTexture.updateTexImage();
                //update texture from surfacetexture
                mVR.drawFrame();
            } else if (this.displayFormat == 1 && yuvData != 0) {
                //update texture from yuv byte pointer
                mVR.updateTextureFromPointer(yuvData, width, height);
                mVR.drawFrame();
            }

        }
    }

    @Override
    public void registerPanolistener(IPanoListener l) {
        // Each call wraps a fresh Surface around the same SurfaceTexture.
        this.panoListener = l;
        // A surface made before the listener came is handed over now.
        SurfaceTexture st = mSurfaceTexture;
        if (l != null && st != null) {
            l.setSurface(new Surface(st));
        }
    }

    @Override
    public void setFormat(int format) {
        // Before GL setup the value is only stored; initGL applies it later.
        this.displayFormat = format;
        if (isNativeCreate.get()) {
            mVR.setFrameFormat(this.displayFormat);
        }
    }

    @Override
    public int switchDisplayMode(int mode) {
        // 102 turns stereo on and any other positive mode turns it off; 0 or less only reports the
        // state. On entering stereo the native touch yaw is reset, so drag rotation does not carry
        // over into head-tracked viewing. Example: 101 gives mono and returns 101.
        if (mode > 0) {
            stereoModeEnabled = (mode == 102);
            if (isNativeCreate.get()) {
                mVR.setStereoModeEnabled(stereoModeEnabled);
                if (stereoModeEnabled) {
                    mVR.resetTouchYawRadian();
                }
            }
        }
        return stereoModeEnabled ? 102 : 101;
    }

    public boolean getStereoModeEnable() {
        return stereoModeEnabled;
    }

    @Override
    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the GLSurfaceView resumes, on the calling thread.
        mVR.onResume();

    }


    @Override
    public void onPause() {
        // The native pause is queued to the GL thread that owns the renderer, and is queued before
        // the view's own pause.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mVR.onPause();

            }
        });
        super.onPause();
    }

    /**
     * 反初始化. Frames stop reaching the native renderer before it is released.
     */
    public void onDestory() {
        isNativeCreate.set(false);
        sensorDirection.destory();
        mVR.destoryRender();
    }


    @Override
    public void setYUVData(long data) {
        yuvData = data;
    }

    @Override
    public int switchControllMode(int mode) {
        // A mode of 0 or less leaves the mode unchanged, so the call only reads it back.
        if (mode > 0) {
            controllMode = mode;
        }
        return controllMode;
    }

    public int getControllMode() {
        return controllMode;
    }

    @Override
    public boolean onPanoTouch(View v, MotionEvent event) {
        // The return value tells the caller whether the helper consumed the event.
        return touchHelper.handleTouchEvent(event);
    }

    public void setHeadTransformOn(boolean headTransformOn) {
        mVR.setHeadTransformOn(headTransformOn);
    }

}
