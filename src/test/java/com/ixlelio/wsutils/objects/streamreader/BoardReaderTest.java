/*
 * These are plain JVM tests with no Robolectric runner. They feed JSON text through a Gson
 * JsonReader into BoardReader.readBoard. One case reads a full board, including nested fields the
 * reader does not know. The other gives keys values of the wrong JSON type and expects defaults
 * instead of an exception.
 */
package com.ixlelio.wsutils.objects.streamreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.stream.JsonReader;
import com.ixlelio.wsutils.objects.Board;

import java.io.StringReader;

import org.junit.Test;

/** A board as the boards list reads it from the backend, with its scopes and nested settings. */
public class BoardReaderTest {

    private static Board read(String json) throws Exception {
        return BoardReader.readBoard(new JsonReader(new StringReader(json)));
    }

    @Test
    public void readsBoardWithScopesAndSettings() throws Exception {
        // The "unknown" object nests arrays and a null, and the reader must skip it and go on to
        // "scopes". The asserts expect "quickmode":"yes" to read as false and
        // "galleryenabled":"on" to read as 0, while the number 1 reads as 1.
        Board board = read("{\"id\":\"b1\",\"display_name\":\"Fans\",\"public_available\":true,"
                + "\"unknown\":{\"deep\":[1,2,{\"x\":null}]},"
                + "\"scopes\":{\"produce\":true,\"quickmode\":\"yes\"},"
                + "\"settings\":{\"general\":{\"votingenabled\":1,\"galleryenabled\":\"on\"}},"
                + "\"type\":\"produce\"}");
        assertEquals("b1", board.getId());
        assertEquals("Fans", board.getDisplayName());
        assertTrue(board.getPublicAvailable());
        assertEquals(Board.TYPE_PRODUCE, board.getType());
        assertTrue(board.getScopes().isProduce());
        assertFalse(board.getScopes().isQuickMode());
        assertEquals(1, board.getSettings().getGeneral().isVotingEnabled());
        assertEquals(0, board.getSettings().getGeneral().isGalleryEnabled());
    }

    @Test
    public void skipsValuesOfTheWrongType() throws Exception {
        // A numeric id reads as "", not "42". A null scopes and an array settings still give
        // objects with defaults, so the chained getters do not fail. A boolean moderated reads as
        // "", while a string vanity is kept.
        Board board = read("{\"id\":42,\"scopes\":null,\"settings\":[],\"moderated\":true,\"vanity\":\"v\"}");
        assertEquals("", board.getId());
        assertFalse(board.getScopes().isProduce());
        assertEquals(0, board.getSettings().getGeneral().isVotingEnabled());
        assertEquals("", board.getModerated());
        assertEquals("v", board.getVanity());
    }
}
