/*
 * Binds one FamilyUserItem into a list cell: nickname, mobile shown as the username, relation and
 * avatar. There are three tap targets, all opening UserPageActivity for the member's usercode. The
 * whole item opens it with no tab, and the two buttons pass tabID 2 and 3. Any exception during
 * binding is printed and leaves the cell partly filled.
 */
package com.zenbetra.PersonCenter.Family;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;
import com.zenbetra.discovery.UserPageActivity;
import com.zenbetra.banner.UserInfo;

public class FamilyUserViewHolder extends G7ViewHolder<FamilyUserItem> {
    @ViewBinding(id = R.id.user_nick)
    private TextView mNicknameTxt;

    @ViewBinding(id = R.id.user_name)
    private TextView mUsernameTxt;

    @ViewBinding(id = R.id.relation)
    private TextView mRelationTxt;

    @ViewBinding(id = R.id.userface)
    private WebImageView mUserface;

    @ViewBinding(id = R.id.item_user_list)
    private View mItem;

    @ViewBinding(id = R.id.btn_data)
    private View mViewData;




    @ViewBinding(id = R.id.btn_workout_data)
    private View mViewWorkoutData;


    @Override
    public int getViewLayout(FamilyUserItem object) {
        return R.layout.cell_family_user_list;
    }

    @Override
    protected void setData(final Context context, final FamilyUserItem object) {
        try {

            // The raw nickname goes through UserInfo.getUsableNickname instead of being shown as
            // is.
            String nickname = UserInfo.getUsableNickname(context, object.nickname);
            mNicknameTxt.setText(nickname);
            // The username view shows the mobile value in the form getShowUsername returns.
            mUsernameTxt.setText(UserInfo.getShowUsername(object.mobile));
            mRelationTxt.setText(object.relation);


            String userface = object.userface;
            // A null or empty userface falls back to a default picture that UserInfo picks from
            // the mobile value.
            if (!TextUtils.isEmpty(userface)) {
                mUserface.setImageURL(UserInfo.getUsablePhoto(userface), context);
            } else {
                mUserface.setImageResource(UserInfo.getDefaultUserPhoto(object.mobile));
            }

            // Listeners are set anew on each bind, so a recycled cell opens the item it now shows,
            // captured through the final object parameter.
            mItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.open(context, UserPageActivity.class,
                            "user_code", object.usercode);
                }
            });

            mViewData.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // tabID 2 here and 3 below choose which tab UserPageActivity opens; the
                    // whole-item tap above passes no tabID.
                    NV.open(context, UserPageActivity.class,
                            "user_code", object.usercode, "tabID", 2);
                }
            });


            mViewWorkoutData.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NV.open(context, UserPageActivity.class,
                            "user_code", object.usercode, "tabID", 3);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
