/* Stand-in for the Baidu navigation SDK's BNaviPoint (com.baidu.navisdk), which is not on Maven Central: a named point of a route. */
package com.baidu.navisdk;

public class BNaviPoint {
    public enum CoordinateType { BD09_MC, BD09LL }

    final double longitude;
    final double latitude;
    final String name;

    public BNaviPoint(double longitude, double latitude, String name, CoordinateType type) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + " (" + latitude + ", " + longitude + ")";
    }
}
