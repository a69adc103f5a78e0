/*
 * Looks up a street address for a location by calling Google's public geocoding web service and
 * taking the first formatted address from its JSON reply. Any network or parsing failure ends in
 * null. The location itself must not be null.
 */
package com.bravidor.speedtest.core;

import android.location.Location;

import com.bravidor.speedtest.business.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Turns coordinates into an address through the reverse geocoder of API.LOCATION_CONVERSE.
 */
public class LocationUtil {

	private static final String GEOCODE_URL = "http://maps.google.com/maps/api/geocode/json?latlng=%f,%f&language=zh-CN&sensor=false";

	/**
	 * Returns the first formatted address, or null when the lookup fails or finds none.
	 */
	public static String getAddressByGoogle(Location location) {
		HttpURLConnection connection = null;
		try {
			// Locale.US keeps the decimal point a dot whatever the device language; %f writes six
			// decimals, so 31.2 becomes 31.200000.
			String url = String.format(Locale.US, GEOCODE_URL,
					location.getLatitude(), location.getLongitude());
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			JSONObject json = new JSONObject(BaseRequest.readBody(connection.getInputStream()));
			// An empty results array makes getJSONObject(0) throw JSONException, which ends in the
			// null return below.
			return json.getJSONArray("results").getJSONObject(0)
					.getString("formatted_address");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
