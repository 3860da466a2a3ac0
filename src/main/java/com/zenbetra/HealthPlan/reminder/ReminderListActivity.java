package com.zenbetra.HealthPlan.reminder;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;

/** The reminder list the settings screen opens; it shows no content of its own. */
public class ReminderListActivity extends CCSupportActivity {
}
