/*
 * Reads a JSON array of geofence objects into a WSGeofences, handing each element in order to
 * GeofenceReader.readGeofence. An empty array yields an empty collection, and any element that is
 * not an object makes that call throw.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.location.Geofence2;
import com.ixlelio.wsutils.objects.WSGeofences;

import java.io.IOException;

public class GeofencesReader {

	private static final String TAG = GeofencesReader.class.getCanonicalName();

	public static WSGeofences readGeofences(JsonReader reader) throws IOException {
		
		WSGeofences geofences = new WSGeofences();
		
		reader.beginArray();
		while (reader.hasNext()) {
			Geofence2 geofence = GeofenceReader.readGeofence(reader);
			geofences.addGeofence(geofence);
		}
		reader.endArray();

		return geofences;
	}
}
