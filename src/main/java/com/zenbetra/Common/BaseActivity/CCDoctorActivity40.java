package com.zenbetra.Common.BaseActivity;

import com.zenbetra.G7Annotation.Activities.G7SupportActivity;

/** A screen without the CCSupportActivity title bar helpers. */
public class CCDoctorActivity40 extends G7SupportActivity {
}
