/*
 * Pins the band edges of getBloodPressLevel(systolic, diastolic) with plain JUnit, without the
 * Android runtime. Each test places values just inside and just outside one boundary.
 */
package com.zenbetra.Measure.bloodpressure;

import static com.zenbetra.Measure.bloodpressure.BloodPressureEvaluator.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BloodPressureEvaluatorTest
{
    @Test
    public void lowWinsOverEveryOtherRule()
    {
        // Systolic below 90 or diastolic below 60 is low even when the other value is very high;
        // 90/60 is already normal.
        assertEquals(BLOOD_PRESSURE_LOW, getBloodPressLevel(89, 70));
        assertEquals(BLOOD_PRESSURE_LOW, getBloodPressLevel(190, 59));
        assertEquals(BLOOD_PRESSURE_NORMAL, getBloodPressLevel(90, 60));
    }

    @Test
    public void normalBandIsInclusiveAndNormalPlusTakesTheRestUpTo140()
    {
        assertEquals(BLOOD_PRESSURE_NORMAL, getBloodPressLevel(120, 80));
        // Normal means at most 120 and at most 80; one more on either value gives normal plus,
        // which covers systolic up to 140 whatever the diastolic.
        assertEquals(BLOOD_PRESSURE_NORMAL_PLUS, getBloodPressLevel(121, 80));
        assertEquals(BLOOD_PRESSURE_NORMAL_PLUS, getBloodPressLevel(115, 81));
        assertEquals(BLOOD_PRESSURE_NORMAL_PLUS, getBloodPressLevel(140, 120));
    }

    @Test
    public void systolicAbove140UsesTheDiastolicBounds()
    {
        // Above 140 the level follows the diastolic: up to 90 is level 4, 91..100 level 1,
        // 101..110 level 2, and 111 or more level 3.
        assertEquals(BLOOD_PRESSURE_HIGH_LEVEL4, getBloodPressLevel(141, 90));
        assertEquals(BLOOD_PRESSURE_HIGH_LEVEL1, getBloodPressLevel(150, 95));
        assertEquals(BLOOD_PRESSURE_HIGH_LEVEL1, getBloodPressLevel(160, 91));
        assertEquals(BLOOD_PRESSURE_HIGH_LEVEL1, getBloodPressLevel(161, 100));
        assertEquals(BLOOD_PRESSURE_HIGH_LEVEL2, getBloodPressLevel(161, 101));
        assertEquals(BLOOD_PRESSURE_HIGH_LEVEL1, getBloodPressLevel(180, 100));
        assertEquals(BLOOD_PRESSURE_HIGH_LEVEL2, getBloodPressLevel(181, 110));
        assertEquals(BLOOD_PRESSURE_HIGH_LEVEL3, getBloodPressLevel(181, 111));
    }
}
