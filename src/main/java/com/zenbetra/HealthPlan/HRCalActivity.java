package com.zenbetra.HealthPlan;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;

/** The heart-rate zone screen the measure page's hr-zone row opens; the tree holds nothing of its content. */
public class HRCalActivity extends CCSupportActivity {
}
