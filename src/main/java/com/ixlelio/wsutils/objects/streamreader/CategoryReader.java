/*
 * Builds one Category from a JSON object, reading id, title, icon, nested subcategories and an
 * additionaldata member. additionaldata may be an object carrying a catids array of integers, or a
 * plain number. Subcategories go through CategoriesReader, so category trees of any depth are read
 * by alternating between the two classes, with the call stack growing by one level per nesting
 * level.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Category;

import java.io.IOException;
import java.util.ArrayList;

public class CategoryReader {
    private static final String TAG = "com.ixlelio.wsutils.objects.streamreader.CategoryReader";

    /**
     * Precondition: the next token is BEGIN_OBJECT, otherwise beginObject throws.
     */
    public static Category readCategory(JsonReader jsonReader) throws IOException {
        Category category = new Category();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            switch (name) {
                case "additionaldata":
                    // Inside the additionaldata object only catids is read; other keys are
                    // skipped, and endObject closes the nested object before the outer loop
                    // resumes.
                    if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                        jsonReader.beginObject();
                        while (jsonReader.hasNext()) {
                            String additonalDataName = jsonReader.nextName();
                            switch (additonalDataName) {
                                case "catids":
                                    if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                                        jsonReader.beginArray();
                                        ArrayList<Integer> catIds = new ArrayList<>();
                                        while (jsonReader.hasNext()) {
                                            // Non-numeric elements are skipped, so [1, "x", 3]
                                            // yields [1, 3]; a fractional or out-of-range number
                                            // makes nextInt throw.
                                            if (jsonReader.peek() == JsonToken.NUMBER) {
                                                catIds.add(jsonReader.nextInt());
                                            } else {
                                                jsonReader.skipValue();
                                            }
                                        }
                                        // A catids array with no numbers still sets an empty list,
                                        // whereas a missing or non-array catids leaves setCat_ids
                                        // uncalled.
                                        category.setCat_ids(catIds);
                                        jsonReader.endArray();
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                    break;
                                default:
                                    jsonReader.skipValue();
                                    break;
                            }
                        }
                        jsonReader.endObject();
                    } else {
                        // a plain number here is taken as the category id
                        if (jsonReader.peek() == JsonToken.NUMBER) {
                            // This sets the same property as the id key, so whichever of
                            // additionaldata or id comes later in the object wins; 12 becomes the
                            // string "12".
                            category.setId(String.valueOf(jsonReader.nextInt()));
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    break;
                case "id":
                    // Ids are stored as strings: a numeric 42 is converted to "42", while a
                    // fractional number makes nextInt throw.
                    if (jsonReader.peek() == JsonToken.STRING) {
                        category.setId(jsonReader.nextString());
                    } else if (jsonReader.peek() == JsonToken.NUMBER) {
                        category.setId(String.valueOf(jsonReader.nextInt()));
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "title":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        category.setTitle(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "icon":
                    if (jsonReader.peek() == JsonToken.STRING) {
                        category.setIcon(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "subcategories":
                    // Only an array is passed on; readCategories would also accept an object
                    // wrapper, but such a value is skipped here.
                    if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                        category.setSubcategories(CategoriesReader.readCategories(jsonReader));
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return category;
    }
}
