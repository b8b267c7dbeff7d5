/*
 * Tests the hook that turns the object member name the reader is about to return into a value
 * token.
 */
package com.google.gson.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.StringReader;
import me.melvevo.cardinal.JsonReaderInternalAccess;
import org.junit.jupiter.api.Test;

class ScopeAdapterTest {

    @Test
    void promotesAPendingNameToAValue() throws IOException {
        JsonReader reader = new JsonReader(new StringReader("{\"7\":\"seven\"}"));
        reader.beginObject();
        // The pending name 7 is now read as a value: nextInt accepts the quoted text and returns
        // 7, and the member value follows.
        JsonReaderInternalAccess.instance.promoteNameToValue(reader);
        assertEquals(7, reader.nextInt());
        assertEquals("seven", reader.nextString());
    }

    @Test
    void refusesAtAValuePosition() throws IOException {
        JsonReader reader = new JsonReader(new StringReader("{\"a\":true}"));
        reader.beginObject();
        // Once the name is consumed the reader sits at a value, so promotion must throw.
        reader.nextName();
        assertThrows(IllegalStateException.class, () -> JsonReaderInternalAccess.instance.promoteNameToValue(reader));
    }
}
