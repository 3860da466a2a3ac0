package com.zenbetra.PersonCenter.UserPage;

import com.zenbetra.G7Annotation.Activities.G7SupportActivity;

/** The host TimelineItemHolder shows its delete dialog in; no screen opens it. */
public class UserPageDetailActivity extends G7SupportActivity {
}
