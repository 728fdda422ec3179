// Plain stand-in for the Baidu map SDK (no real SDK here): what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay(BaiduMap map);
}
