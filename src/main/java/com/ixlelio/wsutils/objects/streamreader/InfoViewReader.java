/*
 * Turns a JSON object into an InfoView whose sponsor list comes from the "infoview" array, with
 * each element parsed by SponsorReader. Unlike the other readers here, a top-level value that is
 * not an object is skipped instead of failing, so the caller gets back an InfoView with nothing
 * set.
 */
package com.ixlelio.wsutils.objects.streamreader;

import util.JsonListOpener;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.ixlelio.wsutils.objects.InfoView;
import com.ixlelio.wsutils.objects.Sponsor;

import java.io.IOException;
import java.util.ArrayList;

public class InfoViewReader {

    private static final String TAG = InfoViewReader.class.getCanonicalName();

    public static InfoView readInfoView(JsonReader reader) throws IOException {
        InfoView infoview = new InfoView();

        if (reader.peek() == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                switch (name) {
                    case "infoview":
                        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                            infoview.setSponsors(readSponsors(reader));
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
        } else {
            reader.skipValue();
        }

        return infoview;
    }

    /**
     * The caller guarantees the next token opens an array. The list opener is relied on to have
     * entered that array, since the loop reads sponsor objects directly and endArray closes it.
     */
    private static ArrayList<Sponsor> readSponsors(JsonReader reader) throws IOException {
        ArrayList<Sponsor> list = JsonListOpener.open(reader);

        while (reader.hasNext()) {
            Sponsor sponsor = SponsorReader.readSponsor(reader);
            list.add(sponsor);
        }
        reader.endArray();
        return list;
    }
}
