// Plain stand-in for the Baidu map SDK (no real SDK here): only the type is named by the code.
package com.baidu.mapapi.search.poi;

public class PoiSearch {
}
