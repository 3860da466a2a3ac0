/*
 * Parses a server reply into PowerListResponse with fromJSONString, writes it back out with
 * toString and parses that again. It also checks that text which is not a JSON object parses to
 * null.
 */
package com.zenbetra.G7Annotation.Json;

import com.zenbetra.hdch.PowerListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JSONableObjectTest {

    @Test
    public void listOfObjectsIsReadLenientlyAndWrittenBack() {
        PowerListResponse reply = (PowerListResponse) new PowerListResponse().fromJSONString(
                "{\"status\":\"success\",\"value\":\"12\",\"res\":[{\"inc_type\":\"step\",\"inc_value\":3,"
                        + "\"inc_valid_time\":\"forever\"},{\"inc_type\":\"bmi\",\"inc_value\":null}]}");

        // The string "12" is read into a numeric field, and the number 3 is read into a string
        // field below.
        assertEquals(12, reply.value);
        assertEquals(2, reply.results.size());
        assertEquals("3", reply.results.get(0).inc_value);
        assertEquals("bmi", reply.results.get(1).inc_type);
        assertNull(reply.results.get(1).inc_value);
        // errMsg is absent from the JSON and stays null.
        assertNull(reply.errMsg);

        // Reparsing toString's output keeps the nested list fields and the converted value.
        PowerListResponse copy = (PowerListResponse) new PowerListResponse().fromJSONString(reply.toString());
        assertEquals("forever", copy.results.get(0).inc_valid_time);
        assertEquals(12, copy.value);
    }

    @Test
    public void textThatIsNoJSONObjectGivesNull() {
        assertNull(new PowerListResponse().fromJSONString("<html>busy</html>"));
    }
}
