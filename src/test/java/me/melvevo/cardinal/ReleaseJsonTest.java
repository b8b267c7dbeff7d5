/*
 * Tests reading and writing a Release and its Asset array as JSON through adapters that
 * AdapterProvider builds from an ordered list of resolvers. Small helpers wrap each adapter around
 * Gson's JsonReader and JsonWriter over strings, so each test works on plain JSON text. The tests
 * check that snake_case keys fill the matching getters and are written back under the same keys,
 * and that missing or null values stay unset. They also check that an @Alias field accepts any
 * listed key but writes only its value, and that a NullableAdapterFactory can turn one chosen type
 * into null on read or on write.
 */
package me.melvevo.cardinal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import me.brinotra.yawen.json.Asset;
import me.brinotra.yawen.json.Release;
import org.junit.jupiter.api.Test;

class ReleaseJsonTest {

    /**
     * Shared fixture with two assets. The first asset's id is a JSON number but is read back as
     * the String "123456". The second asset has no state, updated_at or browser_download_url key,
     * so those values stay unset.
     */
    static final String RELEASE = "{\"name\":\"v1.2\",\"tag_name\":\"v1.2\",\"assets\":["
            + "{\"id\":123456,\"name\":\"a.jar\",\"state\":\"uploaded\",\"download_count\":42,"
            + "\"updated_at\":\"2024-01-02T03:04:05Z\",\"browser_download_url\":\"https://example.invalid/a.jar\"},"
            + "{\"id\":7,\"name\":\"b.zip\",\"download_count\":3}]}";

    /**
     * Places any resolvers the caller passes ahead of BasicTypeResolver and ReflectiveResolver.
     * The exclusion test relies on a NullableAdapterFactory given here taking effect for Asset,
     * even though the reflective resolver is also in the list.
     */
    private static TypeAdapter<Release> adapter(Resolver... first) {
        // Copied into an ArrayList because List.of returns an immutable list, and the two add
        // calls below would throw UnsupportedOperationException on it.
        List<Resolver> resolvers = new ArrayList<>(List.of(first));
        resolvers.add(new BasicTypeResolver());
        resolvers.add(new ReflectiveResolver());
        return new AdapterProvider(resolvers).getAdapter(TypeToken.get(Release.class));
    }

    private static Release read(TypeAdapter<Release> adapter, String json) throws IOException {
        return adapter.read(new JsonReader(new StringReader(json)));
    }

    private static String write(TypeAdapter<Release> adapter, Release release) throws IOException {
        StringWriter out = new StringWriter();
        adapter.write(new JsonWriter(out), release);
        return out.toString();
    }

    /**
     * Builds a matcher that never matches a member and matches a class only by identity (==), so
     * subclasses of the excluded class are not matched.
     */
    private static TypeMatcher matching(Class<?> excluded) {
        return new TypeMatcher() {
            @Override
            public boolean matches(MemberDescriptor member) {
                return false;
            }

            @Override
            public boolean matches(Class<?> type) {
                return type == excluded;
            }
        };
    }

    @Test
    void readsReleaseThroughAliasesAndWritesTheAliasNames() throws IOException {
        TypeAdapter<Release> adapter = adapter();
        Release release = read(adapter, RELEASE);

        assertEquals("v1.2", release.getReleaseName());
        assertEquals(2, release.getAssets().length);
        Asset a = release.getAssets()[0];
        assertEquals("123456", a.getId());
        assertEquals("a.jar", a.getName());
        assertEquals("uploaded", a.getState());
        assertEquals(42, a.getDownloadCount());
        assertEquals("2024-01-02T03:04:05Z", a.getUpdated());
        assertEquals("https://example.invalid/a.jar", a.getBrowserDownloadUrl());
        Asset b = release.getAssets()[1];
        assertEquals("7", b.getId());
        assertEquals(3, b.getDownloadCount());
        assertNull(b.getState());

        String written = write(adapter, release);
        assertTrue(written.contains("\"browser_download_url\":\"https://example.invalid/a.jar\""), written);
        assertTrue(written.contains("\"download_count\":42"), written);
        assertTrue(written.contains("\"updated_at\":\"2024-01-02T03:04:05Z\""), written);
        assertTrue(written.contains("\"name\":\"v1.2\""), written);
        // Reading the written text back proves the keys emitted on write are the same keys the
        // reader accepts.
        assertEquals("v1.2", read(adapter, written).getReleaseName());
        assertEquals(42, read(adapter, written).getAssets()[0].getDownloadCount());
    }

    @Test
    void absentValuesStayNullOrZeroAndAWrongShapeIsRefused() throws IOException {
        TypeAdapter<Release> adapter = adapter();
        Release release = read(adapter, "{\"name\":\"x\"}");
        assertEquals("x", release.getReleaseName());
        assertNull(release.getAssets());
        // An explicit JSON null for download_count comes back as 0, the same value as an absent
        // key.
        assertEquals(0, read(adapter, "{\"assets\":[{\"download_count\":null}]}").getAssets()[0].getDownloadCount());

        // A top-level array where an object is expected is rejected with JsonIoWrapper rather than
        // producing a partial Release.
        assertThrows(JsonIoWrapper.class, () -> read(adapter, "[1]"));
    }

    public static class Renamed {
        @Alias(value = "title", aliases = {"heading"})
        public String title;
    }

    /**
     * Shows that "heading" is accepted on read only as an alias, while the written text carries
     * the single key "title".
     */
    @Test
    void aliasesAreReadButOnlyTheValueIsWritten() throws IOException {
        TypeAdapter<Renamed> adapter = new AdapterProvider(List.of(new BasicTypeResolver(), new ReflectiveResolver()))
                .getAdapter(TypeToken.get(Renamed.class));
        Renamed renamed = adapter.read(new JsonReader(new StringReader("{\"heading\":\"h\"}")));
        assertEquals("h", renamed.title);
        StringWriter out = new StringWriter();
        adapter.write(new JsonWriter(out), renamed);
        assertEquals("{\"title\":\"h\"}", out.toString());
    }

    @Test
    void excludedTypeIsReadAsNullAndWrittenAsNull() throws IOException {
        // With the Asset matcher in the factory's second list, both assets are read as null, but
        // the array keeps its length of 2 and other fields such as the name are still filled.
        Release release = read(adapter(new NullableAdapterFactory(List.of(), List.of(matching(Asset.class)))), RELEASE);
        assertArrayEquals(new Asset[2], release.getAssets());
        assertEquals("v1.2", release.getReleaseName());

        Release full = read(adapter(), RELEASE);
        // With the matcher in the first list instead, a fully read Release is written with each
        // asset replaced by null, giving [null,null].
        String written = write(adapter(new NullableAdapterFactory(List.of(matching(Asset.class)), List.of())), full);
        assertTrue(written.contains("\"assets\":[null,null]"), written);
    }
}
