/*
 * Binds one forum topic entry to a list cell. setData fills the avatar, text, badges, counters and
 * up to three pictures, and it wires clicks that open the topic, delete it or follow its author. A
 * delete goes through a confirmation dialog, then DeleteReply sends a request and, on a success
 * status, notifies the static mDelSuccess listener. Follow requests are scheduled on the Activity
 * held by the static weak reference from setActivity, so setActivity must run before a follow
 * click or no request is sent. The screen width is read once per holder and sizes the pictures.
 */
package com.zenbetra.BBS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCDoctorNetworkActivity40;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.Dialog.AlertDialogFragment;
import com.zenbetra.Common.Widget.WebImageView;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.G7Annotation.Activities.G7Activity;
import com.zenbetra.G7Annotation.Adapter.G7ViewHolder;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.PersonCenter.UserPage.FunStatusOperation;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.hdch.HdchUtils;

public class TopicCellHolder extends G7ViewHolder<ForumTopicListData.ListEntry> {
    /**
     * Called after a delete request returns the status "success".
     */
    public interface DeleteSuccessListener{
        public void onDeleteSuccess();
    }
    @ViewBinding(id = R.id.gendor_bbs_content_whole_ll)
    private LinearLayout mWholeView;
    @ViewBinding(id = R.id.gendor_bbs_content_nickname_tv)
    private TextView mNicknameView;
    @ViewBinding(id = R.id.gendor_bbs_content_time_tv)
    private TextView mTimeView;
    @ViewBinding(id = R.id.gendor_detail_header_portrait_wiv)
    private WebImageView mViewAvatar;
    @ViewBinding(id = R.id.gendor_bbs_content_content_tv)
    private TextView mContentView;
    @ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
    private TextView mReplyNumView;
    @ViewBinding(id = R.id.gendor_bbs_content_module_ll)
    private RelativeLayout mContentModuleView;
    @ViewBinding(id = R.id.gendor_bbs_content_user_module_rl)
    private View mBottomLyout;
    @ViewBinding(id = R.id.bbs_content_title_top)
    private View mViewTop;
    @ViewBinding(id = R.id.bbs_content_title_excellent)
    private View mViewExcellent;
    @ViewBinding(id = R.id.cell_user_list_power_value)
    private TextView cell_user_list_power_value;
    @ViewBinding(id = R.id.cell_user_list_usdt_value)
    private TextView cell_user_list_usdt_value;
    @ViewBinding(id = R.id.cell_user_list_hdch_value)
    private TextView cell_user_list_hdch_value;
    @ViewBinding(id = R.id.btn_del_self)
    private View btn_del_self;

    @ViewBinding(id = R.id.btn_add_title)
    private View btn_add_title;
    @ViewBinding(id = R.id.id_class_name)
    private TextView id_class_name;

    @ViewBinding(id = R.id.top_seperate)
    private View mViewTopSeperate;

    @ViewBinding(id = R.id.userpage_ly)
    private View mImageLy;
    @ViewBinding(id = R.id.userpage_pic_1)
    private WebImageView mImage1;
    @ViewBinding(id = R.id.userpage_pic_2)
    private WebImageView mImage2;
    @ViewBinding(id = R.id.userpage_pic_3)
    private WebImageView mImage3;

