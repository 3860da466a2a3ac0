package com.zenbetra.HealthPlan.reminder;

import com.zenbetra.Common.BaseActivity.CCSupportActivity;

/** The reminder list the settings screen opens; the tree holds nothing of its content. */
public class ReminderListActivity extends CCSupportActivity {
}
