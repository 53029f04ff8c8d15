// Stand-in for the location SDK's client: on start() it reports, on the main thread, the position
// given by the system properties "location.latitude", "location.longitude" and "location.address",
// once per start(); with no latitude/longitude set it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    // Loc type of a good network fix.
    private static final int TYPE_NETWORK_LOCATION = 161;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final Runnable report = this::report;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    private void report() {
        String latitude = System.getProperty("location.latitude");
        String longitude = System.getProperty("location.longitude");
        if (latitude == null || longitude == null) {
            return;
        }
        BDLocation location = new BDLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 0f,
                option.coorType, TYPE_NETWORK_LOCATION, System.getProperty("location.address"));
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
