/*
 * Tests NativeAdData's parsing rules directly on JSON text. Title and impressionurl are required
 * with their types, so a missing or mistyped one, or text that isn't JSON, throws JSONException.
 * Optional fields fall back to null instead. A rating is parsed from a string, and one screenshot
 * entry without a url empties the whole screenshot array.
 */
package com.dallero.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdDataTest {
    /**
     * The minimal required pair, spliced in after each test object's opening brace.
     */
    private static final String REQUIRED = "\"impressionurl\": \"http://i\", \"title\": \"T\"";

    private static void assertRejected(String json) {
        try {
            new NativeAdData(json);
            fail("accepted " + json);
        } catch (JSONException expected) {
            // rejected
        }
    }

    @Test
    public void requiredKeysMustBePresentWithTheirTypeWhileOptionalOnesMayBeMissingOrWrong() throws Exception {
        // Here cta holds a number and an unknown key is present; neither makes parsing fail, and
        // cta just reads as null.
        NativeAdData data = new NativeAdData("{" + REQUIRED + ", \"cta\": 5, \"unknown\": 1}");
        assertEquals("T", data.getTitle());
        assertEquals("http://i", data.getImpressionTracker());
        assertNull(data.getCallToAction());
        assertNull(data.getClickDestinationUrl());
        assertNull(data.getScreenshots());

        assertRejected("{\"title\": \"T\"}");
        assertRejected("{\"impressionurl\": \"http://i\"}");
        assertRejected("{\"impressionurl\": \"http://i\", \"title\": 5}");
        assertRejected("");
    }

    @Test
    public void ratingIsReadFromTextAndOneBadScreenshotDropsThemAll() throws Exception {
        assertEquals(4.5f, new NativeAdData("{" + REQUIRED + ", \"rating\": \"4.5\"}").getRating(), 0);
        assertNull(new NativeAdData("{" + REQUIRED + ", \"rating\": \"good\"}").getRating());

        NativeScreenShot[] shots = new NativeAdData("{" + REQUIRED + ", \"screenshots\": [{\"url\": \"a\", \"width\": 2}]}").getScreenshots();
        assertEquals("a", shots[0].url);
        assertEquals(2, shots[0].width);
        assertEquals(0, shots[0].height);
        // A bad entry gives an empty array, not the null returned when the screenshots key is
        // absent.
        assertEquals(0, new NativeAdData("{" + REQUIRED + ", \"screenshots\": [{\"url\": \"a\"}, {\"width\": 2}]}").getScreenshots().length);
    }
}