    /**
     * Screen width in pixels, cached on the first setData call; zero means it has not been read
     * yet.
     */
    private int mScreenWidth = 0;
    /**
     * Shared by every holder, so only the latest listener set is called; when it is null the
     * callback is skipped.
     */
    public static DeleteSuccessListener mDelSuccess;
    /**
     * Reads the current user's stored username and password and returns without a request when the
     * username is empty. The request goes through a new OperationScheduler on the given context,
     * and its result is read as a FixResult.
     */
    private void DeleteReply(final Context context, int topic_id){

        final String password = BloodApp.getInstance().getCCUser().Password;
        final String  userid = BloodApp.getInstance().getCCUser().Username;
        if(TextUtils.isEmpty(userid))
            return;
        DefaultOperationCallback callback = new DefaultOperationCallback(context) {
            @Override
            public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                FixRequest.FixResult data = (FixRequest.FixResult) result.getData();
                // Only the exact status "success" counts; any other status shows a short toast.
                if ("success".equals(data.status)) {
                    if(mDelSuccess!=null)
                        mDelSuccess.onDeleteSuccess();
                } else {
                    Toast.makeText(context,"Failed",Toast.LENGTH_SHORT).show();
                }
            }
        };
        String url="http://www.forum-service.example/api/do_userpage.php?Action=deleteTopic&topic_id="+topic_id;
        // Username and password are URI-encoded, while topic_id is a plain int.
        url+="&username="+Uri.encode(userid);
        url+="&password="+Uri.encode(password);
        FixRequest request = new FixRequest(url, callback);
        new OperationScheduler(context).sendOperation(request);
    }
    /**
     * Inside a G7Activity the confirmation is an AlertDialogFragment shown through that activity;
     * any other context gets a plain AlertDialog. In both cases only the confirm button leads to
     * DeleteReply.
     */
    private void ShowDlgDelete(final Context context, final int topic_id){
        if(context instanceof G7Activity){
            AlertDialogFragment modifyPwdDialog = new AlertDialogFragment()
                    .setCanCancel(true)
                    .setTitle(context.getString(R.string.cc_data_delete)+"?")
                    .setButtons(context.getString(R.string.cancel), context.getString(R.string.confirm))
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Buttons are passed as cancel then confirm, so index 1 is the confirm
                            // button.
                            if (which == 1) {// 确定
                                DeleteReply(context,topic_id);
                            }
                        }
                    });
            ((G7Activity)context).showDialog(modifyPwdDialog, "");
        }else {
            new AlertDialog.Builder(context).setTitle(
                    context.getString(R.string.cc_data_delete)+"?").setNegativeButton(
                    context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton(
                    context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DeleteReply(context,topic_id);
                        }
                    }).create().show();
        }
    }
    /**
     * Holds only a weak reference, so the activity can still be collected; follow clicks check for
     * null before using it.
     */
    public static void setActivity(Activity activity){
        mActivityRef = new WeakReference<Activity>(activity);
    }
    private static WeakReference<Activity> mActivityRef = null;

    private void setWebImageView(Context context,WebImageView webImg,String path){
        webImg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(path)) {
            if(path.toLowerCase().startsWith("http://") || path.toLowerCase().startsWith("https://")) {
                webImg.setImageURL(path, context);
            }
            else{
                webImg.setImageURL("http://media.cdn.example/xyzsup_"+path, context);
            }
        }
    }
    /**
     * Every entry uses the same cell layout.
     */
    @Override
    public int getViewLayout(ForumTopicListData.ListEntry item) {
        return R.layout.cell_bbs_content;
    }

    @Override
    protected void setData(final Context context, final ForumTopicListData.ListEntry data) {
        try {
            // Read once per holder instance; later binds reuse the cached width.
            if(mScreenWidth<=0) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(outMetrics);
                mScreenWidth = outMetrics.widthPixels;
            }
            mWholeView.setVisibility(View.VISIBLE);

            // The default avatar follows the gender field: male, female, or any other value
            // including null.
            if("male".equals(data.gendor)){
                mViewAvatar.setDefaultResourceId(R.drawable.boy3);
            }
            else if("female".equals(data.gendor)){
                mViewAvatar.setDefaultResourceId(R.drawable.girl8);
            }
            else{
                mViewAvatar.setDefaultResourceId(R.drawable.default_doc_portrait);
            }
            mViewAvatar.setImageURL(UserInfo.getUsablePhoto(data.photo), context);

            // Title and content are joined with a CRLF and run through EmojiHelper's expression
            // conversion as one string.
            mContentView.setText(EmojiHelper.getInstace(context).getExpressionString(context, data.title + "\r\n" + data.content));

            mWholeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the entry's newsID passed as topic_id.
                    NV.open(context,BBSDetailActivity.class, "topic_id",data.newsID);
                }
            });

            // Only the value 1 shows the top separator; any other value hides it.
            if(data.hasSeperator==1){
                mViewTopSeperate.setVisibility(View.VISIBLE);
            }
            else{
                mViewTopSeperate.setVisibility(View.GONE);
            }

            // could_del controls the delete button, and its click asks for confirmation before any
            // request is sent.
            if(data.could_del){
                btn_del_self.setVisibility(View.VISIBLE);
                btn_del_self.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShowDlgDelete(context,data.newsID);
                    }
                });
            }
            else{
                btn_del_self.setVisibility(View.GONE);
            }

            // The follow button shows only when both is_fun and could_del are false.
            if(!data.is_fun&&!data.could_del) {
                btn_add_title.setVisibility(View.VISIBLE);

                btn_add_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final UserInfo userInfo = BloodApp.getInstance().getCCUser();
                        // Without a logged-in username the click opens the login screen and sends
                        // nothing.
                        if (TextUtils.isEmpty(userInfo.Username)) {
                            NV.open(context, CChongLoginActivity40.class);
                        }
                        else{

                            String url = (BloodApp.getInstance().isLanguageCN() ?  "http://www.forum-service.example/api/do_userpage.php?Action=addNotice&username=" : "http://www.forum-service.example/api/do_userpage.php?Action=addNotice_en&username=");
                            // The username is URI-encoded; the author's usercode is appended as
                            // is.
                            url += Uri.encode(userInfo.Username);
                            url += "&user_id=";
                            url += data.usercode;
                            FunStatusOperation operation = new FunStatusOperation(url, new Operation.OperationCallback() {

                                // Failures are ignored, so the button stays visible and can be
                                // tapped again.
                                @Override
                                public void operationExecutedFailed(Operation operation, Exception exception) {

                                }

                                @Override
                                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                                    try{
                                        view.setVisibility(View.GONE);
                                    }
                                    catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            // The request is sent only when the weakly held activity still exists
                            // and is one of the two network activity types; otherwise the click
                            // builds the operation and does nothing more.
                            Activity activity = mActivityRef != null ? mActivityRef.get() : null;
                            if (activity != null) {
                                if (activity instanceof CCDoctorNetworkActivity40) {
                                    ((CCDoctorNetworkActivity40) activity).getScheduler().sendOperation(operation);
                                } else if (activity instanceof CCSupportNetworkActivity) {
                                    ((CCSupportNetworkActivity) activity).getScheduler().sendOperation(operation);
                                }
                            }

                        }
                    }
                });
            }
            else
                btn_add_title.setVisibility(View.GONE);

            // When isTop is 1, only the top badge and the content stay: the user row, excellent
            // badge and picture row are hidden, and the fields set in the other branch are left as
            // they were.
            if(data.isTop==1){
                mViewTop.setVisibility(View.VISIBLE);
                mBottomLyout.setVisibility(View.GONE);
                mViewExcellent.setVisibility(View.GONE);
                mImageLy.setVisibility(View.GONE);
            }
            else{
                mBottomLyout.setVisibility(View.VISIBLE);

                mViewTop.setVisibility(View.GONE);
                if(data.isExcellent==1){
                    mViewExcellent.setVisibility(View.VISIBLE);
                }
                else{
                    mViewExcellent.setVisibility(View.GONE);
                }
                // Shown as "# " followed by the class name, or hidden when the name is empty or
                // null.
                if(!TextUtils.isEmpty(data.class_name)){
                    id_class_name.setVisibility(View.VISIBLE);
                    id_class_name.setText("# "+data.class_name);

                }
                else{
                    id_class_name.setVisibility(View.GONE);
                }

                // With a nickname the label reads nickname(userID); without one it shows the
                // userID alone.
                if (!TextUtils.isEmpty(data.nickName)) {
                    mNicknameView.setText(data.nickName + "(" + data.userID + ")");
                } else {
                    mNicknameView.setText(data.userID);
                }

                mTimeView.setText(HdchUtils.getShowTime(context, data.lastDate));
                mReplyNumView.setText("" + data.commentNumber);

                cell_user_list_hdch_value.setText("HDCH " + data.user_hdch);
                // The CN RPC language flag shows a yuan amount from HdchUtils.getRmb called with
                // 4; otherwise the raw usdt value is shown after a dollar sign.
                if(BloodApp.getInstance().isLanguageCN_rpc()) {
                    cell_user_list_usdt_value.setText(context.getString(R.string.hdc_bonus)+" ¥"+ HdchUtils.getRmb(data.user_usdt,4));
                }
                else {
                    cell_user_list_usdt_value.setText(context.getString(R.string.hdc_bonus)+" $"+data.user_usdt);
                }

                cell_user_list_power_value.setText(data.user_power);


                // images_full is a pipe-separated list; only the first three entries are shown and
                // any further ones are ignored.
                if(!TextUtils.isEmpty(data.images_full)){
                    mImageLy.setVisibility(View.VISIBLE);
                    // Width uses integer math, multiplying before dividing: on a 1080-pixel screen
                    // with 3 pictures, 1080*4/(3*5) = 288 pixels each; with one picture it is 864.
                    String[] iVPhotoList= data.images_full.split("\\|");

                    // the pictures share four fifths of the screen width
                    int width=mScreenWidth*4/(iVPhotoList.length*5);
                    // Slots are filled from the third down to the first; unused slots become
                    // INVISIBLE rather than GONE, so they keep their layout space.
                    if(iVPhotoList.length>2){
                        mImage3.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params=mImage3.getLayoutParams();
                        params.width=width;
                        params.height=width;
                        mImage3.setLayoutParams(params);
                        setWebImageView(context,mImage3,iVPhotoList[2]);
                    }
                    else{
                        mImage3.setVisibility(View.INVISIBLE);
                    }
                    if(iVPhotoList.length>1){
                        mImage2.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params=mImage2.getLayoutParams();
                        params.width=width;
                        params.height=width;
                        mImage2.setLayoutParams(params);
                        setWebImageView(context, mImage2, iVPhotoList[1]);
                    }
                    else{
                        mImage2.setVisibility(View.INVISIBLE);
                    }
                    if(iVPhotoList.length>0){
                        mImage1.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params=mImage1.getLayoutParams();
                        params.width=width;
                        // A single picture is drawn half as tall as it is wide; with two or three
                        // pictures, each one is square.
                        params.height=iVPhotoList.length==1? width/2: width;
                        mImage1.setLayoutParams(params);
                        setWebImageView(context, mImage1, iVPhotoList[0]);
                    }
                    else{
                        mImage1.setVisibility(View.INVISIBLE);
                    }
                    if(iVPhotoList.length<=0){
                        mImageLy.setVisibility(View.GONE);
                    }


                }
                else{
                    mImageLy.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception ex){
            // Any exception while binding is printed, and the fields not yet reached keep the
            // values from the cell's previous bind.
            ex.printStackTrace();
        }

    }
}
