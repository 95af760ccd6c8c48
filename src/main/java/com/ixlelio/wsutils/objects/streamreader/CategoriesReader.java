/*
 * Reads categories in either of two shapes: a bare JSON array of category objects, or an object
 * whose "categories" member holds that array. readCategories detects the shape with peek, and
 * getCategories walks the array, handing each element to CategoryReader, which itself calls back
 * here for subcategories.
 */
package com.ixlelio.wsutils.objects.streamreader;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.Categories;

import java.io.IOException;

public class CategoriesReader {
    private static final String TAG = "com.ixlelio.wsutils.objects.streamreader.CategoriesReader";

    /**
     * Never returns null: a non-array value, including null, is skipped and an empty Categories is
     * returned.
     */
    private static Categories getCategories(JsonReader jsonReader) throws IOException {
        Categories categories = new Categories();
        if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                categories.addCategory(CategoryReader.readCategory(jsonReader));
            }
            jsonReader.endArray();
        } else {
            jsonReader.skipValue();
        }
        return categories;
    }

    public static Categories readCategories(JsonReader jsonReader) throws IOException {
        Categories categories = new Categories();
        if (jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                switch (name) {
                    case "categories":
                        // The assignment replaces rather than merges, so a repeated categories key
                        // keeps only the last array; an object without the key returns an empty
                        // Categories.
                        categories = getCategories(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
        } else {
            categories = getCategories(jsonReader);
        }
        return categories;
    }
}
