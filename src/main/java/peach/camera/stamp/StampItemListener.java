/*
 * Carries the controller and anchor for one TextBitmapRenderer marker; updateMarker creates one
 * per new marker.
 */
package peach.camera.stamp;

import render.TextBitmapRenderer;

public class StampItemListener implements TextBitmapRenderer.OverlayMarkerListener {
    public final StampAnchor anchor;
    public final StampController controller;

    public StampItemListener(StampController controller, StampAnchor anchor) {
        this.controller = controller;
        this.anchor = anchor;
    }

}
