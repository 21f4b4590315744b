// Part of the AMap search stand-in (stubs/, see README): reads the place list it answers from,
// places.txt beside this file, a line a place with the fields at the indexes below.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
    public static final int TITLE = 0, ADDRESS = 1, PROVINCE = 2, CITY = 3, DISTRICT = 4, TOWNSHIP = 5,
            NEIGHBORHOOD = 6, BUILDING = 7, BUSINESS_AREA = 8, LAT = 9, LNG = 10;

    public static List<String[]> places() {
        List<String[]> places = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PlaceList.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    places.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return places;
    }
}
