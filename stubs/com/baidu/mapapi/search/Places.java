/*
 * Part of the stand-in for the Baidu search SDK (com.baidu.mapapi.search), which is not on Maven
 * Central: the small place file places.json beside it, searched by keyword, nearest first.
 */
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

public class Places {
    /** A place of the file: its name, address, city, kind and point. */
    public static class Place {
        public String name;
        public String address;
        public String city;
        public String kind;
        public LatLng location;
    }

    private static List<Place> places;

    /** The places whose name (or kind) holds the keyword (prefix: starts with it), within radius metres of near (0: anywhere), nearest first. */
    public static synchronized List<Place> find(String keyword, boolean prefix, final LatLng near, int radius) {
        List<Place> found = new ArrayList<Place>();
        for (Place place : all()) {
            boolean match = prefix ? place.name.startsWith(keyword)
                    : place.name.contains(keyword) || place.kind.contains(keyword);
            if (match && (near == null || radius <= 0 || DistanceUtil.getDistance(near, place.location) <= radius)) {
                found.add(place);
            }
        }
        if (near != null) {
            Collections.sort(found, new Comparator<Place>() {
                public int compare(Place a, Place b) {
                    return Double.compare(DistanceUtil.getDistance(near, a.location), DistanceUtil.getDistance(near, b.location));
                }
            });
        }
        return found;
    }

    private static List<Place> all() {
        if (places == null) {
            places = new ArrayList<Place>();
            try (InputStream in = Places.class.getResourceAsStream("places.json")) {
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Place place = new Place();
                    place.name = o.getString("name");
                    place.address = o.getString("address");
                    place.city = o.getString("city");
                    place.kind = o.getString("kind");
                    place.location = new LatLng(o.getDouble("lat"), o.getDouble("lon"));
                    places.add(place);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return places;
    }
}
