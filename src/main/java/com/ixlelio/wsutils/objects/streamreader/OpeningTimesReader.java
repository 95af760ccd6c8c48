/*
 * Reads opening times, which arrive as an object whose "next" array holds entries with start time,
 * end time and date strings. readOpeningTimes drives the parse, readNextList walks the array and
 * readNext fills each entry, and the two private helpers are reached only through that path.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Next;
import com.ixlelio.wsutils.objects.OpeningTimes;

import java.io.IOException;
import java.util.ArrayList;

public class OpeningTimesReader {

	private static final String TAG = "OpeningTimesReader";
	
	/**
	 * Each entry keeps only string values, so a numeric starttime such as 900 is skipped and
	 * leaves that field unset.
	 */
	private static Next readNext(JsonReader reader) throws IOException {
		Next result = new Next();

		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {
			case "starttime":
				if(reader.peek()==JsonToken.STRING)
					result.setStartTime(reader.nextString());
				else
					reader.skipValue();
				break;

			case "endtime":
				if(reader.peek()==JsonToken.STRING)
					result.setEndTime(reader.nextString());
				else
					reader.skipValue();
				break;

			case "date":
				if(reader.peek()==JsonToken.STRING)
					result.setDate(reader.nextString());
				else
					reader.skipValue();
				break;
				
			default:
				reader.skipValue();
				break;
			}
		}
		
		reader.endObject();
		
		return result;
	}
	
	/**
	 * Every element must be an object, because readNext calls beginObject without peeking, so a
	 * null element throws.
	 */
	private static ArrayList<Next> readNextList(JsonReader reader) throws IOException {
		ArrayList<Next> list = JsonListOpener.open(reader);

		while (reader.hasNext()) {
			list.add(readNext(reader));
		}
		reader.endArray();

		return list;
	}
	
	public static OpeningTimes readOpeningTimes(JsonReader reader) throws IOException {
		OpeningTimes result = new OpeningTimes();

		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			switch (name) {
			case "next":
				if(reader.peek() == JsonToken.BEGIN_ARRAY)
					result.setNext(readNextList(reader));
				else
					reader.skipValue();
			break;
			default:
				reader.skipValue();
				break;
			}
		}
		reader.endObject();
		
		return result;
	}

}
