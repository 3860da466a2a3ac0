package com.zenbetra.Measure.bloodpressure;

/**
 * Static rating helpers for blood pressure in mmHg and heart rate in bpm.
 */
public class BloodPressureEvaluator
{
    /**
     * 低血压
     */
    public static final int BLOOD_PRESSURE_LOW = 1;
    /**
     * 正常
     */
    public static final int BLOOD_PRESSURE_NORMAL = 2;
    /**
     * 正常偏高
     */
    public static final int BLOOD_PRESSURE_NORMAL_PLUS = 3;
    /**
     * 1级高血压
     */
    public static final int BLOOD_PRESSURE_HIGH_LEVEL1 = 4;
    /**
     * 2级高血压
     */
    public static final int BLOOD_PRESSURE_HIGH_LEVEL2 = 5;
    /**
     * 3级高血压
     */
    public static final int BLOOD_PRESSURE_HIGH_LEVEL3 = 6;
    /**
     * 单纯收缩变性高血压
     */
    public static final int BLOOD_PRESSURE_HIGH_LEVEL4 = 11;

    /**
     * Systolic thresholds 90, 120, 140, 160, 180 (mmHg)
     */
    public static final int[] mHighArray = {90, 120, 140, 160, 180};
    /**
     * Diastolic thresholds 60, 80, 90, 100, 110 (mmHg)
     */
    public static final int[] mLowArray = {60, 80, 90, 100, 110};

    /**
     * Estimates the health of blood pressure from Blood pressure
     *
     * @param nHighBloodPressure the high blood pressure(mmHg)
     * @param nLowBloodPressure  the low blood pressure(mmHg)
     * @return the blood pressure level, one of the BLOOD_PRESSURE_* constants
     */
    public static int getBloodPressLevel(int nHighBloodPressure, int nLowBloodPressure)
    {
        // The level stays HIGH_LEVEL1 for systolic 161 to 180 with diastolic up to 100, and for
        // systolic 141 to 160 with diastolic above 90.
        int level = BLOOD_PRESSURE_HIGH_LEVEL1;
        // Single-pass block: each break jumps to the return, so the first matching rule wins and
        // the order of the checks decides the level.
        do
        {
            // Low wins over every high rule. For example, 190/55 rates as LOW because diastolic is
            // under 60.
            if (nHighBloodPressure < mHighArray[0] || nLowBloodPressure < mLowArray[0])
            {
                level = BLOOD_PRESSURE_LOW;
                break;
            }

            // Bounds are strict, so exactly 180 systolic falls to the next band and exactly 140
            // falls to the normal checks.
            if (nHighBloodPressure > mHighArray[4])
            {
                if (nLowBloodPressure > mLowArray[4])
                {
                    level = BLOOD_PRESSURE_HIGH_LEVEL3;
                }
                else
                {
                    level = BLOOD_PRESSURE_HIGH_LEVEL2;
                }

                break;
            }
            else if (nHighBloodPressure > mHighArray[3])
            {
                if (nLowBloodPressure > mLowArray[3])
                {
                    level = BLOOD_PRESSURE_HIGH_LEVEL2;
                }

                break;
            }
            else if (nHighBloodPressure > mHighArray[2])
            {
                // Systolic 141 to 160 with diastolic up to 90 is HIGH_LEVEL4 (11), e.g. 150/85. A
                // reading of 150/95 keeps HIGH_LEVEL1.
                if (nLowBloodPressure <= mLowArray[2])
                {
                    level = BLOOD_PRESSURE_HIGH_LEVEL4;
                }
                break;
            }

            // Only systolic 90 to 140 reaches here. NORMAL needs systolic 90-120 and diastolic
            // 60-80, both inclusive. Anything else, e.g. 130/75 or 110/95, is NORMAL_PLUS.
            if (nHighBloodPressure >= mHighArray[0] && nHighBloodPressure <= mHighArray[1])
            {
                if (nLowBloodPressure >= mLowArray[0] && nLowBloodPressure <= mLowArray[1])
                {
                    level = BLOOD_PRESSURE_NORMAL;
                    break;
                }
            }
            level = BLOOD_PRESSURE_NORMAL_PLUS;
            break;
        }
        while (false);
        return level;
    }

