package com.zenbetra.Measure.bloodpressure;

/** The blood pressure level as BloodPressureEvaluator rates it. */
public class BloodPressureHelper {

    public static int getBloodPressLevel(int nHighBloodPressure, int nLowBloodPressure) {
        return BloodPressureEvaluator.getBloodPressLevel(nHighBloodPressure, nLowBloodPressure);
    }
}
