/*
 * Converts a BD-09 point to WGS-84 in two stages. First the BD-09 shift is undone to get GCJ-02.
 * Then transformLat and transformLng compute the GCJ-02 offset relative to (105, 35), which is
 * scaled to degrees with the ellipsoid's radii of curvature and subtracted.
 */
package com.study.dian.util;

import com.baidu.mapapi.model.LatLng;

/**
 * Coordinate conversion: Baidu's BD-09 to GPS WGS-84, through China's GCJ-02.
 */
public class LatLonUtil {

	private static final double PI = Math.PI;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	// Krasovsky 1940 ellipsoid, on which GCJ-02 is defined.
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	/** The WGS-84 point of a BD-09 point. */
	public static LatLng baiduToGps(LatLng baidu) {
		// BD-09 -> GCJ-02
		double x = baidu.longitude - 0.0065;
		double y = baidu.latitude - 0.006;
		// Inverse of the BD-09 polar shift: radius and angle about the shifted origin are
		// corrected, then turned back into longitude and latitude.
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		double gcjLng = z * Math.cos(theta);
		double gcjLat = z * Math.sin(theta);

		// GCJ-02 -> WGS-84: the offset at the GCJ point taken back. The offset only applies in
		// China.
		if (gcjLng < 72.004 || gcjLng > 137.8347 || gcjLat < 0.8293 || gcjLat > 55.8271) {
			// Outside this box the GCJ-02 point is returned unchanged.
			return new LatLng(gcjLat, gcjLng);
		}
		double dLat = transformLat(gcjLng - 105.0, gcjLat - 35.0);
		double dLng = transformLng(gcjLng - 105.0, gcjLat - 35.0);
		double radLat = gcjLat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Offset lengths divided by the meridian radius of curvature give degrees of latitude; the
		// next line uses the prime vertical radius times cos(latitude) for longitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		// The offset is evaluated at the GCJ point, not at the unknown WGS point, in one step
		// without iteration.
		return new LatLng(gcjLat - dLat, gcjLng - dLng);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
