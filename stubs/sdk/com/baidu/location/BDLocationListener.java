// Plain stand-in for the Baidu location SDK (no real SDK here): the callback a LocationClient hands its fixes to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
