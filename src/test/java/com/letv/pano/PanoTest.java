/*
 * Shadows replace the native VR wrapper and three GLES20 calls, and log what they receive into the
 * shared static calls list and mvp field. The tests drive the video player, BasePanoSurfaceView
 * and LeProgram directly, then compare the log. Because the log is static, setUp clears it before
 * each test, and the tests clear it again before each step they check. The player test covers
 * touch, motion and stereo modes and teardown; the second covers settings made before init; the
 * third checks the per-eye draw calls and matrices.
 */
package com.letv.pano;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.google.vr.sdk.base.Eye;
import com.lecloud.sdk.pano.base.BasePanoSurfaceView;
import com.lecloud.skin.vod.view.TrialVodVideoView;
import com.letv.pano.vrlib.LeProgram;
import com.letv.pano.vrlib.sensor.SensorDirection;
import com.welnetro.baikejiemi.support.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowSensor;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panorama view in the player, and the sphere renderer; Natives and GL record what reaches GL. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.letv.pano", shadows = {PanoTest.Natives.class, PanoTest.GL.class})
@DoNotInstrument
public class PanoTest {

    // Shared by both shadow classes and all tests; entries appear in call order, so the tests can
    // compare it against an exact list.
    static final List<String> calls = new ArrayList<>();
    // Holds a copy of the last matrix passed to glUniformMatrix4fv, cloned so that later writes to
    // the passed array do not change what the test reads.
    static float[] mvp;

    @DoNotInstrument
    @Implements(className = "com.letv.pano.VRWarpper", isInAndroidSdk = false)
    public static class Natives {
        @Implementation
        public long drawFrame() {
            calls.add("draw");
            return 0;
        }

        @Implementation
        public void setTouchYawRadian(float x, float y) {
            // Radians are scaled by 1000 and rounded so the log can be compared as exact text; for
            // example, -0.36 rad is logged as "yaw -360,0".
            calls.add("yaw " + Math.round(x * 1000) + "," + Math.round(y * 1000));
        }

        @Implementation
        public void resetTouchYawRadian() {
            calls.add("reset");
        }

        @Implementation
        public void setStereoModeEnabled(boolean on) {
            calls.add("stereo " + on);
        }
    }

    @DoNotInstrument
    @Implements(GLES20.class)
    public static class GL extends ShadowGLES20 {
        @Implementation
        protected static void glUniform1i(int location, int unit) {
            // Only the texture unit is logged, not the uniform location, so the tests check which
            // units the samplers read.
            calls.add("unit " + unit);
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean t, float[] m, int o) {
            mvp = m.clone();
        }

