/*
 * Fills in and wires the power entry strip on a screen: the coin amount text, a login prompt for
 * signed-out users, the strip's visibility, and a click that opens the power list. The two
 * overloads differ only in where the amount comes from: one takes the number directly, the other
 * looks it up by inc_type through HdchUtils.
 */
package com.zenbetra.hdch;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;

public class PowerEntryHelper {
    public static void init_default(final FragmentActivity activity, int inc_value, boolean show) {
        // A null activity returns at once. Any exception thrown while finding or setting views is
        // caught and ignored, so the steps done before it stay applied and the rest are skipped.
        if(activity == null) return;

        try {
            ((TextView)activity.findViewById(R.id.coin_info)).setText("" + inc_value);

            // Only a signed-out user (empty username) gets the login text; otherwise
            // id_power_end_time keeps whatever text it already had.
            if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                ((TextView)activity.findViewById(R.id.id_power_end_time)).setText(activity.getString(R.string.cc_power_login_to_gain));
            }

            if(show) {
                activity.findViewById(R.id.ly_power).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.ly_power).setVisibility(View.GONE);
            }

            activity.findViewById(R.id.ly_power).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The login check is repeated at click time, so a user who signs in after this
                    // setup can open the list without calling init_default again.
                    if(!TextUtils.isEmpty((BloodApp.getInstance().getCCUser().Username))) {
                        NV.open(activity, HdcPowerListActivity.class);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public static void init_default(final FragmentActivity activity, String inc_type, boolean show) {
        if(activity == null) return;

        try {
            ((TextView)activity.findViewById(R.id.coin_info)).setText("" + HdchUtils.getIncValueByIncType(inc_type));

            if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
                ((TextView)activity.findViewById(R.id.id_power_end_time)).setText(activity.getString(R.string.cc_power_login_to_gain));
            }

            if(show) {
                activity.findViewById(R.id.ly_power).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.ly_power).setVisibility(View.GONE);
            }

            activity.findViewById(R.id.ly_power).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty((BloodApp.getInstance().getCCUser().Username))) {
                        NV.open(activity, HdcPowerListActivity.class);
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