    /**
     * Estimates the health of heart rate.
     *
     * @param heartRate the heart rate (bpm)
     * @return the heart rate health score
     */
    public static int getHeartRateHealth(int heartRate)
    {
        // This is also the result for rates above 160. Scores are not monotonic: they fall from 8
        // at 50-60 to 4 at 91-100, then rise to 8 at 121-160. For example, 75 gives 6.
        int resultHeartHealth = 3;

        if (heartRate < 50)
        {
            resultHeartHealth = 3;
        }
        else if (heartRate <= 60)
        {
            resultHeartHealth = 8;
        }
        else if (heartRate <= 70)
        {
            resultHeartHealth = 7;
        }
        else if (heartRate <= 80)
        {
            resultHeartHealth = 6;
        }
        else if (heartRate <= 90)
        {
            resultHeartHealth = 5;
        }
        else if (heartRate <= 100)
        {
            resultHeartHealth = 4;
        }
        else if (heartRate <= 110)
        {
            resultHeartHealth = 5;
        }
        else if (heartRate <= 120)
        {
            resultHeartHealth = 6;
        }
        else if (heartRate <= 160)
        {
            resultHeartHealth = 8;
        }
        return resultHeartHealth;
    }

    /**
     * Evaluates the blood pressure against the normal point 120:80.
     *
     * @param nHighBloodPressure value of the heighBloodPress
     * @param nLowBloodPressure  value of the lowBloodPress
     * @return array of [flag, heightBloodPress, score]; the flag is 0 when the pressure is below
     * 120 systolic, not far above the normal point and under the warning bound 90:60, otherwise 1;
     * the score is heightBloodPress * 20 / 90
     */
    public static int[] getBloodPressEvaluation22(int nHighBloodPressure, int nLowBloodPressure)
    {
        // the low warning bloodpress is high=90 and low = 60
        int lReturnBP = (1);
        int lNormalHigh = (120), lNormalLow = (80); // the normal point 120:80
        int lReturnHighBloodPress = 120, lReturnLowBloodPress = 25;

        // distance of the low blood pressure from the normal point
        double lDiffLowBP = 1.0 * (nLowBloodPressure - lNormalLow) / 10.0;

        // Only systolic under 120 can change the flag. For 85/55 the distances are -2.33 and -2.5,
        // and the larger, -2.33, is under 0.5. Because 85 < 90, the flag is set to 0.
        if (nHighBloodPressure < lNormalHigh)
        {
            double lDiffHighBP = 0;

            // distance of the high blood pressure from the normal point
            lDiffHighBP = 1.0 * (nHighBloodPressure - lNormalHigh) / 15.0;

            int lAimHighBloodPress;
            if (nLowBloodPressure >= lNormalLow)
            {
                lAimHighBloodPress = (int) (lNormalHigh + 20 * lDiffLowBP);
            }
            else
            {
                lAimHighBloodPress = (int) (lNormalHigh + 15 * lDiffLowBP);
            }

            double lMinDiff = (lDiffHighBP < lDiffLowBP ? lDiffLowBP
                    : lDiffHighBP);// get the maximum damage of present

            // floor makes lMinDiffInt negative exactly when lMinDiff is below 0, so the test below
            // passes whenever lMinDiff < 0.5.
            int lMinDiffInt = (int) Math.floor(lMinDiff);

            lReturnHighBloodPress = (nHighBloodPressure < lAimHighBloodPress ? lAimHighBloodPress
                    : nHighBloodPressure);

            if (lMinDiffInt < 0 || lMinDiff < 0.5)
            {
                lReturnBP = 1;
                lReturnLowBloodPress = lReturnBP * 20 + (lReturnHighBloodPress - 90) * 20 / 40;
                if (nHighBloodPressure < 90 || nLowBloodPressure < 60)
                {
                    lReturnBP = 0;
                }
            }
        }

        // The returned pressure and score come from the input systolic alone. Only lReturnBP
        // carries over from the branch above.
        lReturnHighBloodPress = nHighBloodPressure;
        // Uses integer division: 85 gives 1700 / 90 = 18, and 120 gives 2400 / 90 = 26.
        lReturnLowBloodPress = (lReturnHighBloodPress * 20) / 90;

        int[] bloodPressureEvaluation = {lReturnBP, lReturnHighBloodPress, lReturnLowBloodPress};
        return bloodPressureEvaluation;

    }
}
