/*
 * Turns one JSON object from a Gson streaming JsonReader into a Content graph, with
 * Content.Settings, map data, weather forecasts, answers, URL lists and opening times read by the
 * private helpers below. readContent is the main entry. It hands nested values to helpers here,
 * such as readSettings, readContentURLList, readContentTimes and readCategoryIds, and to sibling
 * readers such as VotingReader, ContentListReader, PointsReader, MenuReader, OpeningTimesReader
 * and UserChallengeReader. The only shared state is the reader's cursor. Each method must be
 * called with the cursor on the value it reads, and it leaves the cursor just past that value.
 * Inside objects, a value whose token type does not match what the case expects is skipped, and so
 * is any unknown key.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Content;
import com.ixlelio.wsutils.objects.ContentTime;
import com.ixlelio.wsutils.objects.ContentTimes;
import com.ixlelio.wsutils.objects.Points;
import com.ixlelio.wsutils.objects.streamreader.settings.MenuReader;

import util.date.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import androidx.collection.ArrayMap;

/**
 * Every method is static and builds a new result object on each call. Nothing read is cached
 * between calls, so two calls on separate readers do not affect each other.
 */
public class ContentReader {
    private static final String TAG = ContentReader.class.getCanonicalName();

    /**
     * Reads an answers object into Content.Settings.Answers, taking wrong1, wrong2, wrong3 and
     * correct as text. It is called from readSettings only after peek returned BEGIN_OBJECT, so
     * beginObject below does not throw there.
     */
    private static Content.Settings.Answers readAnswers(final JsonReader jr) throws IOException {
        // Settings and Answers are inner (non-static) classes, so an enclosing Content and
        // Settings must exist to construct Answers. Those outer instances are only the
        // construction context; this method does not keep them or return them.
        final Content.Settings.Answers answers = new Content().new Settings().new Answers();

        jr.beginObject();
        while (jr.hasNext()) {
            // nextName consumes the key, so every case must consume exactly one value, by reading
            // it or by skipValue. Otherwise the next nextName call would land on a value token and
            // the reader would throw IllegalStateException.
            switch (jr.nextName()) {
                case "wrong1":
                    if (jr.peek() == JsonToken.STRING) {
                        answers.setWrong1(jr.nextString());
                    } else if (jr.peek() == JsonToken.NUMBER) {
                        // On a NUMBER token, Gson's nextString returns the number's literal text,
                        // so an answer sent as 42 is stored as "42" and 3.50 stays "3.50" with no
                        // reformatting through a double.
                        answers.setWrong1(""+jr.nextString());
                    } else {
                        // Null, boolean, object or array values are skipped, so the setter is
                        // never called and that answer keeps whatever the Answers constructor gave
                        // it.
                        jr.skipValue();
                    }
                    break;
                case "wrong2":
                    if (jr.peek() == JsonToken.STRING) {
                        answers.setWrong2(jr.nextString());
                    } else if (jr.peek() == JsonToken.NUMBER) {
                        answers.setWrong2(""+jr.nextString());
                    } else {
                        jr.skipValue();
                    }
                    break;
                case "wrong3":
                    if (jr.peek() == JsonToken.STRING) {
                        answers.setWrong3(jr.nextString());
                    } else if (jr.peek() == JsonToken.NUMBER) {
                        answers.setWrong3(""+jr.nextString());
                    } else {
                        jr.skipValue();
                    }
                    break;
                case "correct":
                    if (jr.peek() == JsonToken.STRING) {
                        answers.setCorrect(jr.nextString());
                    } else if (jr.peek() == JsonToken.NUMBER) {
                        answers.setCorrect(""+jr.nextString());
                    } else {
                        jr.skipValue();
                    }
                    break;
                // Keys other than the four answer names are consumed whole, including any nested
                // object or array, so extra server fields do not break parsing.
                default:
                    jr.skipValue();
                    break;
            }
        }
        // endObject requires the cursor to be at the object's closing brace, which holds because
        // the loop ran until hasNext returned false.
        jr.endObject();

        return answers;
    }

    /**
     * Reads one {latitude, longitude} object into a Bounds entry. It is used only by readBounds,
     * once per array element.
     */
    private static Content.Settings.Maps.Bounds readBound(final JsonReader jr) throws IOException {
        // The throwaway Content, Settings and Maps instances exist only because Bounds is a nested
        // inner class that needs an enclosing Maps.
        final Content.Settings.Maps.Bounds bounds = new Content().new Settings().new Maps().new Bounds();

        jr.beginObject();
        while (jr.hasNext()) {
            switch (jr.nextName()) {
                case "latitude":
                    // Only NUMBER tokens are accepted here. A latitude sent as a string such as
                    // "48.1" is skipped, unlike readContent and readContentURL, which also parse
                    // strings. In that case the field keeps its default value.
                    if (jr.peek() == JsonToken.NUMBER)
                        bounds.setLatitude(jr.nextDouble());
                    else
                        jr.skipValue();
                    break;
                case "longitude":
                    if (jr.peek() == JsonToken.NUMBER)
                        bounds.setLongitude(jr.nextDouble());
                    else
                        jr.skipValue();
                    break;

                default:
                    jr.skipValue();
                    break;
            }
        }
        jr.endObject();

        return bounds;
    }

