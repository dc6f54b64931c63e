// Replacement for Baidu LocSDK's LocationClientOption (stubs/): the options LocationUtils sets; the device stand-in needs none of them.
package com.baidu.location;

/**
 * Every setter is ignored here; in LocSDK they set how, and how often, LocationClient locates.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setProdName(String prodName) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
