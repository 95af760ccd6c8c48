/*
 * Fills one PageContent from a JSON object: icon, type and title as strings, showTitle as a
 * boolean, and a nested content object parsed by ContentReader. Values of the wrong type and
 * unknown keys are skipped, so a showTitle written as "true" in quotes is a string token and
 * leaves the flag unset.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.PageContent;

import java.io.IOException;

public class PageContentReader {

	public static PageContent readContent(JsonReader reader) throws IOException {
		PageContent pagecontent =new PageContent();
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {
			case "icon":
				if (reader.peek() == JsonToken.STRING) {
					pagecontent.setIcon(reader.nextString());
				}else{
				reader.skipValue();
				}
				break;
			case "type":
				if (reader.peek() == JsonToken.STRING) {
					pagecontent.setType(reader.nextString());
				}else{
				reader.skipValue();
				}
				break;
			case "title":
				if (reader.peek() == JsonToken.STRING) {
					pagecontent.setTitle(reader.nextString());
				}else{
				reader.skipValue();
				}
				break;
			case "showTitle":
				if (reader.peek() == JsonToken.BOOLEAN) {
					pagecontent.setShowTitle(reader.nextBoolean());
				}else{
				reader.skipValue();
				}
				break;
				
			// ContentReader must consume the whole nested object so this loop resumes at the next
			// key of the outer object.
			case "content":
				if (reader.peek() == JsonToken.BEGIN_OBJECT) {
					pagecontent.setContent(ContentReader.readContent(reader));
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

		return pagecontent;
	}
}
