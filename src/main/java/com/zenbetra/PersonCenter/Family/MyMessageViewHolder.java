/*
 * Binds one chat message (MsgItem) into a bubble cell. Three static strings are shared by every
 * instance and must be set through the static setters before cells are bound: the user's own name,
 * the other side's avatar and the user's own avatar. setData compares msg_username with userName
 * to place the bubble on the right for the user's own messages or the left otherwise. Up to two
 * action buttons send their callback URL through onBtnClick and then mark the message read. When
 * both button titles are empty, the whole cell does this instead.
 */
package com.zenbetra.PersonCenter.Family;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.BBS.BBSUtils;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.MyMsg.MsgItem;
import com.zenbetra.PersonCenter.MyMsg.MsgProcDlgActivity;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.PersonCenter.helper.PushIntentFactory;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.Operation.OperationResult;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.banner.UserInfo;

public class MyMessageViewHolder extends G7ViewHolder<MsgItem> {

    /**
     * Static, so the value is shared by every holder on every screen; the last setter call wins
     * and nothing resets it. Until it is set, the empty default matches no sender, so every bubble
     * goes left.
     */
    private static String   userName  = "";
    private static String    userFace = "";
    private static String    myFace = "";

    @ViewBinding(id = R.id.msg_date)
    private TextView  mTimeView;

    @ViewBinding(id = R.id.item_msg_list)
    private View      mItem;


    @ViewBinding(id = R.id.msg_title)
    private TextView   mTitleView;

    @ViewBinding(id = R.id.msg_content)
    private TextView   mContentView;

    @ViewBinding(id = R.id.btn_1)
    private TextView   mBtn1;

    @ViewBinding(id = R.id.btn_2)
    private TextView   mBtn2;

    @ViewBinding(id = R.id.msg_ly)
    private LinearLayout mMsgLy;

    @ViewBinding(id = R.id.userface_my)
    private WebImageView    mUsrFaceFrom;


    @ViewBinding(id = R.id.userface_mobile)
    private WebImageView    mUsrFaceMobile;


        public static void setUserName(final String username)
        {
        userName = username;
        }
    /**
     * Despite the method and parameter names, the value is stored in myFace and loaded as the
     * avatar shown beside the user's own messages.
     */
    public  static void setMyName(final String username)
    {
        myFace = username;
    }

    public static void setUserFace(final String userface)
    {
        userFace = userface;
    }



    @Override
    public int getViewLayout(MsgItem object) {
        return R.layout.cell_chat_msg_list;
    }

