/*
 * Fills one row of the active-user list from an ActiveUserItem. Each row gets a gender-based
 * placeholder avatar plus the remote photo, a display name, the HDCH, bonus, power and
 * activity-time values, and a tap handler that opens UserPageActivity for that user's code. The
 * view fields are located by id through the ViewBinding annotation, and getViewLayout returns the
 * same layout for every item.
 */
package com.zenbetra.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;
import com.zenbetra.hdch.HdchUtils;
import com.zenbetra.banner.UserInfo;

public class ActiveUserViewHolder extends G7ViewHolder<ActiveUserListRequest.ActiveUserListResult.ActiveUserItem> {
    @ViewBinding(id = R.id.cell_user_list)
    private View mItem;
    @ViewBinding(id = R.id.cell_user_list_avatar)
    private WebImageView cell_user_list_avatar;
    @ViewBinding(id = R.id.cell_user_list_username)
    private TextView cell_user_list_username;
    @ViewBinding(id = R.id.cell_user_list_hdch_value)
    private TextView cell_user_list_hdch_value;
    @ViewBinding(id = R.id.cell_user_list_usdt_value)
    private TextView cell_user_list_usdt_value;
    @ViewBinding(id = R.id.cell_user_list_power_value)
    private TextView cell_user_list_power_value;
    @ViewBinding(id = R.id.cell_user_list_active_time)
    private TextView cell_user_list_active_time;

    @Override
    public int getViewLayout(ActiveUserListRequest.ActiveUserListResult.ActiveUserItem item) {
        return R.layout.cell_user_list;
    }

    @Override
    protected void setData(final Context context, final ActiveUserListRequest.ActiveUserListResult.ActiveUserItem item) {
        // Any exception while filling the row is caught and printed, so a malformed item does not
        // reach the list. Views set before the failure show the new item, while later ones keep
        // their earlier content.
        try {
            // Putting the literal first makes a null gender fall through to the neutral default
            // portrait instead of throwing.
            if ("male".equals(item.user_gender)) {
                cell_user_list_avatar.setDefaultResourceId(R.drawable.boy3);
            } else if ("female".equals(item.user_gender)) {
                cell_user_list_avatar.setDefaultResourceId(R.drawable.girl8);
            } else {
                cell_user_list_avatar.setDefaultResourceId(R.drawable.default_doc_portrait);
            }
            // The placeholder is chosen before the URL is given, and the avatar value passes
            // through UserInfo.getUsablePhoto first.
            cell_user_list_avatar.setImageURL(UserInfo.getUsablePhoto(item.user_avatar), context);
            if (!TextUtils.isEmpty(item.user_nickname)) {
                // The display name is active_user, lower-cased after the nickname. If active_user
                // is null while a nickname is set, only the nickname is shown.
                cell_user_list_username.setText(item.active_user == null ? item.user_nickname
                        : item.user_nickname + "(" + item.active_user.toLowerCase() + ")");
            } else {
                // With an empty or null nickname, active_user is shown as received, without
                // lower-casing.
                cell_user_list_username.setText(item.active_user);
            }
            cell_user_list_hdch_value.setText("HDCH " + item.user_hdch);
            // Under the CN language setting, user_usdt is passed with 4 to HdchUtils.getRmb and
            // shown after a yuan sign. Otherwise the raw string follows a dollar sign. Both share
            // the hdc_bonus label.
            if (BloodApp.getInstance().isLanguageCN_rpc()) {
                cell_user_list_usdt_value.setText(context.getString(R.string.hdc_bonus) + " ¥" + HdchUtils.getRmb(item.user_usdt, 4));
            } else {
                cell_user_list_usdt_value.setText(context.getString(R.string.hdc_bonus) + " $" + item.user_usdt);
            }
            cell_user_list_power_value.setText(item.user_power);
            cell_user_list_active_time.setText(HdchUtils.getShowTime(context, item.active_time));
            // A new listener is attached on each bind and captures this item, so a tap opens the
            // page of the item last bound to the row.
            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.open(context, UserPageActivity.class, "user_code", item.user_code);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
