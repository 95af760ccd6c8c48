/*
 * Builds a Voucher from one JSON object by streaming through Gson's JsonReader instead of binding
 * a whole tree. readVoucher is the entry point: it walks the top-level keys and hands the nested
 * appearance, data and relatedcontent objects to the private readers, which in turn call down to
 * the colors, cardholder and issuer readers. Each reader consumes exactly one object, from
 * beginObject to the matching endObject, so the caller's loop resumes at the next key. A key is
 * stored only when its token has the expected type; unknown keys, nulls and mistyped values are
 * skipped whole, leaving that field untouched.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Voucher;

import java.io.IOException;
import java.util.Objects;

public class VoucherReader {
    /**
     * Reads an appearance object, keeping only its colors sub-object; the caller must have peeked
     * BEGIN_OBJECT, because beginObject throws IllegalStateException on any other token.
     */
    private static Voucher.Appearance readAppearance(JsonReader reader) throws IOException {
        // Appearance is an inner class, so Java needs an enclosing Voucher to construct it; this
        // instance is separate from the voucher that readVoucher is filling.
        Voucher voucher = new Voucher();
        Voucher.Appearance appearance = voucher.new Appearance();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Both checks sit in one condition, so a colors value that is a string, array or null
            // falls to skipValue, which consumes it whole, including any nested content.
            if (Objects.equals(name, "colors") && reader.peek() == JsonToken.BEGIN_OBJECT) {
                appearance.setColors(readAppearanceColors(reader));
            } else {
                reader.skipValue();
            }
        }
        // Consuming the closing brace here leaves the reader on the next key of the parent object;
        // without it the caller's nextName would meet END_OBJECT and fail.
        reader.endObject();
        return appearance;
    }

    /**
     * Reads txtcolor and bgcolor as raw strings with no format check, so a hex value like
     * "#ff0000" and a word like "red" are both stored exactly as given.
     */
    private static Voucher.Appearance.Colors readAppearanceColors(JsonReader reader) throws IOException {
        Voucher voucher = new Voucher();
        Voucher.Appearance appearance = voucher.new Appearance();
        // Colors is nested two levels deep, so both a Voucher and an Appearance are created only
        // to serve as enclosing instances.
        Voucher.Appearance.Colors colors = appearance.new Colors();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys match exactly and case-sensitively: "TxtColor" goes to the default branch and
            // is skipped.
            switch (name) {
                case "txtcolor" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        colors.setTextColor(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "bgcolor" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        colors.setBackgroundColor(reader.nextString());
                    } else {
                        reader.skipValue();
                    }

                }
                // skipValue keeps the reader in step for any unlisted key, even one holding nested
                // objects or arrays, so extra keys do not break parsing.
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return colors;
    }

    /**
     * Reads the cardholder's name and birthday; birthday is kept as the string sent, with no date
     * parsing.
     */
    private static Voucher.Data.CardHolder readCardholder(JsonReader reader) throws IOException {
        Voucher voucher = new Voucher();
        Voucher.Data data = voucher.new Data();
        // Data and CardHolder are inner classes, so two enclosing instances are built before the
        // cardholder itself.
        Voucher.Data.CardHolder cardHolder = data.new CardHolder();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "name" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        cardHolder.setName(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "birthday" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        cardHolder.setBirthDate(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return cardHolder;
    }

    /**
     * Reads the data object by handing its two nested objects, cardholder and issuer, to their own
     * readers; each delegate consumes its object fully, so this loop continues on the next key.
     */
    private static Voucher.Data readData(JsonReader reader) throws IOException {
        Voucher voucher = new Voucher();
        Voucher.Data data = voucher.new Data();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "cardholder" -> {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        data.setCardHolder(readCardholder(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                case "issuer" -> {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        data.setIssuer(readIssuer(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return data;
    }

    /**
     * Reads the issuer's name and id, turning the id into a string whatever its JSON type.
     */
    private static Voucher.Data.Issuer readIssuer(JsonReader reader) throws IOException {
        Voucher voucher = new Voucher();
        Voucher.Data data = voucher.new Data();
        Voucher.Data.Issuer issuer = data.new Issuer();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "name" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        issuer.setName(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "id" -> {
                    // The id may arrive either as a string or as a number
                    if (reader.peek() == JsonToken.STRING) {
                        issuer.setId(reader.nextString());
                    } else if (reader.peek() == JsonToken.NUMBER) {
                        // A numeric id goes through nextInt, so 42 becomes "42"; a fraction such
                        // as 4.5 or a value beyond int range, such as 3000000000, makes nextInt
                        // throw NumberFormatException instead of being skipped.
                        issuer.setId(String.valueOf(reader.nextInt()));
                    } else {
                        reader.skipValue();
                    }
                }
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return issuer;
    }

    /**
     * Reads the relatedcontent object; its id must be a JSON number here, so a quoted id such as
     * "7" is skipped rather than converted, unlike the issuer id.
     */
    private static Voucher.RelatedContent readRelatedContent(JsonReader reader) throws IOException {
        Voucher voucher = new Voucher();
        Voucher.RelatedContent relatedContent = voucher.new RelatedContent();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "id" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        // nextInt throws NumberFormatException for fractional or out-of-int-range
                        // numbers, which ends the whole voucher parse with that exception.
                        relatedContent.setId(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "type" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        relatedContent.setType(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                default -> reader.skipValue();
            }
        }
        reader.endObject();
        return relatedContent;
    }

    /**
     * Parses one voucher object; the reader must be positioned before its opening brace and is
     * left just past the closing brace. If a key occurs twice, the later value wins because its
     * setter runs again; a repeated key whose later value is null or mistyped is skipped, so the
     * earlier value stays.
     */
    public static Voucher readVoucher(JsonReader reader) throws IOException {
        Voucher voucher = new Voucher();
        reader.beginObject();
        String name;
        while (reader.hasNext()) {
            name = reader.nextName();
            switch (name) {
                case "title" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setTitle(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "description" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setDescription(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "shortdescription" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setShortDescription(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "displaytype" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setDisplayType(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "status" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        // Status is accepted only as a JSON number, so a quoted "1" is skipped and
                        // the status stays unset; a value like 1.5 makes nextInt throw.
                        voucher.setStatus(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "redeemtype" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setRedeemType(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "image" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setImage(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "brandimage" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setBrandImage(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "previewimage" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setPreviewImage(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "code" -> {
                    // The code may arrive either as a string or as a number
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setCode(reader.nextString());
                    } else if (reader.peek() == JsonToken.NUMBER) {
                        // For a NUMBER token nextString returns the number as text with no int
                        // conversion, so 123456789012 is stored as "123456789012" instead of
                        // overflowing.
                        voucher.setCode(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "subscriptionkey" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setSubscriptionkey(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "startdate" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        // Start date and end time stay as the sent strings; no parsing happens
                        // here, so a malformed date is stored unchanged.
                        voucher.setStartDate(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "endtime" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setEndTime(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "created" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setCreated(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "user_id" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        // Like status, user_id and app_id need an int-sized JSON number; any
                        // quoted form is skipped.
                        voucher.setUserId(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "loginrequired" -> {
                    // Booleans are accepted only as JSON true or false; a 1 or a quoted "true" is
                    // skipped and the flag keeps its prior value.
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        voucher.setLoginRequired(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                }
                case "redeemed" -> {
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        voucher.setRedeemed(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                }
                case "detail" -> {
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        voucher.setDetail(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                }
                case "publicid" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setPublicId(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "app_id" -> {
                    if (reader.peek() == JsonToken.NUMBER) {
                        voucher.setAppId(reader.nextInt());
                    } else {
                        reader.skipValue();
                    }
                }
                case "url" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setUrl(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "countdown" -> {
                    if (reader.peek() == JsonToken.BOOLEAN) {
                        voucher.setCountDown(reader.nextBoolean());
                    } else {
                        reader.skipValue();
                    }
                }
                case "appearance" -> {
                    // Only the colors of the appearance object are kept on the voucher
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        // readAppearance builds its own Appearance and only its colors are passed
                        // on; if the object had no usable colors key, what gets set is whatever
                        // getColors returns on an Appearance that never had setColors called.
                        voucher.setColors(readAppearance(reader).getColors());
                    } else {
                        reader.skipValue();
                    }
                }
                case "data" -> {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        // readData returns only after consuming the whole data object, including
                        // its cardholder and issuer sub-objects.
                        voucher.setData(readData(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                case "relatedcontent" -> {
                    if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                        voucher.setRelatedContent(readRelatedContent(reader));
                    } else {
                        reader.skipValue();
                    }
                }
                case "b64qr" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        // The base64 fields are stored as the encoded text; no decoding happens in
                        // this reader.
                        voucher.setB64qr(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "b64barcode" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setB64barcode(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                case "b64image" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        voucher.setB64image(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                // Unlisted top-level keys are skipped whole, whatever their type.
                default -> reader.skipValue();
            }
        }
        // Leaves the reader past this voucher, so a caller walking a JSON array can call
        // readVoucher again for the next element.
        reader.endObject();
        return voucher;
    }
}
