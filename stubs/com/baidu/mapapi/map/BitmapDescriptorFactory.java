/* Stand-in for the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map), which is not on Maven Central. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