        @Implementation
        protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
            calls.add("elements " + count);
        }
    }

    @Before
    public void setUp() {
        Server.start();
        calls.clear();
    }

    /** Drags 100 px twice on the view, then draws a frame; returns what reached the renderer. */
    private static List<String> dragAndDraw(View v, GLSurfaceView.Renderer renderer) {
        // Touches happen at x = 300, 400, 500 and 500 (the min caps i at 2) and times 0, 10, 20
        // and 30 ms: two 100 px moves, then an up at the last point.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], 300 + 100 * Math.min(i, 2), 300, 0));
        }
        // The log is cleared after the touches, so only the single frame's calls remain; the
        // expected lists show the yaw reaches the renderer at draw time, not during the drag.
        calls.clear();
        renderer.onDrawFrame(null);
        return calls;
    }

    @Test
    public void playerPanoramaSwitchesModesTurnsByDragAndStopsWithThePlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is registered so the panorama has a sensor to listen to; the count of
        // SensorDirection listeners is checked before and after destroy.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        TrialVodVideoView player = new TrialVodVideoView(activity);
        activity.setContentView(player);
        Bundle source = new Bundle();
        source.putString("vuid", "vu_lithium01");
        source.putBoolean("pano", true);
        player.setDataSource(source);
        // In the view tree, the player's first child is the panorama view and the second is the
        // controls; the panorama view's own first child is the GL renderer.
        BasePanoSurfaceView pano = (BasePanoSurfaceView) player.getChildAt(0);
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) pano.getChildAt(0);
        // The renderer's surface callback is called by hand because nothing in the test runs a GL
        // thread.
        renderer.onSurfaceCreated(null, null);
        View controls = player.getChildAt(1);
        ArrayList<View> found = new ArrayList<>();
        // The mode button is found by its label for touch mode; the label switches to the motion
        // mode label after one click.
        controls.findViewsWithText(found, "触屏", View.FIND_VIEWS_WITH_TEXT);
        TextView modeButton = (TextView) found.get(0);
        // A tap hides the controls, as on a plain video.
        controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        controls.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Runs the work posted by the tap before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ((View) modeButton.getParent()).getVisibility());

        // Both drags before the frame count: 200 px (mdpi) * 0.0018 rad.
        assertEquals(Arrays.asList("yaw -360,0", "draw"), dragAndDraw(controls, renderer));
        // Motion control: drags do not turn it.
        modeButton.performClick();
        assertEquals("体感", modeButton.getText().toString());
        assertEquals(Arrays.asList("draw"), dragAndDraw(controls, renderer));
        modeButton.performClick();
        assertEquals("触屏", modeButton.getText().toString());
        // Stereo resets the touch yaw and ignores drags.
        calls.clear();
        // Per the comments beside these calls, 102 is the stereo mode and 101 is mono;
        // switchDisplayMode returns the mode it applied.
        assertEquals(102, pano.switchDisplayMode(102));
        assertEquals(Arrays.asList("stereo true", "reset"), calls);
        assertEquals(Arrays.asList("draw"), dragAndDraw(controls, renderer));
        // Back in mono, drags made in stereo do not count.
        assertEquals(101, pano.switchDisplayMode(101));
        // The expected -360 is the same as for the first mono drag, so nothing carries over from
        // the drags made in stereo.
        assertEquals(Arrays.asList("yaw -360,0", "draw"), dragAndDraw(controls, renderer));
        // Destroying the player stops the panorama: its sensor listener goes, and no frame reaches the renderer.
        assertEquals(1, shadowOf(sensors).getListeners().stream().filter(l -> l instanceof SensorDirection).count());
        player.onDestroy();
        // Cleared just before the manual frame, so the empty list shows onDrawFrame reached no
        // native draw after onDestroy.
        calls.clear();
        renderer.onDrawFrame(null);
        assertEquals(Arrays.asList(), calls);
        assertEquals(0, shadowOf(sensors).getListeners().stream().filter(l -> l instanceof SensorDirection).count());
    }

    @Test
    public void settingsBeforeInitAndListenerAfterSurfaceAreKept() {
        BasePanoSurfaceView pano = new BasePanoSurfaceView(RuntimeEnvironment.getApplication());
        // The mode is set before init, and init then passes it on, logging "stereo true" as its
        // only call.
        assertEquals(102, pano.switchDisplayMode(102));
        pano.init();
        assertEquals(Arrays.asList("stereo true"), calls);
        VRView vr = (VRView) pano.getChildAt(0);
        // The surface is created before any listener exists, and registerPanolistener still
        // delivers it; the surface is checked to come first in the list.
        vr.onSurfaceCreated(null, null);
        final List<Object> got = new ArrayList<>();
        pano.registerPanolistener(new IPanoListener() {
            @Override
            public void setSurface(Surface surface) {
                got.add(surface);
            }

            @Override
            public void onSingleTapUp(MotionEvent event) {
                got.add("tap");
            }
        });
        // A down and an up at the same point 50 ms apart are forwarded to the listener as a single
        // tap.
        pano.onPanoTouch(pano, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pano.onPanoTouch(pano, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0));
        assertTrue(got.get(0) instanceof Surface);
        assertEquals("tap", got.get(1));
    }

    @Test
    public void rendererDrawsTheSphereForEachEye() {
        LeProgram program = new LeProgram();
        // Set up twice, as after a lost GL context: the textures get new ids, not those of units 2, 3, 4.
        assertTrue(program.initGL() && program.initGL());
        // setFrameFormat returns 1 for YUV420 and -1 for an unknown format.
        assertEquals(1, program.setFrameFormat(LeProgram.TEXTURE_YUV420));
        assertEquals(-1, program.setFrameFormat(-1));
        program.setTouchYawRadian((float) Math.PI / 2);
        // This is the expected matrix for an eye with no touch yaw, using the same near and far
        // planes that drawFrame is expected to use.
        float[] plain = new Eye(1).getPerspective(0.00001f, 1.5f);
        float[][] eyes = new float[3][];
        for (int type = 0; type < 3; type++) {
            // Eye types 0, 1 and 2 are drawn in turn, and each matrix copy is kept, because mvp is
            // replaced on every draw.
            program.drawFrame(new Eye(type));
            eyes[type] = mvp;
        }
        // Each eye: the Y, U, V samplers read units 2, 3, 4, and the whole sphere is drawn.
        assertEquals(String.join(",", Collections.nCopies(3, "unit 2,unit 3,unit 4,elements 10800")),
                String.join(",", calls));
        // The touch yaw (here a quarter turn) turns the mono eye only.
        assertEquals(0, eyes[0][0], 1e-6);
        assertArrayEquals(plain, eyes[1], 1e-6f);
        assertArrayEquals(plain, eyes[2], 1e-6f);
        program.resetTouchYawRadian();
        program.drawFrame(new Eye(0));
        // After resetTouchYawRadian, eye 0 also draws with the plain matrix again.
        assertArrayEquals(plain, mvp, 1e-6f);
    }
}
