/*
 * Builds one Geofence2 from a JSON object by streaming its fields: an id, a location object with
 * latitude and longitude, an integer radius, and a notification object with title, text and resend
 * interval. Each field is read only when its token type matches what is expected, and skipValue
 * consumes anything else, so unknown keys and mistyped values leave defaults untouched while the
 * reader stays aligned. The caller must position the reader at the object's opening brace, and on
 * return the reader sits just past its closing brace.
 */
package com.ixlelio.wsutils.objects.streamreader;

import android.location.Location;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.location.Geofence2;

import java.io.IOException;

public class GeofenceReader {

	private static final String TAG = GeofenceReader.class.getCanonicalName();

	/**
	 * Consumes exactly one object, and beginObject throws if the next token does not open an
	 * object. A numeric field that does not fit an int exactly, such as a radius of 1.5, makes
	 * nextInt throw and aborts the whole read.
	 */
	public static Geofence2 readGeofence(JsonReader reader) throws IOException {
		Geofence2 geofence = new Geofence2();

		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {

			case "content_id":
				if (reader.peek() == JsonToken.STRING) {
					geofence.setId(reader.nextString());
				} else if (reader.peek() == JsonToken.NUMBER) {
					// A numeric id is turned into text so both forms share one setter: 42 becomes
					// "42".
					geofence.setId(String.valueOf(reader.nextInt()));
				} else {
					reader.skipValue();
				}
				break;

			case "location":
				if (reader.peek() == JsonToken.BEGIN_OBJECT) {
					reader.beginObject();
					// A fresh Location is made for each location object, and the provider string
					// is only a label. Because setCenter runs after each child key, an empty
					// location object {} never sets a center.
					Location location = new Location("WSGEOFENCES");
					while (reader.hasNext()) {
						String nameChild = reader.nextName();
						switch (nameChild) {
						case "latitude":
							if (reader.peek() == JsonToken.NUMBER) {
								location.setLatitude(reader.nextDouble());
							} else if (reader.peek() == JsonToken.STRING) {
								// String coordinates such as "52.37" are parsed here, but a
								// non-numeric string makes Double.parseDouble throw
								// NumberFormatException.
								location.setLatitude(Double.parseDouble(reader.nextString()));
							}else{
								reader.skipValue();
							}
							break;
						case "longitude": 
							if (reader.peek() == JsonToken.NUMBER) {
								location.setLongitude(reader.nextDouble());
							} else if (reader.peek() == JsonToken.STRING) {
								location.setLongitude(Double.parseDouble(reader.nextString()));
							}else{
								reader.skipValue();
							}
							break;
						default:
							reader.skipValue();
							break;
						}
						
						geofence.setCenter(location);
					}
					reader.endObject();
				}else{
					reader.skipValue();
				}
				break;

			case "radius":
				if (reader.peek() == JsonToken.NUMBER) {
					geofence.setRadius(reader.nextInt());
				}else{
					reader.skipValue();
				}
				break;

			case "notification":
				if (reader.peek() == JsonToken.BEGIN_OBJECT) {
					reader.beginObject();
					while (reader.hasNext()) {
						String nameChild = reader.nextName();
						switch (nameChild) {
						case "title":
							if (reader.peek() == JsonToken.STRING) {
								geofence.setNotificationTitle(reader.nextString());
							}else{
								reader.skipValue();
							}
							break;
						case "text":
							if (reader.peek() == JsonToken.STRING) {
								geofence.setNotificationText(reader.nextString());
							}else{
								reader.skipValue();
							}
							break;
						case "secondsBeforeResend":
							if (reader.peek() == JsonToken.NUMBER) {
								geofence.setNotificationSecondsBeforeResend(reader.nextInt());
							}else{
								reader.skipValue();
							}
							break;
						default:
							reader.skipValue();
							break;
						}
					}
					reader.endObject();
				}else{
					reader.skipValue();
				}
				break;
			default:
				reader.skipValue();
				break;
			}
		}
		reader.endObject();

		return geofence;
	}
	
}