    private void onBtnClick(final Context context, final String url, final String id)
    {
        try {
            if (url.startsWith("api://")) {
                String url2 = url.replace("api://", "http://");
                // Appending with '&' assumes the URL already holds a query string.
                url2 += "&msg_id=";
                NV.open(context, MsgProcDlgActivity.class, "z5", url2 + id);
            } else if (url.startsWith("cchong://")) {
                Intent intent = PushIntentFactory.getIntentByURL(context, url);
                if (intent != null) {
                    context.startActivity(intent);
                }
            } else if (url.startsWith("http://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        }catch (Exception ex)
        {ex.printStackTrace();}
    }

    /**
     * Tells the server the message is read, with no feedback to the user. The callback only casts
     * the result, and each call builds its own OperationScheduler.
     */
    private void  setMsgReaded( final Context context, final String id)
    {


        DefaultOperationCallback callback = new DefaultOperationCallback(context) {
            @Override
            public void operationExecutedSuccess(Operation op, OperationResult ret) {
                FixRequest.FixResult res = (FixRequest.FixResult) ret.getData();
                return;
            }
        };

        // The id is appended to the query as is, without encoding.
        String url = "http://www.app-server.example/api/do_msg.php?Action=setMsgReaded&msg_id=" + id;

        FixRequest op = new FixRequest(url, callback);

        OperationScheduler scheduler = new OperationScheduler(context);
        scheduler.sendOperation(op);
    }
    @Override
    protected void setData(final Context context, final MsgItem item) {

        try {

            boolean noButton = false;
            // Empty title or content hides its view; otherwise the text goes through EmojiHelper
            // so expression codes render.
            if (TextUtils.isEmpty(item.msg_title)) {
                mTitleView.setVisibility(View.GONE);
            }
            else
            {
                mTitleView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.msg_title));
                mTitleView.setVisibility(View.VISIBLE);
            }


            if (TextUtils.isEmpty(item.msg_content)) {
                mContentView.setVisibility(View.GONE);
            }
            else
            {
                mContentView.setText(EmojiHelper.getInstace(context).getExpressionString(context, item.msg_content));
                mContentView.setVisibility(View.VISIBLE);
            }

            // msg_date is turned into display text by BBSUtils.getDistTime.
            String date = BBSUtils.getDistTime(context, item.msg_date);
            mTimeView.setText(date);
            // Both avatars are loaded on every bind, and visibility picks which one shows.
            // INVISIBLE, not GONE, keeps the hidden avatar's space so the bubble's width stays the
            // same on both sides.
            mUsrFaceMobile.setImageURL(UserInfo.getUsablePhoto(userFace), context);
            mUsrFaceFrom.setImageURL(UserInfo.getUsablePhoto(myFace), context);
            //is self
            if(item.msg_username.equals(userName))
            {
                // Reached when msg_username equals userName; a null msg_username throws, and the
                // catch leaves the rest of the cell unbound.
                mMsgLy.setGravity(Gravity.RIGHT);
                mUsrFaceMobile.setVisibility(View.INVISIBLE);
                mUsrFaceFrom.setVisibility(View.VISIBLE);
                mItem.setBackgroundResource(R.drawable.chatto_bg_normal);
            }
            else
            {
                mMsgLy.setGravity(Gravity.LEFT);
                mUsrFaceMobile.setVisibility(View.VISIBLE);
                mUsrFaceFrom.setVisibility(View.INVISIBLE);
                mItem.setBackgroundResource(R.drawable.chatfrom_bg_normal);
            }


            // Button 1 appears only with a non-empty title.
            if (!TextUtils.isEmpty(item.msg_cb_title_1)) {
                mBtn1.setVisibility(View.VISIBLE);
                mBtn1.setText(item.msg_cb_title_1);

                mBtn1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Marking read always follows the callback, because onBtnClick swallows
                        // its own exceptions.
                        onBtnClick(context, item.msg_callback_1, item.msg_id);
                        setMsgReaded(context, item.msg_id);
                    }
                });
                noButton = false;
            } else {
                // Set true only when the first title is empty; the second button's branch can turn
                // it back to false.
                noButton = true;
                mBtn1.setVisibility(View.GONE);
            }

            // If title 2 is present, noButton becomes false even when title 1 is empty, so
            // noButton ends true only when both titles are empty.
            if (!TextUtils.isEmpty(item.msg_cb_title_2)) {
                mBtn2.setVisibility(View.VISIBLE);
                mBtn2.setText(item.msg_cb_title_2);

                mBtn2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBtnClick(context, item.msg_callback_2, item.msg_id);
                        setMsgReaded(context, item.msg_id);
                    }
                });
                noButton = false;
            } else {
                mBtn2.setVisibility(View.GONE);
            }

            // without any button the whole item opens the first available callback
            if (noButton) {
                // Falls back to the second callback when the first is empty. If both are empty,
                // onBtnClick does nothing (or throws into its own catch on null), but the message
                // is still marked read.
                String callbackUrl = item.msg_callback_1;
                if (TextUtils.isEmpty(callbackUrl)) {
                    callbackUrl = item.msg_callback_2;
                }

                final String finalCBURL = callbackUrl;
                mItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBtnClick(context, finalCBURL, item.msg_id);
                        setMsgReaded(context, item.msg_id);
                    }
                });
            } else {
                // Clears a listener left by an earlier bind of this recycled cell, so a cell with
                // buttons ignores taps on its body.
                mItem.setOnClickListener(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
