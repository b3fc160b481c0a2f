/*
 * Parses a list of coordinate pairs from text. It takes what lies between the first '(' and the
 * first ')', splits that on commas, and reads each piece as exactly two space-separated numbers.
 * It builds one GeoPoint per piece and rejects anything else with IllegalArgumentException.
 */
package com.priravik.priravik.util;

import android.text.TextUtils;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;

public class CoordinateParser {

    public static ArrayList<GeoPoint> parsePoints(String source) {
        ArrayList<GeoPoint> result = new ArrayList<GeoPoint>();

        // Only the first '(' and the first ')' count; any text outside them is ignored.
        int startIndex = source.indexOf('(');
        int endIndex = source.indexOf(')');
        if (startIndex != -1 && endIndex != -1) {
            source = source.substring(startIndex + 1, endIndex);

            String[] array = source.split(",");
            for (String element : array) {

                element = element.trim();
                String[] coordArray = element.split(" ");

                ArrayList<Double> subarray = new ArrayList<Double>();
                for (String value : coordArray) {
                    // Runs of spaces yield empty tokens, which are skipped, so "30  10" still
                    // gives two numbers.
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            double coordinate = Double.parseDouble(value);
                            subarray.add(coordinate);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("bad string");
                        }
                    }
                }

                // Example: "(30 10, 40 20)" gives latitude 10, longitude 30 and latitude 20,
                // longitude 40; "()" or "(30)" fails here because a piece has zero or one number.
                if (subarray.size() != 2) {
                    throw new IllegalArgumentException("bad string");
                }

                // Input pairs are "x y", the point takes (y, x)
                GeoPoint point = new GeoPoint(subarray.get(1), subarray.get(0));
                result.add(point);
            }
        } else {
            throw new IllegalArgumentException("bad string");
        }

        return result;
    }
}
