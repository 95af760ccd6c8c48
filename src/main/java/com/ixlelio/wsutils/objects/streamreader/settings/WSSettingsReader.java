/*
 * Reads one JSON object from a Gson JsonReader into a new RootSettings, one key at a time. A known
 * key is set only when peek shows the token type it expects: a string, a number or an object. Any
 * other token, JSON null included, and any unknown key is consumed with skipValue, so the reader
 * always ends up on the next name. Nested objects go to SettingsReader, ScopesReader,
 * AppStoresReader and ContentReader, and each of these has to consume the whole nested value. The
 * reader must be on the opening brace, and on return it is past the closing brace; keys that never
 * appear leave RootSettings as it was constructed.
 */
package com.ixlelio.wsutils.objects.streamreader.settings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.gntutils.Logger;
import com.ixlelio.wsutils.objects.streamreader.ContentReader;
import com.ixlelio.wsutils.objects.streamreader.ScopesReader;
import com.ixlelio.wsutils.RootSettings;

import java.io.IOException;

public class WSSettingsReader {
	private static final String TAG = WSSettingsReader.class.getName();

	public static RootSettings readSettings( JsonReader reader ) throws IOException {
		RootSettings rootSettings = new RootSettings();
		reader.beginObject();
		while ( reader.hasNext() ) {
			String name = reader.nextName();

			// If a key appears twice, its setter is called again, so the last value read wins.
			switch ( name ) {
				case "appicon":
					if ( reader.peek() == JsonToken.STRING ) {
						String appicon = reader.nextString();
						rootSettings.setAppicon(
								appicon
						);
					} else {
						reader.skipValue();
					}
					break;
				case "id":
					// A numeric string such as "7" peeks as STRING and is skipped here, so id
					// stays unset.
					if ( reader.peek() == JsonToken.NUMBER ) {
						// nextInt throws NumberFormatException for a value such as 7.5 or for one
						// outside the int range, and that ends the whole read.
						int id = reader.nextInt();
						rootSettings.setId(
								id
						);
					} else {
						reader.skipValue();
					}
					break;
				case "display_description":
					if ( reader.peek() == JsonToken.STRING ) {
						String display_description = reader.nextString();
						rootSettings.setDisplay_description(
								display_description
						);
					} else {
						reader.skipValue();
					}
					break;
				case "settings":
					// The delegate is called with the reader on the opening brace and must leave
					// it past the matching closing brace.
					if ( reader.peek() == JsonToken.BEGIN_OBJECT ) {
						rootSettings.setSettings(
								SettingsReader.readSettings( reader )
						);
					} else {
						reader.skipValue();
					}
					break;
				case "scopes":
					if ( reader.peek() == JsonToken.BEGIN_OBJECT ) {
						rootSettings.setScopes(
								ScopesReader.readScopes( reader )
						);
					} else {
						reader.skipValue();
					}
					break;
				case "display_name":
					if ( reader.peek() == JsonToken.STRING ) {
						String display_name = reader.nextString();
						rootSettings.setDisplay_name(
								display_name
						);
					} else {
						reader.skipValue();
					}
					break;
				case "appstores":
					if ( reader.peek() == JsonToken.BEGIN_OBJECT ) {
						rootSettings.setAppstores(
								AppStoresReader.readAppStores( reader )
						);
					} else {
						reader.skipValue();
					}
					break;
				case "rootcontent_id":
					if ( reader.peek() == JsonToken.NUMBER ) {
						int rootcontent_id = reader.nextInt();
						rootSettings.setRootcontent_id(
								rootcontent_id
						);
					} else {
						reader.skipValue();
					}
					break;
				case "rootcontent":
					if ( reader.peek() == JsonToken.BEGIN_OBJECT ) {
						rootSettings.setRootcontent(
								ContentReader.readContent( reader )
						);
					} else {
						reader.skipValue();
					}
					break;
				case "externaldomain":
					if ( reader.peek() == JsonToken.STRING ) {
						String externaldomain = reader.nextString();
						rootSettings.setExternalDomain(
                                externaldomain
						);
					} else {
						reader.skipValue();
					}
				    break;

				case "virtual_user_key":
					if ( reader.peek() == JsonToken.STRING ) {
						String virtualUserKey = reader.nextString();
						rootSettings.setVirtual_user_key( virtualUserKey );

                        // Only the fact that the key arrived is logged, not its value.
                        Logger.d( "WSSettingsReader virtual_user_key> received" );
					} else {
						reader.skipValue();
					}
					break;

				case "settings_version_code":
					if ( reader.peek() == JsonToken.STRING ) {
						String settings_version_code = reader.nextString();
						rootSettings.setSettings_version_code( settings_version_code );
					} else {
						reader.skipValue();
					}
					break;

				case "parent_app_id":
					if ( reader.peek() == JsonToken.STRING ) {
						String parent_app_id = reader.nextString();
						rootSettings.setParent_app_id( parent_app_id );
					} else {
						reader.skipValue();
					}
					break;

				case "display_subtitle":
					if ( reader.peek() == JsonToken.STRING ) {
						String display_subtitle = reader.nextString();
						rootSettings.setDisplay_subtitle( display_subtitle );
					} else {
						reader.skipValue();
					}
					break;

				// skipValue consumes the whole value, including any nested objects and arrays.
				default:
					reader.skipValue();
					break;
			}

		}
		reader.endObject();
		return rootSettings;
	}
}
