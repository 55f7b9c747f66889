/*
 * Stand-in for the Google Maps v1 add-on, a map renderer that no registry serves. It draws no
 * map: a plain surface that keeps its centre, zoom and overlays; a click taps the point at its
 * centre.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(200, 220, 190));
	}

	/**
	 * Ignored here; in Maps, true shows zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setStreetView(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public boolean performClick() {
		super.performClick();
		for (Overlay overlay : overlays) {
			if (overlay.onTap(controller.center)) {
				return true;
			}
		}
		return false;
	}
}
