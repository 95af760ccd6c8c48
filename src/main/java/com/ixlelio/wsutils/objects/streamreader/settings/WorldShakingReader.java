/*
 * Reads one JSON object into an AppBehaviorSettings that starts from a freshly built
 * DefaultSettings, so keys that never appear keep the values that object starts with. Each key is
 * applied only when its token has the expected type (boolean, number, string or object). Any other
 * token, and any unknown key, is skipped so the reader stays aligned; requiredfollow is handed to
 * RequiredFollowReader. The reader must be on the opening brace and is left past the closing one.
 */
package com.ixlelio.wsutils.objects.streamreader.settings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.AppBehaviorSettings;
import com.ixlelio.gntutils.DefaultSettings;

import java.io.IOException;

public class WorldShakingReader {
	private static final String TAG = WorldShakingReader.class.getName();

	public static AppBehaviorSettings readWorldShaking( JsonReader reader ) throws IOException {

		AppBehaviorSettings appBehaviorSettings = new AppBehaviorSettings( new DefaultSettings() );
		reader.beginObject();
		while ( reader.hasNext() ) {
			String name = reader.nextName();

			switch ( name ) {
				case "appadsenabled":
					// A quoted "true" peeks as STRING, so it is skipped and appadsenabled keeps
					// its starting value.
					if ( reader.peek() == JsonToken.BOOLEAN ) {
						boolean appadsenabled = reader.nextBoolean();
						appBehaviorSettings.setAppadsenabled(
								appadsenabled
						);
					} else {
						reader.skipValue();
					}
					break;
				case "appreminder_enabled":
					if ( reader.peek() == JsonToken.BOOLEAN ) {
						boolean appreminder_enabled = reader.nextBoolean();
						appBehaviorSettings.setIsAppreminder_enabled(
								appreminder_enabled
						);
					} else {
						reader.skipValue();
					}
					break;
				case "appreminder_days":
					if ( reader.peek() == JsonToken.NUMBER ) {
						// A non-integer such as 2.5, or a number outside the int range, makes
						// nextInt throw NumberFormatException.
						int appreminder_days = reader.nextInt();
						appBehaviorSettings.setAppreminder_days(
								appreminder_days
						);
					} else {
						reader.skipValue();
					}
					break;
				case "appreminder_title":
					if ( reader.peek() == JsonToken.STRING ) {
						String appreminder_title = reader.nextString();
						appBehaviorSettings.setAppreminder_title(
								appreminder_title
						);
					} else {
						reader.skipValue();
					}
					break;
				case "appreminder_body":
					if ( reader.peek() == JsonToken.STRING ) {
						String appreminder_body = reader.nextString();
						appBehaviorSettings.setAppreminder_body(
								appreminder_body
						);
					} else {
						reader.skipValue();
					}
					break;


                case "requiredfollow": {
                    if ( reader.peek() == JsonToken.BEGIN_OBJECT ) {
                        appBehaviorSettings.setRequiredFollow( RequiredFollowReader.readRequiredFollow( reader ) );
                    } else {
                        reader.skipValue();
                    }
                    break;
                }

				case "politeform":
					if ( reader.peek() == JsonToken.BOOLEAN ) {
						// The local named appadsenabled holds the politeform value and is passed
						// only to setPoliteForm.
						boolean appadsenabled = reader.nextBoolean();
						appBehaviorSettings.setPoliteForm(
                                appadsenabled
						);
					} else {
						reader.skipValue();
					}
					break;

				case "login_required":
					if ( reader.peek() == JsonToken.BOOLEAN ) {
						boolean login_required = reader.nextBoolean();
						appBehaviorSettings.setLogin_required(
								login_required
						);
					} else {
						reader.skipValue();
					}
					break;



				default:
					reader.skipValue();
					break;
			}

		}
		reader.endObject();
		return appBehaviorSettings;

	}
}
