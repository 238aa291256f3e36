// Stand-in for Baidu's map server (no Baidu class): the places of baidu/places.json on the class
// path, great-circle distances, and answers posted to the main thread.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the places once, on first use, under the class lock, and keeps them for every later call.
 * nearest() scans all of them by great-circle distance, and post() hands each answer to the main
 * looper.
 */
public final class MapServer {
    private static List<PoiInfo> places;

    public static synchronized List<PoiInfo> places() {
        if (places == null) {
            try (InputStream in = MapServer.class.getResourceAsStream("/baidu/places.json")) {
                JSONArray a = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                List<PoiInfo> list = new ArrayList<PoiInfo>();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    PoiInfo p = new PoiInfo();
                    p.name = o.getString("name");
                    p.address = o.getString("address");
                    p.city = p.address.substring(0, p.address.indexOf("市") + 1);
                    p.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                    list.add(p);
                }
                places = list;
            } catch (Exception e) {
                throw new IllegalStateException("baidu/places.json", e);
            }
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double dLa = la2 - la1, dLo = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static PoiInfo nearest(LatLng point) {
        PoiInfo best = null;
        for (PoiInfo p : places()) {
            if (best == null || distance(point, p.location) < distance(point, best.location)) {
                best = p;
            }
        }
        return best;
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
