package com.zenbetra.HealthPlan;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;

/** The heart-rate zone screen the measure page's hr-zone row opens; it shows no content of its own. */
public class HRCalActivity extends CCSupportActivity {
}
