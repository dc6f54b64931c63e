// Replacement for Baidu LocSDK's BDLocationListener (stubs/): receives the location (or null) from LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
