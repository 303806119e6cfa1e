package com.letv.pano;

import android.content.Context;
import android.widget.FrameLayout;

/** Public host of the package's panorama view (VRView): lays it out full size and starts its renderer. */
public class LvrView extends FrameLayout {

    /** Frame rate the CMF player reports; VRView's debug toast shows it. */
    public static volatile float cmffps;
    /**
     * Kept as its own type for init and onDestory, which IVRcontrol does not declare.
     */
    private final VRView vrView;
    /** The hosted view, for subclasses to drive. */
    protected final IVRcontrol vr;

    /**
     * The constructor only adds the view; init() must still run before the surface exists.
     */
    public LvrView(Context context) {
        super(context);
        vrView = new VRView(context);
        // The same object as vrView, seen through the interface.
        vr = vrView;
        addView(vrView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts the renderer, sensors and touch handling; call once, before the view's surface exists (at the
     * latest in the same main-thread turn that attaches it). Touches need it to have run.
     */
    public void init() {
        // The GVR context comes from a GvrLayout, which is not here (only GVR's Eye is stood in): none (0).
        vrView.init(0);
    }

    /** Unregisters the sensor listener and releases the renderer; after init. */
    public void onDestroy() {
        // Only valid after init().
        vrView.onDestory();
    }
}
