// Stand-in for the location SDK: one reported position.
package com.baidu.location;

/**
 * Reported position whose six values are set once by the constructor and are only read back
 * through getters.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String coorType;
    private final int locType;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, float radius, String coorType, int locType, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.coorType = coorType;
        this.locType = locType;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
