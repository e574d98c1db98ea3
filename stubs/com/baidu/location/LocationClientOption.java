/** Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location, not served by any registry): options of a LocationClient. */
package com.baidu.location;

/** Only isNeedAddress changes what this stand-in does; the other values are kept but not used. */
public class LocationClientOption {
    boolean needAddress;
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
