// Plain stand-in for the Baidu map SDK (no real SDK here): a map centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** Parts left unset keep the map's current values when the status is applied. */
	public static class Builder {
		private LatLng mTarget;
		private float mZoom = Float.NaN;

		public Builder target(LatLng target) {
			mTarget = target;
			return this;
		}

		public Builder zoom(float zoom) {
			mZoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(mTarget, mZoom);
		}
	}
}
