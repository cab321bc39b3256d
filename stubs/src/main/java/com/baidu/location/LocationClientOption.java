/* Stand-in for Baidu's location SDK: the settings of a LocationClient. */
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    /**
     * Only openGps is read by this stub's client, so scan span, coordinate type and address type
     * change no fix here, unlike the SDK.
     */
    private String coorType = "gcj02";
    private int scanSpan;
    private String addrType = "";

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public String getAddrType() {
        return addrType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
