/*
 * Maps one JSON message object onto a Message by matching each key against a fixed set of names.
 * Strings, ints, longs, a double and booleans are each read only when the peeked token has the
 * expected type, and the nested scopes and page objects go to ScopesReader and MenuReader.
 * Anything else, including keys that differ only in case, is skipped whole, so the reader stays
 * aligned for callers such as the array loop in MessagesReader or MessageRepliesReader.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Message;
import com.ixlelio.wsutils.objects.streamreader.settings.MenuReader;

import java.io.IOException;

public class MessageReader {

	private static final String TAG = MessagesReader.class.getCanonicalName();
	
	/**
	 * The reader must be at an object start, otherwise beginObject throws. Fields absent from the
	 * stream keep whatever default Message gives them, and the reader ends just past the closing
	 * brace.
	 */
	public static Message readMessage(JsonReader reader) throws IOException {
		Message message = new Message();
		
		reader.beginObject();

		while (reader.hasNext()) {
			String name = reader.nextName();

			switch (name) {

			case "id":
				if (reader.peek() == JsonToken.STRING) {
					message.setId(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;
				
			// Integer fields use nextInt, which throws on a number that does not fit an int
			// exactly, such as 1.5 or 3000000000, aborting the whole message rather than skipping
			// the field.
			case "anonuid":
				if (reader.peek() == JsonToken.NUMBER) {
					message.setAnonUID(reader.nextInt());
				}else{
					reader.skipValue();
				}
				break;
			
			case "vote":
				if (reader.peek() == JsonToken.NUMBER) {
					message.setVote(reader.nextInt());
				}else{
					reader.skipValue();
				}
				break;
				
			case "score":
				if (reader.peek() == JsonToken.NUMBER) {
					message.setScore(reader.nextInt());
				}else{
					reader.skipValue();
				}
				break;
				
			case "username":
				if (reader.peek() == JsonToken.STRING) {
					message.setUserName(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "type":
				if (reader.peek() == JsonToken.STRING) {
					message.setType(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			// Matching is case-sensitive, so only the uppercase "TTL" key is picked up, and "ttl"
			// falls to the default and is skipped.
			case "TTL":
				if (reader.peek() == JsonToken.STRING) {
					message.setTTL(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			// nextLong accepts values past the int limit of 2147483647 that nextInt would reject,
			// and the user id fields further down use it too.
			case "timestamp":
				if (reader.peek() == JsonToken.NUMBER) {
					message.setTimeStamp(reader.nextLong());
				}else{
					reader.skipValue();
				}
				break;

			case "replies":
				if (reader.peek() == JsonToken.NUMBER) {
					message.setReplies(reader.nextInt());
				}else{
					reader.skipValue();
				}
				break;

			case "adkey":
				if (reader.peek() == JsonToken.STRING) {
					message.setAdKey(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;
				
			// ScopesReader receives the reader at the object's opening brace and has to consume
			// through its closing brace, or this loop would take the wrong token as the next key.
			case "scopes":
				if (reader.peek() == JsonToken.BEGIN_OBJECT) {
					message.setScopes(ScopesReader.readScopes(reader));
				}else{
					reader.skipValue();
				}
				break;

			// nextDouble also accepts integral numbers, so a ratio written as 2 is stored as 2.0.
			case "mediaratio":
				if (reader.peek() == JsonToken.NUMBER) {
					message.setMediaRatio(reader.nextDouble());
				}else{
					reader.skipValue();
				}
				break;

			case "media":
				if (reader.peek() == JsonToken.STRING) {
					message.setMedia(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;
				
			case "color":
				if (reader.peek() == JsonToken.STRING) {
					message.setColor(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;
				
			case "created":
				if (reader.peek() == JsonToken.STRING) {
					message.setCreated(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "messagekey":
				if (reader.peek() == JsonToken.STRING) {
					message.setMessageKey(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;
				
			case "calltoaction":
				if (reader.peek() == JsonToken.STRING) {
					message.setCallToAction(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			// "sponsoredflag" and "sponsored" are separate keys with separate setters. A quoted
			// "true" peeks as a STRING token and is skipped, leaving the flag at its default.
			case "sponsoredflag":
				if (reader.peek() == JsonToken.BOOLEAN) {
					message.setSponsoredFlag(reader.nextBoolean());
				}else{
					reader.skipValue();
				}
				break;

			case "sponsored":
				if (reader.peek() == JsonToken.BOOLEAN) {
					message.setSponsored(reader.nextBoolean());
				}else{
					reader.skipValue();
				}
				break;

			case "message":
				if (reader.peek() == JsonToken.STRING) {
					message.setMessage(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "redirect_url_display":
				if (reader.peek() == JsonToken.STRING) {
					message.setRedirectUrlDisplay(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "from_display_name":
				if (reader.peek() == JsonToken.STRING) {
					message.setFromDisplayName(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			// Distance is taken only as a string, so a bare number such as 12.5 is skipped.
			case "distance":
				if (reader.peek() == JsonToken.STRING) {
					message.setDistance(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "owned":
				if (reader.peek() == JsonToken.BOOLEAN) {
					message.setOwned(reader.nextBoolean());
				}else{
					reader.skipValue();
				}
				break;
				
			case "votingenabled":
				if (reader.peek() == JsonToken.BOOLEAN) {
					message.setVotingEnabled(reader.nextBoolean());
				}else{
					reader.skipValue();
				}
				break;
				
			// The page object is parsed with the settings MenuReader, which must likewise consume
			// the whole nested object.
			case "wspage":
				if (reader.peek() == JsonToken.BEGIN_OBJECT) {
					message.setWSPage(MenuReader.readMenu(reader));
				}else{
					reader.skipValue();
				}
				break;

			case "channel_type":
				if (reader.peek() == JsonToken.STRING) {
					message.setChannelType(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "content_url":
				if (reader.peek() == JsonToken.STRING) {
					message.setContent_url(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "content_title":
				if (reader.peek() == JsonToken.STRING) {
					message.setContentTitle(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "user_id_from":
				if (reader.peek() == JsonToken.NUMBER) {
					message.setUser_Id_From(reader.nextLong());
				}else{
					reader.skipValue();
				}
				break;

			case "user_from_image":
				if (reader.peek() == JsonToken.STRING) {
					message.setUser_from_image(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "user_from_screenname":
				if (reader.peek() == JsonToken.STRING) {
					message.setUser_From_Screenname(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "user_to_image":
				if (reader.peek() == JsonToken.STRING) {
					message.setUser_to_image(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "userrank":
				if (reader.peek() == JsonToken.STRING) {
					message.setUserrank(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;

			case "user_id_to":
				if (reader.peek() == JsonToken.NUMBER) {
					message.setUser_id_to(reader.nextLong());
				}else{
					reader.skipValue();
				}
				break;
				
			case "status":
				if (reader.peek() == JsonToken.NUMBER) {
					message.setStatus(reader.nextInt());
				}else{
					reader.skipValue();
				}
				break;
				
			case "app_id":
				if (reader.peek() == JsonToken.STRING) {
					message.setAppId(reader.nextString());
				}else{
					reader.skipValue();
				}
				break;
			// As the last label it needs no break, and skipValue consumes the unknown key's value,
			// nested arrays or objects included.
			default:
				reader.skipValue();
			}
		}
		reader.endObject();
		
		return message;
	}
	
}
