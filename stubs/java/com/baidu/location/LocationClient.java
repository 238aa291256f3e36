// Stand-in for the Baidu location SDK's LocationClient (the device): start() delivers one fix on
// the main thread, at the JVM system property "device.location" ("lat,lng", default below), with
// the address of the nearest place of the map server stand-in; after stop() no fix is delivered.
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.MapServer;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEVICE_LOCATION = "device.location";
    private static final String DEFAULT_LOCATION = "39.9087,116.3975";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        String[] at = System.getProperty(DEVICE_LOCATION, DEFAULT_LOCATION).split(",");
        LatLng point = new LatLng(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
        final BDLocation fix = new BDLocation(point.latitude, point.longitude, 30f,
                MapServer.nearest(point).address);
        MapServer.post(() -> {
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                if (!started) {
                    return;
                }
                l.onReceiveLocation(fix);
            }
        });
    }

    public void stop() {
        started = false;
    }
}