    /**
     * Reads the maps bounds array, calling readBound for each element in order, so the list keeps
     * the JSON order and an empty array gives an empty list.
     */
    private static ArrayList<Content.Settings.Maps.Bounds> readBounds(final JsonReader jr) throws IOException {
        // The loop and the closing endArray assume JsonListOpener.open has already consumed the
        // array's opening bracket, and that it returns the list this method fills.
        final ArrayList<Content.Settings.Maps.Bounds> bounds = JsonListOpener.open(jr);
        while (jr.hasNext()) {
            // Elements are not type-checked first. A non-object element, such as a number or null,
            // reaches beginObject in readBound and makes it throw IllegalStateException, which
            // ends the whole read.
            bounds.add(readBound(jr));
        }
        // Closes the array opened through JsonListOpener. It is reached only once hasNext reports
        // that no elements are left.
        jr.endArray();
        return bounds;
    }

    /**
     * Reads category_ids into a list of Integer and keeps only numeric elements, so [3, "x", 5]
     * gives [3, 5].
     */
    private static ArrayList<Integer> readCategoryIds(final JsonReader jr) throws IOException {
        final ArrayList<Integer> ids = JsonListOpener.open(jr);
        while (jr.hasNext()) {
            // Gson's nextInt accepts 3.0 as 3 but throws NumberFormatException for a fractional
            // value such as 3.5 or a value outside int range. That exception escapes this method
            // and aborts the whole readContent call.
            if (jr.peek() == JsonToken.NUMBER)
                ids.add(jr.nextInt());
            else
                jr.skipValue();

        }
        jr.endArray();

        return ids;
    }

    /**
     * Reads the map center object the same way readBound reads a bound. Here too, only numeric
     * latitude and longitude are taken, and string coordinates are skipped.
     */
    private static Content.Settings.Maps.Center readCenter(final JsonReader jr) throws IOException {
        final Content.Settings.Maps.Center center = new Content().new Settings().new Maps().new Center();

        jr.beginObject();
        while (jr.hasNext()) {
            switch (jr.nextName()) {
                case "latitude":
                    if (jr.peek() == JsonToken.NUMBER)
                        center.setLatitude(jr.nextDouble());
                    else
                        jr.skipValue();
                    break;
                case "longitude":
                    if (jr.peek() == JsonToken.NUMBER)
                        center.setLongitude(jr.nextDouble());
                    else
                        jr.skipValue();
                    break;

                default:
                    jr.skipValue();
                    break;
            }
        }
        jr.endObject();

        return center;
    }

    /**
     * Reads one content object into a new Content and returns it. Keys may come in any order, and
     * only recognised keys with a matching token type reach a setter. The caller must have the
     * cursor on BEGIN_OBJECT. ContentListReader, which handles contents and subcontent, is also
     * the route by which nested content is read.
     */
    public static Content readContent(final JsonReader jr) throws IOException {
        final Content c = new Content();

        // beginObject throws IllegalStateException if the current token is not an object, so
        // callers that are unsure should peek first, as the nested cases below do.
        jr.beginObject();
        while (jr.hasNext()) {
            // A key that appears twice is handled twice, so its setter is called again with the
            // later value.
            switch (jr.nextName()) {
                case "identifier":
                    // A non-string identifier is skipped without calling setIdentifier, so
                    // setIdentifier runs only when a string value was present.
                    if (jr.peek() == JsonToken.STRING) {
                        // the value itself is not stored, only consumed
                        jr.nextString();
                        c.setIdentifier();
                    } else
                        jr.skipValue();
                    break;
                case "urls":
                    // urls must be an array. readContentURLList keeps only its object elements, so
                    // ["a", {...}] yields a one-element list.
                    if (jr.peek() == JsonToken.BEGIN_ARRAY)
                        c.setUrls(readContentURLList(jr));
                    else
                        jr.skipValue();
                    break;
                case "ORDERBY":
                    if (jr.peek() == JsonToken.STRING)
                        c.setORDERBY(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "start_time":
                    if (jr.peek() == JsonToken.STRING)
                        c.setStartTime(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "end_time":
                    if (jr.peek() == JsonToken.STRING)
                        c.setEndTime(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "content_url":
                    if (jr.peek() == JsonToken.STRING)
                        c.setContent_url(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "deeplink_path":
                    if (jr.peek() == JsonToken.STRING)
                        c.setDeeplink_path(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "city":
                    if (jr.peek() == JsonToken.STRING)
                        c.setCity(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "liked":
                    // liked is taken only as a JSON number; a quoted "1" is skipped and setLiked
                    // is not called.
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setLiked(jr.nextInt());
                    else
                        jr.skipValue();
                    break;
                case "id":
                    // id is stored as a string either way: "17" stays "17" and 17 becomes "17"
                    // through String.valueOf. A numeric id with a fraction or beyond int range
                    // makes nextInt throw NumberFormatException.
                    if (jr.peek() == JsonToken.STRING)
                        c.setId(jr.nextString());
                    else if (jr.peek() == JsonToken.NUMBER)
                        c.setId(String.valueOf(jr.nextInt()));
                    else
                        jr.skipValue();
                    break;
                // Here voting is a nested object read by VotingReader. Under settings, a key with
                // the same name is a plain number handled by readSettings, so the two must not be
                // confused.
                case "voting":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        c.setVoting(VotingReader.readVoting(jr));
                    else
                        jr.skipValue();
                    break;
                case "parent_id":
                    if (jr.peek() == JsonToken.STRING)
                        c.setParent_id(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "content_title":
                    if (jr.peek() == JsonToken.STRING)
                        c.setContentTitle(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "description":
                    if (jr.peek() == JsonToken.STRING)
                        c.setDescription(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "priority":
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setPriority(jr.nextInt());
                    else
                        jr.skipValue();
                    break;
                case "fingerprint":
                    if (jr.peek() == JsonToken.STRING)
                        c.setFingerprint(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // participated is numeric only and passed as an int to setIsParticipated, so no
                // 0/1 to boolean conversion is done here.
                case "participated":
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setIsParticipated(jr.nextInt());
                    else
                        jr.skipValue();
                    break;
                case "googleproductid":
                    if (jr.peek() == JsonToken.STRING)
                        c.setGoogle_product_id(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "root_id":
                    if (jr.peek() == JsonToken.STRING)
                        c.setRoot_id(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "dataorigin":
                    if (jr.peek() == JsonToken.STRING)
                        c.setDataorigin(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "root_content":
                    if (jr.peek() == JsonToken.STRING)
                        c.setRoot_content(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // userchallenge is read by UserChallengeReader only when it is an object; any
                // other token type leaves the user challenge unset.
                case "userchallenge":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        c.setUserChallenge(UserChallengeReader.readUserChallenge(jr));
                    else
                        jr.skipValue();
                    break;
                case "image":
                    if (jr.peek() == JsonToken.STRING)
                        c.setImage(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "imagecopyright":
                    if (jr.peek() == JsonToken.STRING)
                        c.setImage_copyright(jr.nextString());
                    else
                        jr.skipValue();
                    break;

                // Both key names feed the same setter. If a payload carries both, the one that
                // appears later in the object is the one set last.
                case "contents":
                case "subcontent":
                    // ContentListReader reads each nested item, which lets content nest to any
                    // depth the JSON has.
                    if (jr.peek() == JsonToken.BEGIN_ARRAY)
                        c.setSubcontent(ContentListReader.readContentList(jr));
                    else
                        jr.skipValue();
                    break;
                case "content":
                    if (jr.peek() == JsonToken.STRING)
                        c.setContent(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "created":
                    if (jr.peek() == JsonToken.STRING)
                        c.setCreated(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "enddate":
                    if (jr.peek() == JsonToken.STRING)
                        c.setEnddate(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // position accepts a number or a numeric string: 7 and "7" both give 7. A string
                // such as "" or "7a" makes Integer.parseInt throw NumberFormatException, which is
                // not caught and stops the read.
                case "position":
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setPosition(jr.nextInt());
                    else if (jr.peek() == JsonToken.STRING)
                        c.setPosition(Integer.parseInt(jr.nextString()));
                    else
                        jr.skipValue();
                    break;
                // POS is a separate key from position and is taken only as a JSON number; a string
                // POS is skipped.
                case "POS":
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setPOS(jr.nextInt());
                    else
                        jr.skipValue();
                    break;
                case "video_url":
                    if (jr.peek() == JsonToken.STRING)
                        c.setVideo_url(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "title":
                    if (jr.peek() == JsonToken.STRING)
                        c.setTitle(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "subtitle":
                    if (jr.peek() == JsonToken.STRING)
                        c.setSubtitle(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // latitude accepts both forms: 48.13 and "48.13" both give 48.13. A non-numeric
                // string makes Double.parseDouble throw NumberFormatException.
                case "latitude":
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setLatitude(jr.nextDouble());
                    else if (jr.peek() == JsonToken.STRING)
                        c.setLatitude(Double.parseDouble(jr.nextString()));
                    else
                        jr.skipValue();
                    break;
                // longitude follows the same two-form rule as latitude, with the same exception
                // for an unparsable string.
                case "longitude":
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setLongitude(jr.nextDouble());
                    else if (jr.peek() == JsonToken.STRING)
                        c.setLongitude(Double.parseDouble(jr.nextString()));
                    else
                        jr.skipValue();
                    break;
                case "startdate":
                    if (jr.peek() == JsonToken.STRING)
                        c.setStartdate(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "phonenumber":
                    if (jr.peek() == JsonToken.STRING)
                        c.setPhoneNumber(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "email":
                    if (jr.peek() == JsonToken.STRING)
                        c.setEMail(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "points":
                    // A string points value is consumed and discarded. Only an object is read,
                    // into a fresh Points instance that PointsReader fills and whose result is
                    // stored.
                    if (jr.peek() == JsonToken.STRING) {
                        jr.skipValue();
                    } else if (jr.peek() == JsonToken.BEGIN_OBJECT) {
                        c.setPoints(PointsReader.readPoint(jr, new Points()));
                    } else {
                        jr.skipValue();
                    }
                    break;
                case "destination":
                    if (jr.peek() == JsonToken.STRING)
                        c.setDestination(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "street":
                    if (jr.peek() == JsonToken.STRING)
                        c.setStreet(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "wspage":
                    // wspage is parsed by MenuReader and stored through setWSPage; non-object
                    // values are skipped.
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        c.setWSPage(MenuReader.readMenu(jr));
                    else
                        jr.skipValue();
                    break;
                case "icon":
                    if (jr.peek() == JsonToken.STRING)
                        c.setIcon(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "postalcode":
                    if (jr.peek() == JsonToken.STRING)
                        c.setPostalCode(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // settings recurses into readSettings, which returns a Content.Settings tree
                // holding the maps, weather and answers readers of this class.
                case "settings":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        c.setSettings(readSettings(jr));
                    else
                        jr.skipValue();
                    break;
                // openingtimes is an object read by OpeningTimesReader. It is separate from times,
                // which is read by readContentTimes in this class.
                case "openingtimes":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        c.setOpeningTimes(OpeningTimesReader.readOpeningTimes(jr));
                    else
                        jr.skipValue();
                    break;
                case "from_display_name":
                    if (jr.peek() == JsonToken.STRING)
                        c.setFromDisplayName(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "subscriptionkey":
                    if (jr.peek() == JsonToken.STRING)
                        c.setSubscriptionKey(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "accentcolor":
                    if (jr.peek() == JsonToken.STRING)
                        c.setAccentcolor(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "premium_id":
                    if (jr.peek() == JsonToken.STRING)
                        c.setPremium_id(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "share_url":
                    if (jr.peek() == JsonToken.STRING)
                        c.setShare_url(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "app_id":
                    if (jr.peek() == JsonToken.STRING)
                        c.setAppId(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "calltoaction":
                    if (jr.peek() == JsonToken.STRING)
                        c.setCallToAction(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // num_likes, like num_follows below, accepts 12 or "12". A non-numeric string
                // throws NumberFormatException from Integer.parseInt.
                case "num_likes":
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setNum_likes(jr.nextInt());
                    else if (jr.peek() == JsonToken.STRING)
                        c.setNum_likes(Integer.parseInt(jr.nextString()));
                    else
                        jr.skipValue();
                    break;
                case "num_follows":
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setNum_follows(jr.nextInt());
                    else if (jr.peek() == JsonToken.STRING)
                        c.setNum_follows(Integer.parseInt(jr.nextString()));
                    else
                        jr.skipValue();
                    break;
                case "order_date":
                    if (jr.peek() == JsonToken.STRING)
                        c.setOrderDate(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // interactions_value is taken only as a JSON number, through nextInt, so a
                // fractional value throws.
                case "interactions_value":
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setInteractionValue(jr.nextInt());
                    else
                        jr.skipValue();
                    break;

                case "type":
                    if (jr.peek() == JsonToken.STRING)
                        c.setType(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "maincolor":
                    if (jr.peek() == JsonToken.STRING)
                        c.setMainColor(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "vanity":
                    if (jr.peek() == JsonToken.STRING)
                        c.setVanity(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // sponsored, like the other boolean flags in this method, is taken only from a
                // true/false token; 1, "true" and null are skipped.
                case "sponsored":
                    if (jr.peek() == JsonToken.BOOLEAN)
                        c.setSponsored(jr.nextBoolean());
                    else
                        jr.skipValue();
                    break;
                case "following":
                    if (jr.peek() == JsonToken.BOOLEAN)
                        c.setFollowing(jr.nextBoolean());
                    else
                        jr.skipValue();
                    break;
                case "locationname":
                    if (jr.peek() == JsonToken.STRING)
                        c.setLocationname(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "redirect_url_display":
                    if (jr.peek() == JsonToken.STRING)
                        c.setRedirectUrlDisplay(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "price":
                    if (jr.peek() == JsonToken.STRING)
                        c.setPrice(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // times is parsed here by readContentTimes into openings and offers lists of
                // ContentTime.
                case "times":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT) {
                        c.setContentTimes(readContentTimes(jr));
                    } else
                        jr.skipValue();
                    break;
                // category_ids must be an array; readCategoryIds drops its non-numeric elements.
                case "category_ids":
                    if (jr.peek() == JsonToken.BEGIN_ARRAY)
                        c.setCategoryIds(readCategoryIds(jr));
                    else
                        jr.skipValue();
                    break;

                // isPlaying and isLoading are read from the payload like any other boolean field;
                // a missing key leaves the Content defaults in place.
                case "isPlaying":
                    if (jr.peek() == JsonToken.BOOLEAN)
                        c.setPlaying(jr.nextBoolean());
                    else
                        jr.skipValue();
                    break;
                case "isLoading":
                    if (jr.peek() == JsonToken.BOOLEAN)
                        c.setLoading(jr.nextBoolean());
                    else
                        jr.skipValue();
                    break;

                case "sponsoredflag":
                    if (jr.peek() == JsonToken.BOOLEAN)
                        c.setSponsoredFlag(jr.nextBoolean());
                    else
                        jr.skipValue();
                    break;
                // isorderedlist is numeric and stored as an int, with no boolean conversion,
                // unlike the settings flags that compare with 1.
                case "isorderedlist":
                    if (jr.peek() == JsonToken.NUMBER)
                        c.setIsorderedlist(jr.nextInt());
                    else
                        jr.skipValue();
                    break;

                // hasadditionalcontent requires a boolean token; a numeric 1 is skipped.
                case "hasadditionalcontent":
                    if (jr.peek() == JsonToken.BOOLEAN)
                        c.setHasadditionalcontent(jr.nextBoolean());
                    else
                        jr.skipValue();
                    break;

                // Unrecognised keys are skipped whole. Being the last branch, it needs no break.
                default:
                    jr.skipValue();
            }
        }
        // Consumes the closing brace so that a caller iterating an array of contents finds the
        // cursor on the next element.
        jr.endObject();

        return c;
    }


    /**
     * Reads the urls array, adding one Content.URL per object element and skipping every other
     * element type, so the list may be shorter than the JSON array.
     */
    private static ArrayList<Content.URL> readContentURLList(final JsonReader jr) throws IOException {
        // As elsewhere, the loop and endArray rely on JsonListOpener.open having entered the
        // array.
        final ArrayList<Content.URL> rList = JsonListOpener.open(jr);
        while(jr.hasNext()) {
            // The switch is on the element's token type, not on a key, because array elements have
            // no names.
            switch (jr.peek()) {
                case BEGIN_OBJECT:
                    rList.add(readContentURL(jr));
                    break;
                default:
                    jr.skipValue();
                    break;
            }
        }
        jr.endArray();
        return rList;
    }

    /**
     * Reads one URL object into a Content.URL built on a throwaway Content, since URL is an inner
     * class. Only string-typed text fields and numeric or numeric-string coordinates are taken.
     */
    private static Content.URL readContentURL(final JsonReader jr) throws IOException {
        final Content.URL u = new Content().new URL();
        jr.beginObject();
        while(jr.hasNext()) {
            switch(jr.nextName()) {
                case "title":
                    if (jr.peek() == JsonToken.STRING)
                        u.setTitle(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "target":
                    if (jr.peek() == JsonToken.STRING)
                        u.setTarget(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "link":
                    if (jr.peek() == JsonToken.STRING)
                        u.setLink(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "type":
                    if (jr.peek() == JsonToken.STRING)
                        u.setType(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "image":
                    if (jr.peek() == JsonToken.STRING)
                        u.setImage(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "mimetype":
                    if (jr.peek() == JsonToken.STRING)
                        u.setMimetype(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "external_id":
                    if (jr.peek() == JsonToken.STRING)
                        u.setExternal_id(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "link_preview":
                    if (jr.peek() == JsonToken.STRING)
                        u.setLink_preview(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // Coordinates accept either JSON form, as in readContent. An unparsable string
                // throws NumberFormatException from Double.parseDouble.
                case "latitude":
                    if (jr.peek() == JsonToken.NUMBER)
                        u.setLatitude(jr.nextDouble());
                    else if (jr.peek() == JsonToken.STRING)
                        u.setLatitude(Double.parseDouble(jr.nextString()));
                    else
                        jr.skipValue();
                    break;
                case "longitude":
                    if (jr.peek() == JsonToken.NUMBER)
                        u.setLongitude(jr.nextDouble());
                    else if (jr.peek() == JsonToken.STRING)
                        u.setLongitude(Double.parseDouble(jr.nextString()));
                    else
                        jr.skipValue();
                    break;
                case "icon":
                    if (jr.peek() == JsonToken.STRING)
                        u.setIcon(jr.nextString());
                    else
                        jr.skipValue();
                    break;

                // Unknown URL keys are skipped so that new server fields do not break older
                // readers.
                default:
                    jr.skipValue();
            }
        }
        jr.endObject();
        return u;
    }

    /**
     * Reads the marker icon object: url as text, width and height as ints. Non-matching types are
     * skipped and leave the Icon defaults.
     */
    private static Content.Settings.Maps.Icon readIcon(final JsonReader jr) throws IOException {
        final Content.Settings.Maps.Icon icon = new Content().new Settings().new Maps().new Icon();

        jr.beginObject();
        while (jr.hasNext()) {
            switch (jr.nextName()) {
                case "url":
                    if (jr.peek() == JsonToken.STRING)
                        icon.setUrl(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "width":
                    if (jr.peek() == JsonToken.NUMBER)
                        icon.setWidth(jr.nextInt());
                    else
                        jr.skipValue();
                    break;
                case "height":
                    if (jr.peek() == JsonToken.NUMBER)
                        icon.setHeight(jr.nextInt());
                    else
                        jr.skipValue();
                    break;
                default:
                    jr.skipValue();
            }
        }
        jr.endObject();

        return icon;
    }

    /**
     * Reads the map form object: color, type, data and fillcolor as text, and width as an int.
     */
    private static Content.Settings.Maps.Form readForm(final JsonReader jr) throws IOException {
        final Content.Settings.Maps.Form form = new Content().new Settings().new Maps().new Form();

        jr.beginObject();
        while (jr.hasNext()) {
            switch (jr.nextName()) {
                case "color":
                    if (jr.peek() == JsonToken.STRING)
                        form.setColor(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "type":
                    if (jr.peek() == JsonToken.STRING)
                        form.setType(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "data":
                    if (jr.peek() == JsonToken.STRING)
                        form.setData(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "fillcolor":
                    if (jr.peek() == JsonToken.STRING)
                        form.setFillColor(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "width":
                    if (jr.peek() == JsonToken.NUMBER)
                        form.setWidth(jr.nextInt());
                    else
                        jr.skipValue();
                    break;

                default:
                    jr.skipValue();
            }
        }
        jr.endObject();

        return form;
    }

    /**
     * Reads zoom levels with nextLong, so min, max and current are whole numbers. A fractional
     * level such as 12.5 makes nextLong throw NumberFormatException.
     */
    private static Content.Settings.Maps.Zoom readZoom(final JsonReader jr) throws IOException {
        final Content.Settings.Maps.Zoom zoom = new Content().new Settings().new Maps().new Zoom();

        jr.beginObject();
        while (jr.hasNext()) {
            switch (jr.nextName()) {
                case "min":
                    if (jr.peek() == JsonToken.NUMBER)
                        zoom.setMin(jr.nextLong());
                    else
                        jr.skipValue();
                    break;
                case "max":
                    if (jr.peek() == JsonToken.NUMBER)
                        zoom.setMax(jr.nextLong());
                    else
                        jr.skipValue();
                    break;
                case "current":
                    if (jr.peek() == JsonToken.NUMBER)
                        zoom.setCurrent(jr.nextLong());
                    else
                        jr.skipValue();
                    break;

                default:
                    jr.skipValue();
            }
        }
        jr.endObject();

        return zoom;
    }

    /**
     * Reads the maps settings object, passing bounds, center, form, icon and zoom to their own
     * readers and storing the scalar fields directly.
     */
    private static Content.Settings.Maps readMaps(final JsonReader jr) throws IOException {
        final Content.Settings.Maps maps = new Content().new Settings().new Maps();

        jr.beginObject();
        while (jr.hasNext()) {
            switch (jr.nextName()) {
                // Each nested key is checked for the container type its reader expects before that
                // reader is called, since the readers call beginArray or beginObject without
                // checking.
                case "bounds":
                    if (jr.peek() == JsonToken.BEGIN_ARRAY)
                        maps.setBounds(readBounds(jr));
                    else
                        jr.skipValue();
                    break;
                case "center":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        maps.setCenter(readCenter(jr));
                    else
                        jr.skipValue();
                    break;
                // zindex and minzoom are read as longs, while readZoom's min/max/current are
                // separate fields of the Zoom object.
                case "zindex":
                    if (jr.peek() == JsonToken.NUMBER)
                        maps.setZIndex(jr.nextLong());
                    else
                        jr.skipValue();
                    break;
                case "form":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        maps.setForm(readForm(jr));
                    else
                        jr.skipValue();
                    break;
                case "icon":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        maps.setIcon(readIcon(jr));
                    else
                        jr.skipValue();
                    break;
                case "zoom":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        maps.setZoom(readZoom(jr));
                    else
                        jr.skipValue();
                    break;
                case "show":
                    if (jr.peek() == JsonToken.BOOLEAN)
                        maps.setShow(jr.nextBoolean());
                    else
                        jr.skipValue();
                    break;
                case "minzoom":
                    if (jr.peek() == JsonToken.NUMBER)
                        maps.setMinZoom(jr.nextLong());
                    else
                        jr.skipValue();
                    break;
                case "clickable":
                    if (jr.peek() == JsonToken.BOOLEAN)
                        maps.setClickable(jr.nextBoolean());
                    else
                        jr.skipValue();
                    break;
                case "showdetail":
                    if (jr.peek() == JsonToken.BOOLEAN)
                        maps.setShowDetail(jr.nextBoolean());
                    else
                        jr.skipValue();
                    break;
                case "style":
                    if (jr.peek() == JsonToken.STRING)
                        maps.setStyle(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // In maps, type is an int, whereas form.type and URL type are strings; a string
                // here is skipped.
                case "type":
                    if (jr.peek() == JsonToken.NUMBER)
                        maps.setType(jr.nextInt());
                    else
                        jr.skipValue();
                    break;

                default:
                    jr.skipValue();
            }
        }
        jr.endObject();

        return maps;
    }

    /**
     * Reads the webcam provider object, keeping name and url strings and skipping everything else.
     */
    private static Content.Settings.WebcamProvider readWebcamProvider(final JsonReader jr) throws IOException {
        final Content.Settings.WebcamProvider webcamProvider = new Content().new Settings().new WebcamProvider();

        jr.beginObject();
        while (jr.hasNext()) {
            switch (jr.nextName()) {
                case "name":
                    if (jr.peek() == JsonToken.STRING)
                        webcamProvider.setName(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "url":
                    if (jr.peek() == JsonToken.STRING)
                        webcamProvider.setUrl(jr.nextString());
                    else
                        jr.skipValue();
                    break;

                default:
                    jr.skipValue();
            }
        }
        jr.endObject();

        return webcamProvider;
    }

    /**
     * Collects every string-valued member of descriptions into ArrayMap under its own key. Non-string
     * values are skipped, and a repeated key is passed to put again.
     */
    private static ArrayMap readWeatherForecastDescriptions(final JsonReader jr) throws IOException {
        // A raw ArrayMap is filled with String keys and String values. It is not
        // type-parameterised, so callers must cast what they read back.
        final ArrayMap rp = new ArrayMap();

        jr.beginObject();
        while (jr.hasNext()) {
            final String name = jr.nextName();
            if (jr.peek() == JsonToken.STRING)
                rp.put(name, jr.nextString());
            else
                jr.skipValue();
        }
        jr.endObject();

        return rp;
    }

    /**
     * Reads one forecast day. Keys are matched in any order, and the token is peeked once per key
     * before the switch.
     */
    private static Content.Settings.WeatherForecast readWeatherForecast(final JsonReader jr) throws IOException {
        final Content.Settings.WeatherForecast weatherForecast = new Content().new Settings().new WeatherForecast();

        jr.beginObject();
        while (jr.hasNext()) {
            final String key = jr.nextName();
            // pp holds the value's token type so that each case compares it without another peek
            // call. The value itself is still consumed only by the branch taken.
            final JsonToken pp = jr.peek();
            switch (key) {
                // The date key is stored through setUpdateTime; the string is passed on as is,
                // without parsing.
                case "date":
                    if (pp == JsonToken.STRING)
                        weatherForecast.setUpdateTime(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "icon":
                    if (pp == JsonToken.STRING)
                        weatherForecast.setIcon(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "iconbaseurl":
                    if (pp == JsonToken.STRING)
                        weatherForecast.setIconbaseurl(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // Temperatures are rounded to the nearest int with Math.round: 21.4 gives 21, 21.5
                // gives 22, and -0.5 gives 0, since Math.round rounds halves upward. The long
                // result is then cast to int.
                case "temp_min":
                    if (pp == JsonToken.NUMBER)
                        weatherForecast.setTempMin((int) Math.round(jr.nextDouble()));
                    else
                        jr.skipValue();
                    break;
                case "temp_max":
                    if (pp == JsonToken.NUMBER)
                        weatherForecast.setTempMax((int) Math.round(jr.nextDouble()));
                    else
                        jr.skipValue();
                    break;
                case "morning_temp":
                    if (pp == JsonToken.NUMBER)
                        weatherForecast.setMorning_temp((int) Math.round(jr.nextDouble()));
                    else
                        jr.skipValue();
                    break;
                case "morning_icon":
                    if (pp == JsonToken.STRING)
                        weatherForecast.setMorning_icon(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "midday_temp":
                    if (pp == JsonToken.NUMBER)
                        weatherForecast.setMidday_temp((int) Math.round(jr.nextDouble()));
                    else
                        jr.skipValue();
                    break;
                case "midday_icon":
                    if (pp == JsonToken.STRING)
                        weatherForecast.setMidday_icon(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "evening_temp":
                    if (pp == JsonToken.NUMBER)
                        weatherForecast.setEvening_temp((int) Math.round(jr.nextDouble()));
                    else
                        jr.skipValue();
                    break;
                case "evening_icon":
                    if (pp == JsonToken.STRING)
                        weatherForecast.setEvening_icon(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                // descriptions is an object of string values collected by
                // readWeatherForecastDescriptions under their own keys.
                case "descriptions":
                    if (pp == JsonToken.BEGIN_OBJECT)
                        weatherForecast.setDescriptions(readWeatherForecastDescriptions(jr));
                    else
                        jr.skipValue();
                    break;

                default:
                    jr.skipValue();
            }
        }
        jr.endObject();

        return weatherForecast;
    }

    /**
     * Reads the weatherforecast array in order, one readWeatherForecast call per element.
     */
    private static ArrayList<Content.Settings.WeatherForecast> readWeatherForecasts(final JsonReader jr)
            throws IOException {
        final ArrayList<Content.Settings.WeatherForecast> weatherForecasts = JsonListOpener.open(jr);

        while (jr.hasNext()) {
            // There is no element type check, so a non-object element makes beginObject in
            // readWeatherForecast throw and ends the read.
            weatherForecasts.add(readWeatherForecast(jr));
        }
        jr.endArray();

        return weatherForecasts;
    }

    /**
     * Public, so Settings can also be read on its own. The caller must have the cursor on
     * BEGIN_OBJECT, and the method returns a new Settings built on a throwaway Content.
     */
    public static Content.Settings readSettings(final JsonReader jr) throws IOException {
        final Content.Settings settings = new Content().new Settings();

        jr.beginObject();
        while (jr.hasNext()) {
            switch (jr.nextName()) {
                case "maps":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        settings.setMaps(readMaps(jr));
                    else
                        jr.skipValue();
                    break;
                case "webcamprovider":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        settings.setWebcamProvider(readWebcamProvider(jr));
                    else
                        jr.skipValue();
                    break;
                case "weatherforecast":
                    if (jr.peek() == JsonToken.BEGIN_ARRAY)
                        settings.setWeatherForecasts(readWeatherForecasts(jr));
                    else
                        jr.skipValue();
                    break;
                // Flags sent as integers become booleans by comparing with 1: 1 gives true, while
                // 0, 2 and -1 all give false. A missing or non-numeric value leaves the setter
                // uncalled.
                case "guestlistenabled":
                    if (jr.peek() == JsonToken.NUMBER)
                        settings.setGuestlistenabled(jr.nextInt() == 1);
                    else
                        jr.skipValue();
                    break;
                case "container":
                    if (jr.peek() == JsonToken.STRING)
                        settings.setContainer(jr.nextString());
                    else
                        jr.skipValue();
                    break;
                case "answers":
                    if (jr.peek() == JsonToken.BEGIN_OBJECT)
                        settings.setAnswers(readAnswers(jr));
                    else
                        jr.skipValue();
                    break;
                // Under settings, voting is a number, not the object that readContent passes to
                // VotingReader.
                case "voting":
                    if (jr.peek() == JsonToken.NUMBER)
                        settings.setVoting(jr.nextInt());
                    else
                        jr.skipValue();
                    break;
                // preorder_timerange is kept as raw text; nothing here splits or validates the
                // range.
                case "preorder_timerange":
                    if (jr.peek() == JsonToken.STRING) {
                        settings.setPreOrderTimerange(jr.nextString());
                    }else{
                        jr.skipValue();
                    }
                    break;
                case "pollmaxchoices":
                    if (jr.peek() == JsonToken.NUMBER) {
                        settings.setPollmaxchoices(jr.nextInt());
                    }else{
                        jr.skipValue();
                    }
                    break;
                // radius is an int through nextInt, so a fractional radius throws
                // NumberFormatException.
                case "radius":
                    if (jr.peek() == JsonToken.NUMBER) {
                        settings.setRadius(jr.nextInt());
                    }else{
                        jr.skipValue();
                    }
                    break;
                case "polltype":
                    if (jr.peek() == JsonToken.STRING) {
                        settings.setPollType(jr.nextString());
                    }else{
                        jr.skipValue();
                    }
                    break;
                // The two poll-result flags use the same equals-1 rule as guestlistenabled.
                case "showresultaftervote":
                    if (jr.peek() == JsonToken.NUMBER) {
                        settings.setShowresultaftervote(jr.nextInt()==1);
                    }else{
                        jr.skipValue();
                    }
                    break;
                case "showresultafterpollended":
                    if (jr.peek() == JsonToken.NUMBER) {
                        settings.setShowresultafterpollended(jr.nextInt()==1);
                    }else{
                        jr.skipValue();
                    }
                    break;
                default:
                    jr.skipValue();
                    break;
            }
        }
        jr.endObject();

        return settings;
    }

    /**
     * Reads an array of time-window objects into ContentTime entries. It is shared by openings and
     * offers, and each element is parsed in place here rather than by a separate helper.
     */
    public static ArrayList<ContentTime> readContentTimeEntry(final JsonReader jr) throws IOException {
        // The cursor must be on the array's opening token so that JsonListOpener.open can enter
        // it, as the later endArray expects.
        final ArrayList<ContentTime> ret = JsonListOpener.open(jr);
        while (jr.hasNext()) {
            // Elements that are not objects are skipped whole, so only objects produce entries.
            if (jr.peek() == JsonToken.BEGIN_OBJECT) {
                // A new ContentTime is made for every object element, and it is added even if the
                // object is empty or holds only unknown keys.
                final ContentTime time = new ContentTime();

                jr.beginObject();
                while (jr.hasNext()) {
                    switch (jr.nextName()) {
                        // from and to are converted by TimeUtils.getDate from their string form;
                        // non-string values leave the date unset.
                        case "from":
                            if (jr.peek() == JsonToken.STRING)
                                time.setDateFrom(TimeUtils.getDate(jr.nextString()));
                            else
                                jr.skipValue();
                            break;
                        case "to":
                            if (jr.peek() == JsonToken.STRING)
                                time.setDateTo(TimeUtils.getDate(jr.nextString()));
                            else
                                jr.skipValue();
                            break;
                        case "weekdays":
                            // weekdays is collected as a list of strings in JSON order, with
                            // non-string entries dropped: ["mon", 1, "tue"] gives ["mon", "tue"].
                            if (jr.peek() == JsonToken.BEGIN_ARRAY) {
                                jr.beginArray();
                                final ArrayList<String> weekdays = new ArrayList<>();
                                while (jr.hasNext()) {
                                    if (jr.peek() == JsonToken.STRING)
                                        weekdays.add(jr.nextString());
                                    else
                                        jr.skipValue();
                                }
                                // The list is set once the loop has read all elements. endArray
                                // then closes the weekdays array before the next key of the time
                                // object is read.
                                time.setWeekdays(weekdays);
                                jr.endArray();
                            } else {
                                jr.skipValue();
                            }
                            break;
                        // excluded must be a boolean token; other types are skipped and leave the
                        // default.
                        case "excluded":
                            if (jr.peek() == JsonToken.BOOLEAN)
                                time.setExcluded(jr.nextBoolean());
                            else
                                jr.skipValue();
                            break;

                        default:
                            jr.skipValue();
                            break;
                    }
                }
                jr.endObject();
                // The entry is added only after endObject, so a read that fails partway through an
                // element throws before that partial entry is added.
                ret.add(time);
            } else {
                jr.skipValue();
            }
        }
        jr.endArray();
        return ret;
    }

    /**
     * Reads a times object holding two independent lists, openings and offers, each parsed by
     * readContentTimeEntry.
     */
    public static ContentTimes readContentTimes(JsonReader jr) throws IOException {
        ContentTimes ret = new ContentTimes();

        jr.beginObject();
        while (jr.hasNext()) {
            switch (jr.nextName()) {
                // A non-array value for either key is skipped, and that list stays unset on
                // ContentTimes rather than becoming empty.
                case "openings":
                    if (jr.peek() == JsonToken.BEGIN_ARRAY)
                        ret.setOpenings(readContentTimeEntry(jr));
                    else
                        jr.skipValue();
                    break;
                case "offers":
                    if (jr.peek() == JsonToken.BEGIN_ARRAY)
                        ret.setOffers(readContentTimeEntry(jr));
                    else
                        jr.skipValue();
                    break;

                default:
                    jr.skipValue();
                    break;
            }
        }
        jr.endObject();

        return ret;
    }
}
