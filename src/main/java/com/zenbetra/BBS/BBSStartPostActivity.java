/*
 * Runs the screen for writing a new forum topic or a reply, with up to three attached pictures and
 * an emoji panel. The three picture slots keep their state in their ImageView tags: a tag holds an
 * image path, and null means the slot is empty. Chosen or captured photos go through
 * ConfirmPhotoActivity (request 256), are scaled, and then fill the first empty slot. Submitting
 * checks the login and the content, collects the slot paths, and sends either a topic request or a
 * comment request. On server success, one worker thread per picture uploads it and posts a result
 * code to mHandler, which counts results and then closes this screen and opens the topic or forum
 * screen. The emoji ViewPager has a blank page at each end, and its page listener keeps the user
 * off them.
 */
package com.zenbetra.BBS;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.View.NiceSpinner.NiceSpinner;
import com.zenbetra.Common.Utility.FileUtils;
import com.zenbetra.Common.Utility.ImageUtils;
import com.zenbetra.Common.Utility.PackageUtils;
import com.zenbetra.Emoji.EmojiBottomRelativeLayout;
import com.zenbetra.Emoji.EmojiGridAdapter;
import com.zenbetra.Emoji.EmojiHelper;
import com.zenbetra.Emoji.EmojiItem;
import com.zenbetra.Emoji.EmojiViewPagerAdapter;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.IntentArgs;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.PersonCenter.Account.ConfirmPhotoActivity;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.banner.HttpAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields marked ViewBinding are never assigned in this class, so they must already hold their
 * views from the annotated ids before onContinueCreate uses them.
 */
@ContentView(id = R.layout.activity_bbs_start_post)
public class BBSStartPostActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.gendor_bbs_start_post_title_et)
    private EditText mEditTitleView;

    @ViewBinding(id = R.id.gendor_bbs_start_post_content_et)
    private EditText mEditContentView;

    @ViewBinding(id = R.id.btn_select_pic)
    private ImageView mSelectPicView;

    @ViewBinding(id = R.id.btn_take_pic)
    private ImageView mTakePicView;

    /**
     * An empty or missing value is replaced by the bbs_post_topic string in onContinueCreate.
     */
    @IntentArgs(key = "d5")
    private String mActionBarTitle;

    /**
     * A non-empty value locks the title field, shows it behind the bbs_reply prefix and moves
     * focus to the content field.
     */
    @IntentArgs(key = "hx3")
    private String mTitle = "";

    /**
     * When this and mReviewId are both -1, submitting creates a new topic and the forum spinner is
     * shown. Otherwise it posts a comment, and after success the detail screen is opened with this
     * id.
     */
    @IntentArgs(key = "topic_id")
    private int mTopicId = -1;

    @IntentArgs(key = "hx2")
    private int mReviewId = -1;

    /**
     * Preselects the spinner entry whose class_id matches. onSubmit may overwrite it with the
     * spinner choice, and the forum screen is then opened with the final value.
     */
    @IntentArgs(key = "forum_id")
    private int mForumID = 1;             // default is 1

    /**
     * Camera output target for request 80. It is saved in onSaveInstanceState and restored, so the
     * path is still known if the activity is recreated while the camera is open.
     */
    private File mCameraTempFile;

    /**
     * Time of the last submit tap in epoch milliseconds, used to drop taps less than one second
     * apart.
     */
    private long lastClickTime = 0;

    /**
     * Rebuilt on every submit from the three slot tags. Its size is the number of upload results
     * mHandler waits for.
     */
    private ArrayList<String> mUploadFilePathList;

    /**
     * Number of upload results handled so far, counting both successes and failures. onSubmit
     * resets it to 0 before each post.
     */
    private int mUploadNumber = 0;

    /**
     * UPLOAD_FAILED is sent for a failed upload. UPLOAD_SUCCESS ends the reply flow and
     * UPLOAD_SUCCESS_NEWS ends the new-topic flow.
     */
    public static final int UPLOAD_FAILED = 1;
    public static final int UPLOAD_SUCCESS = 2;
    public static final int UPLOAD_SUCCESS_NEWS = 3;

    /**
     * One list per emoji page. Each list becomes one GridView page in Init_viewPager.
     */
    private List<List<EmojiItem>> emojis;
    private ViewPager vp_face;
    private LinearLayout layout_point;
    /**
     * Holds the emoji grids with one blank view before and after them, so its size is
     * emojis.size() + 2.
     */
    private ArrayList<View> pageViews;
    /**
     * One dot per entry of pageViews, in the same order. The dots of the two blank pages are
     * hidden.
     */
    private ArrayList<ImageView> pointViews;
    private View view;
    /**
     * Index into emojiFaceAdapters of the visible page. It equals the pager position minus one
     * because of the leading blank page.
     */
    private int current = 0;

    private List<EmojiGridAdapter> emojiFaceAdapters;

    /**
     * Optional listener. It is only notified when it is non-null.
     */
    private EmojiBottomRelativeLayout.EmojiCorpusListener mListener;

    /**
     * Copied from the server's hadAddCoin flag. When true, mHandler shows a coin toast and waits
     * 1000 ms instead of 10 ms before leaving the screen.
     */
    private boolean bShowGetCoin = false;

    /**
     * The handler is created while the activity is constructed, so it is bound to the main
     * thread's looper. Upload threads send it only message codes, so mUploadNumber is changed on
     * that one thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (msg.what == UPLOAD_FAILED) {
                // A failure counts toward the total, but the failure toast appears only when this
                // failure is the last result. Example with two files: if the first fails and the
                // second succeeds, the success branch sees 2 >= 2, reports success and leaves the
                // screen. If the second also fails, this branch sees 2 == 2 and shows
                // upload_failed.
                mUploadNumber++;

                if (mUploadNumber == mUploadFilePathList.size()) {
                    showToast(R.string.upload_failed);
                }
            } else if (msg.what == UPLOAD_SUCCESS) {
                mUploadNumber++;
                // The >= also covers a post without pictures. UploadPhotoFile sends one
                // UPLOAD_SUCCESS while the list is empty, the count becomes 1, and 1 >= 0 passes.
                if (mUploadNumber >= mUploadFilePathList.size()) {
                    showToast(R.string.bbs_start_post_post_success);
                    int delay = 10;
                    if (bShowGetCoin) {
                        delay = 1000;
                        // The coin amount 5 is placed between the two strings.
                        Toast.makeText(BBSStartPostActivity.this, getString(R.string.cc_coin_gain) + " " + 5 + " " +
                                getString(R.string.cc_coin_xxx_coins), Toast.LENGTH_LONG).show();
                    }
                    // The Runnable runs on the main looper after the delay. Any exception from
                    // finish or NV.open is swallowed.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                finish();
                                // BBSDetailActivity and the topic id are passed to NV.open after
                                // this activity finishes.
                                NV.open(BBSStartPostActivity.this, BBSDetailActivity.class, "topic_id",
                                        mTopicId);
                            }
                            catch (Exception e) {
                            }
                        }
                    }, delay);
                }
            } else if (msg.what == UPLOAD_SUCCESS_NEWS) {
                // Same counting as the reply branch, but the coin toast shows 10.
                // BBSForumAcitivity is opened with mForumID, which may be the spinner choice from
                // onSubmit.
                mUploadNumber++;
                if (mUploadNumber >= mUploadFilePathList.size()) {
                    showToast(R.string.bbs_start_post_post_success);
                    int delay = 10;
                    if (bShowGetCoin) {
                        delay = 1000;
                        Toast.makeText(BBSStartPostActivity.this, getString(R.string.cc_coin_gain) + " " + 10 + " " +
                                getString(R.string.cc_coin_xxx_coins), Toast.LENGTH_LONG).show();
                    }
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                finish();
                                NV.open(BBSStartPostActivity.this, BBSForumAcitivity.class, "forum_id",
                                        mForumID);
                            }
                            catch (Exception e) {
                            }
                        }
                    }, delay);
                }
            }
        }
    };

    /**
     * Must run after Init_viewPager and Init_Point, because it uses pageViews and pointViews. The
     * pager starts at position 1, the first real emoji page, which matches adapter index 0 in
     * current.
     */
    private void Init_Data() {
        vp_face.setAdapter(new EmojiViewPagerAdapter(pageViews));
        vp_face.setCurrentItem(1);
        current = 0;
        vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Maps the pager position to the adapter index, for example position 1 to 0. On a
                // blank end page the value is briefly out of range until setCurrentItem below
                // moves back to a real page.
                current = arg0 - 1;
                // 描绘分页点
                draw_Point(arg0);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if (arg0 == pointViews.size() - 1 || arg0 == 0) {
                    if (arg0 == 0) {
                        vp_face.setCurrentItem(arg0 + 1);
                        // Example with 3 emoji pages: pageViews has 5 entries. Landing on position
                        // 0 jumps to 1, and landing on 4 jumps to 3. The dot of the page moved
                        // back to is highlighted.
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.d2);
                    } else {
                        vp_face.setCurrentItem(arg0 - 1);
                        pointViews.get(arg0 - 1).setBackgroundResource(
                                R.drawable.d2);
                    }
                }
            }
        });
    }

    /**
     * Creates one dot per page. The padding dots are GONE, and dot 1 starts highlighted to match
     * the initial pager position 1. Width, height and margins are raw pixel values, not dp.
     */
    private void Init_Point() {

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            if (i == 0 || i == pageViews.size() - 1) {
                imageView.setVisibility(View.GONE);
            }
            if (i == 1) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * btn_face is routed to onClickForBtnFace, which toggles the ll_facechoose panel only for that
     * id.
     */
    private void Init_View() {
        vp_face = (ViewPager) findViewById(R.id.vp_contains);
        layout_point = (LinearLayout) findViewById(R.id.iv_image);
        findViewById(R.id.btn_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickForBtnFace(v);
            }
        });
        view = findViewById(R.id.ll_facechoose);
    }

    /**
     * Needs emojis to be set first. Each grid has 7 columns and shares mItemClickListener.
     * Adapters are added in the same order as the pages, so emojiFaceAdapters.get(current) finds
     * the adapter of the visible grid.
     */
    private void Init_viewPager() {

        pageViews = new ArrayList<View>();
        View nullView1 = new View(this);
        // 设置透明背景
        nullView1.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView1);

        emojiFaceAdapters = new ArrayList<>();

        for (int i = 0; i < emojis.size(); i++) {
            GridView view = new GridView(this);
            EmojiGridAdapter adapter = new EmojiGridAdapter(this,
                    emojis.get(i));
            view.setAdapter(adapter);
            emojiFaceAdapters.add(adapter);
            view.setOnItemClickListener(mItemClickListener);
            view.setNumColumns(7);
            view.setBackgroundColor(Color.TRANSPARENT);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.WHITE));
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }
        View nullView2 = new View(this);
        // 设置透明背景
        nullView2.setBackgroundColor(Color.TRANSPARENT);
        pageViews.add(nullView2);
    }

    /**
     * Inserts into whichever edit field has focus. When neither field has focus, the click does
     * nothing.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // The item is looked up through current, not through the parent adapter, so it relies
            // on current matching the visible page.
            EmojiItem item = (EmojiItem) emojiFaceAdapters.get(current).getItem(
                    position);
            EditText text = null;
            if (mEditTitleView.hasFocus()) {
                text = mEditTitleView;
            } else if (mEditContentView.hasFocus()) {
                text = mEditContentView;
            } else {
                return;
            }

            // The delete item removes the character before the cursor, or a whole bracket token
            // when that character is "]". Example: in "hi[smile]" with the cursor at 9, the
            // character at 8 is "]". lastIndexOf("[", 8) gives 2, and delete(2, 9) leaves "hi".
            if (item.getId() == R.drawable.face_del_icon) {
                int selection = text.getSelectionStart();
                String text2 = text.getText().toString();
                // With the cursor at 0 there is nothing to delete.
                if (selection > 0) {
                    String text3 = text2.substring(selection - 1, selection);
                    if ("]".equals(text3)) {
                        int start = text2.lastIndexOf("[", selection - 1);
                        int end = selection;
                        // a lone "]" without an opening "[" is removed as a single character
                        if (start >= 0) {
                            text.getText().delete(start, end);
                            return;
                        }
                    }
                    text.getText().delete(selection - 1, selection);
                }
            }
            // Check if this is not the empty Item and add it to the Textview
            if (!TextUtils.isEmpty(item.getCharacter())) {
                if (mListener != null) {
                    mListener.onCorpusSelected(item);
                }
                // EmojiHelper turns the item id and its character into a SpannableString. append
                // adds it at the end of the text, not at the cursor.
                SpannableString emoji = EmojiHelper.getInstace(BBSStartPostActivity.this)
                        .addFace(BBSStartPostActivity.this,
                        item.getId(), item.getCharacter());
                text.append(emoji);
            }
        }
    };

    /**
     * The loop starts at 1, so the leading blank page's dot is never updated. The highlighted dot
     * uses d2 and all others use d1.
     */
    public void draw_Point(int index) {
        for (int i = 1; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.d2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.d1);
            }
        }
    }

    /**
     * Validates the input, picks the forum, gathers the picture paths and file names, and then
     * posts either a topic or a reply.
     */
    private void onSubmit() {

        long currentTime = System.currentTimeMillis();
        // Ignored taps still update lastClickTime, so a steady run of fast taps keeps being
        // dropped. Example: after an accepted tap at t, a tap at t+800 is dropped, and a tap at
        // t+1700 is dropped too, because it comes only 900 ms after the previous tap.
        if (currentTime - lastClickTime < 1000) {
            lastClickTime = currentTime;
            return;
        }
        lastClickTime = currentTime;

        // Without a username the login screen opens and nothing is posted.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            NV.open(this, CChongLoginActivity40.class);
            return;
        }

        // The submit button is disabled here and re-enabled when the content turns out to be
        // empty or the post fails.
        getCCSupportActionBar().getNaviButton().setEnabled(false);

        // The content is trimmed, so whitespace-only text counts as empty. The title field is not
        // read here.
        String content = mEditContentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            getCCSupportActionBar().getNaviButton().setEnabled(true);
            showToast(R.string.bbs_start_post_please_input_content);
            return;
        }

        // set curren class
        if (mClassList != null && mClassList.size() > 0) {
            int currentIndex = mSpiner.getSelectedIndex();
            if (currentIndex < mClassList.size()) {
                mForumID = Integer.parseInt(mClassList.get(currentIndex).class_id);
            }
        }

        // Slots are read in order 1, 2, 3, and empty tags are skipped, so the list holds 0 to 3
        // paths.
        mUploadNumber = 0;
        mUploadFilePathList.clear();

        String imagePath1 = (String)mUploadPicView1.getTag();
        String imagePath2 = (String)mUploadPicView2.getTag();
        String imagePath3 = (String)mUploadPicView3.getTag();
        if (isValidepath(imagePath1)) {
            mUploadFilePathList.add(imagePath1);
        }

        if (isValidepath(imagePath2)) {
            mUploadFilePathList.add(imagePath2);
        }

        if (isValidepath(imagePath3)) {
            mUploadFilePathList.add(imagePath3);
        }

        // fileNameParam joins the last path segments with "|", and fileName keeps the first one.
        // Example: "/a/b/x.jpg" and "/c/y.png" give "x.jpg|y.png" and "x.jpg". Without pictures,
        // both stay "".
        String fileName = "";
        String fileNameParam = "";
        for (int i = 0; i < mUploadFilePathList.size(); i++) {
            if (i > 0) {
                fileNameParam += "|";
            }
            String temp[] = mUploadFilePathList.get(i).split("/");
            if (temp.length >= 1) {
                if (!TextUtils.isEmpty(temp[temp.length-1])) {
                    fileNameParam += temp[temp.length-1];
                    fileName = (i == 0 ? temp[temp.length-1] : fileName);
                }
            }
        }

        // The same test as in onContinueCreate decides between a new topic and a reply.
        if (mReviewId == -1 && mTopicId == -1) {
            createBBSTopic(mForumID, fileName, fileNameParam, content);
        } else {
            createBBSReply(fileName, fileNameParam, content);
        }
    }

    /**
     * Sends a PostTopicRequest through getScheduler. The server reply counts as success when its
     * status or msg is "success" or "1". Any other reply, or a failed request, re-enables the
     * submit button and shows a toast.
     */
    private void createBBSTopic(int forumID, String fileName, final String fileNameParam,
                                final String content) {

        PostTopicRequest postReq = new PostTopicRequest(BloodApp.getInstance().getCCUser().Username,
                forumID, content, fileName,
                fileNameParam, new Operation.OperationCallback() {
                    @Override
                    public void operationExecutedFailed(
                            Operation op, Exception e) {
                        getCCSupportActionBar().getNaviButton().setEnabled(true);
                        showToast(R.string.bbs_start_post_post_failed);
                    }

                    @Override
                    public void operationExecutedSuccess(
                            Operation op, Operation.OperationResult result) {
                        PostTopicRequest.PostTopicResult data = (PostTopicRequest.PostTopicResult) result.getData();
                        if ("success".equals(data.status) || "1".equals(data.status)
                            || "success".equals(data.msg) || "1".equals(data.msg)) {
                            // The flag is set before the uploads start, so mHandler sees it when
                            // the last result arrives.
                            bShowGetCoin = data.hadAddCoin;

                            UploadPhotoFileForNews();
                        } else {
                            getCCSupportActionBar().getNaviButton().setEnabled(true);
                            showToast(data.msg);
                        }
                    }
                });

        getScheduler().sendOperation(postReq);
    }

    /**
     * Starts one worker thread per file, and each thread sends exactly one result code. With no
     * files, a single UPLOAD_SUCCESS_NEWS is sent so the handler still finishes the flow.
     */
    public void UploadPhotoFileForNews() {
        if (mUploadFilePathList.size() == 0) {
            mHandler.sendEmptyMessage(UPLOAD_SUCCESS_NEWS);
        } else {
            for (int i = 0; i < mUploadFilePathList.size(); i++) {
                // The toast is shown once per file from the calling thread, before that file's
                // thread starts.
                showToast(R.string.uploading_hint);
                final int index = i;
                new Thread() {
                    @Override
                    public void run() {
                        // Each worker prepares its own Looper, posts a quit to it and then calls
                        // loop. The loop runs that quit and returns, so the thread ends. Without
                        // the posted quit, Looper.loop would block forever.
                        Looper.prepare();
                        HttpAdapter up = new HttpAdapter(
                                BBSStartPostActivity.this);
                        String result = up.uploadFile(
                                mUploadFilePathList.get(index),
                                "http://www.forum.example/api/upload.php", "");
                        // A null result, or any result containing "error", counts as a failed
                        // upload.
                        if (result == null || result.contains("error")) {
                            mHandler.sendEmptyMessage(UPLOAD_FAILED);
                        } else {
                            mHandler.sendEmptyMessage(UPLOAD_SUCCESS_NEWS);
                        }
                        final Looper looper = Looper.myLooper();
                        new Handler(looper).post(new Runnable() {
                            @Override
                            public void run() {
                                looper.quit();
                            }
                        });
                        Looper.loop();
                    }
                }.start();
            }
        }
    }

    /**
     * Same shape as createBBSTopic, but sends a PostCommentRequest with the topic and review ids
     * and shows bbs_create_failed on failure. On success it uploads through UploadPhotoFile, so
     * the flow ends on the detail screen.
     */
    private void createBBSReply(String fileName, final String fileNameParam,
                                final String content) {

        PostCommentRequest postReq = new PostCommentRequest(mTopicId, mReviewId,
                BloodApp.getInstance().getCCUser().Username, fileName,
                fileNameParam, content, new Operation.OperationCallback() {
            @Override
            public void operationExecutedFailed(
                    Operation op, Exception e) {
                getCCSupportActionBar().getNaviButton().setEnabled(true);
                showToast(R.string.bbs_create_failed);
            }

            @Override
            public void operationExecutedSuccess(
                    Operation op, Operation.OperationResult result) {
                PostCommentRequest.PostCommentResult data = (PostCommentRequest.PostCommentResult) result.getData();
                if ("success".equals(data.status) || "1".equals(data.status)
                    || "success".equals(data.msg) || "1".equals(data.msg)) {
                    bShowGetCoin = data.hadAddCoin;
                    UploadPhotoFile();
                } else {
                    getCCSupportActionBar().getNaviButton().setEnabled(true);
                    showToast(data.msg);
                }
            }
        });

        getScheduler().sendOperation(postReq);
    }

    /**
     * Same as UploadPhotoFileForNews, but every result sends UPLOAD_SUCCESS or UPLOAD_FAILED. The
     * empty-list case sends one UPLOAD_SUCCESS.
     */
    public void UploadPhotoFile() {
        if (mUploadFilePathList.size() == 0) {
            mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
        } else {
            for (int i = 0; i < mUploadFilePathList.size(); i++) {
                showToast(R.string.uploading_hint);
                final int index = i;
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        HttpAdapter up = new HttpAdapter(
                                BBSStartPostActivity.this);
                        String result = up.uploadFile(
                                mUploadFilePathList.get(index),
                                "http://www.forum.example/api/upload.php", "");
                        if (result == null || result.contains("error")) {
                            mHandler.sendEmptyMessage(UPLOAD_FAILED);
                        } else {
                            mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
                        }
                        final Looper looper = Looper.myLooper();
                        new Handler(looper).post(new Runnable() {
                            @Override
                            public void run() {
                                looper.quit();
                            }
                        });
                        Looper.loop();
                    }
                }.start();
            }
        }
    }

    /**
     * Only checks for null or empty. It does not check whether the file exists.
     */
    private boolean isValidepath(String path) {
        return !TextUtils.isEmpty(path);
    }

    /**
     * A filled slot opens BBSPhotoPreviewActivity for request 82, with its path under "j4". An
     * empty slot closes the emoji panel and opens the photo picker for request 85.
     */
    @ClickResponder(id = R.id.post_up_pic_1)
    protected void onClickDeletePic(View v) {
        if (mUploadPicView1.getTag() != null) {
            NV.openForResult(this, 82, BBSPhotoPreviewActivity.class,
                    "j4", mUploadPicView1.getTag());
        } else {
            onClickForBtnFace(v);
            PackageUtils.choosePhoto(BBSStartPostActivity.this, 85);
        }
    }

    /**
     * Same behavior as onClickDeletePic, for slot 2.
     */
    @ClickResponder(id = R.id.post_up_pic_2)
    protected void onClickDeletePic2(View v) {
        if (mUploadPicView2.getTag() != null) {
            NV.openForResult(this, 82, BBSPhotoPreviewActivity.class,
                    "j4", mUploadPicView2.getTag());
        } else {
            onClickForBtnFace(v);
            PackageUtils.choosePhoto(BBSStartPostActivity.this, 85);
        }
    }

    /**
     * Same behavior as onClickDeletePic, for slot 3.
     */
    @ClickResponder(id = R.id.post_up_pic_3)
    protected void onClickDeletePic3(View v) {
        if (mUploadPicView3.getTag() != null) {
            NV.openForResult(this, 82, BBSPhotoPreviewActivity.class,
                    "j4", mUploadPicView3.getTag());
        } else {
            onClickForBtnFace(v);
            PackageUtils.choosePhoto(BBSStartPostActivity.this, 85);
        }
    }

    /**
     * Slot image views. Their tags hold the image path or null, which is the only record of which
     * slots are filled.
     */
    @ViewBinding(id = R.id.post_up_pic_1)
    private ImageView mUploadPicView1;

    @ViewBinding(id = R.id.post_up_pic_2)
    private ImageView mUploadPicView2;

    @ViewBinding(id = R.id.post_up_pic_3)
    private ImageView mUploadPicView3;

    /**
     * Slot containers. updateImgPreview sets their visibility.
     */
    @ViewBinding(id = R.id.post_up_pic_ly_1)
    private View mUploadPicViewLy1;

    @ViewBinding(id = R.id.post_up_pic_ly_2)
    private View mUploadPicViewLy2;

    @ViewBinding(id = R.id.post_up_pic_ly_3)
    private View mUploadPicViewLy3;

    /**
     * Per-slot icons, switched by updateImgPreview between the add icon and the delete icon.
     */
    @ViewBinding(id = R.id.post_up_pic_action_1)
    private View mUploadPicViewAct1;

    @ViewBinding(id = R.id.post_up_pic_action_2)
    private View mUploadPicViewAct2;

    @ViewBinding(id = R.id.post_up_pic_action_3)
    private View mUploadPicViewAct3;

    /**
     * Shows the class names in the same order as mClassList, so the selected index can be used
     * directly on that list.
     */
    @ViewBinding(id = R.id.spinner1)
    private NiceSpinner mSpiner;

    @ViewBinding(id = R.id.ly_spinner)
    private View mLySpiner;

    /**
     * Runs on the path that ConfirmPhotoActivity returns. It reads the image size, scales the file
     * to a new path, decodes a small preview bitmap and puts both into the first empty slot.
     */
    private void onUploadPicSuccess(String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        Bitmap bp = BitmapFactory.decodeFile(imagePath, options);

        try {
            int setW = 2560;
            int setH = 2560;
            String imageP = null;
            // Worked sizes: 4000x3000 is passed as 2560x2560, 1200x800 becomes 1199x799, and 2x1
            // falls through to 3x2. Each result is passed to scaleImageTo as the target size.
            if (options.outWidth > setW || options.outHeight > setH) {
                imageP = ImageUtils.scaleImageTo(imagePath, setW, setH);
            } else {
                if (options.outWidth > 2 || options.outHeight > 2) {
                    setW = options.outWidth - 1;
                    setH = options.outHeight - 1;
                    imageP = ImageUtils.scaleImageTo(imagePath, setW, setH);
                } else {
                    setW = options.outWidth + 1;
                    setH = options.outHeight + 1;
                    imageP = ImageUtils.scaleImageTo(imagePath, setW, setH);
                }
            }
            BitmapFactory.Options setoTmpOps = new BitmapFactory.Options();
            // Decodes at one eighth per side, for example 2560 wide becomes 320. The bitmap is
            // only a preview. The tag keeps the path to the scaled file, and onSubmit uploads that
            // path.
            setoTmpOps.inSampleSize = 8;
            InputStream isBm = new FileInputStream(new File(imageP));
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(isBm, null, setoTmpOps);
            } finally {
                // The stream is closed even when decoding throws.
                isBm.close();
            }
            onPicSet(imageP, bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the first empty slot. When all three slots are full, the picture is dropped without a
     * message.
     */
    private void onPicSet(final String imagePath, Bitmap srcBp) {
        ImageView targetImgView = getSetImageView();
        if (targetImgView != null) {
            targetImgView.setImageBitmap(srcBp);
            targetImgView.setTag(imagePath);
            updateImgPreview();
        }
    }

    /**
     * Clears only the slot whose tag matches the path. Later slots are not shifted down.
     */
    private void onDeletePic(String imagePath) {
        ImageView delImgVew = getDelImageView(imagePath);
        if (delImgVew != null) {
            delImgVew.setTag(null);
            delImgVew.setImageResource(R.drawable.white_round_rect);
            updateImgPreview();
        }
    }

    private void uploadPicFailed() {
        showToast(R.string.bbs_start_post_pic_upload_error);
    }

    /**
     * Request 85 takes the picked URI. Request 80 takes the returned URI when there is one, and
     * otherwise falls back to mCameraTempFile. An empty path shows an error toast. Otherwise the
     * path goes to ConfirmPhotoActivity for request 256 under "j4".
     */
    private void onChoosePhotoResult(int requestCode, Intent data) {
        String imagePath = null;
        if (requestCode == 85) {
            Uri imageUri = data.getData();
            imagePath = ImageUtils.imageUri2Path(BBSStartPostActivity.this, imageUri);
        } else if (requestCode == 80) {
            if (data != null && data.getData() != null) {
                Uri imageUri = data.getData();
                imagePath = ImageUtils.imageUri2Path(BBSStartPostActivity.this, imageUri);
            } else if (mCameraTempFile != null) {
                imagePath = mCameraTempFile.getPath();
            }
        }
        if (TextUtils.isEmpty(imagePath)) {
            uploadPicFailed();
        } else {
            NV.openForResult(this, 256,
                    ConfirmPhotoActivity.class,
                    "j4", imagePath);
        }
    }

    /**
     * Checks slots in order 1, 2, 3 and returns the first one with a null tag, or null when all
     * are full.
     */
    private ImageView getSetImageView() {
        if (mUploadPicView1.getTag() == null) {
            return mUploadPicView1;
        } else {
            if (mUploadPicView2.getTag() == null) {
                return mUploadPicView2;
            } else {
                if (mUploadPicView3.getTag() == null) {
                    return mUploadPicView3;
                }
            }
        }
        return null;
    }

    /**
     * Checks slots 3, 2, 1 and returns the first whose tag equals the path, or null when none
     * match.
     */
    private ImageView getDelImageView(String imagePath) {
        if (imagePath.equals(mUploadPicView3.getTag())) {
            return mUploadPicView3;
        } else if(imagePath.equals(mUploadPicView2.getTag())) {
            return mUploadPicView2;
        } else if(imagePath.equals(mUploadPicView1.getTag())) {
            return mUploadPicView1;
        }
        return null;
    }

    /**
     * True only when all three slot tags are null.
     */
    private boolean isImageNull() {
        return mUploadPicView1.getTag() == null
            && mUploadPicView2.getTag() == null
            && mUploadPicView3.getTag() == null;
    }

    /**
     * True only when all three slot tags are set.
     */
    private boolean isImageFull()
    {
        return mUploadPicView1.getTag() != null
            && mUploadPicView2.getTag() != null
            && mUploadPicView3.getTag() != null;
    }

    /**
     * A filled slot shows the delete icon and an empty slot shows the add icon. Checks run from 3
     * down to 1, so the later steps override visibility set earlier. With all slots empty: step 3
     * shows Ly3, step 2 hides Ly3 and shows Ly2, step 1 shows Ly1 and hides Ly2, so only Ly1 is
     * visible. After slot 1 is filled, Ly1 and Ly2 are visible.
     */
    private void updateImgPreview() {
        if (mUploadPicView3.getTag() == null) {
            mUploadPicViewLy3.setVisibility(View.VISIBLE);
            mUploadPicViewAct3.setBackgroundResource(R.drawable.icon_add_green);
        } else {
            mUploadPicViewAct3.setBackgroundResource(R.drawable.bbs_start_post_icon_delete);
        }
        if (mUploadPicView2.getTag() == null) {
            mUploadPicViewAct2.setBackgroundResource(R.drawable.icon_add_green);
            mUploadPicViewLy3.setVisibility(View.INVISIBLE);
            mUploadPicViewLy2.setVisibility(View.VISIBLE);
        } else {
            mUploadPicViewAct2.setBackgroundResource(R.drawable.bbs_start_post_icon_delete);
        }
        if (mUploadPicView1.getTag() == null) {
            mUploadPicViewLy1.setVisibility(View.VISIBLE);
            mUploadPicViewAct1.setBackgroundResource(R.drawable.icon_add_green);
            mUploadPicViewLy2.setVisibility(View.INVISIBLE);
        } else {
            mUploadPicViewAct1.setBackgroundResource(R.drawable.bbs_start_post_icon_delete);
        }
    }

    /**
     * The temp file is kept in mCameraTempFile before the camera starts, so request 80 can fall
     * back to it when the camera returns no URI. Any failure shows take_photo_errer.
     */
    private void takePhoto() {
        try {
            mCameraTempFile = FileUtils.getTempImageFile();
            PackageUtils.takePhoto(BBSStartPostActivity.this,
                    80, Uri.fromFile(mCameraTempFile));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.take_photo_errer);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results return here, before super, so a cancelled picker or preview
        // changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 85
                || requestCode == 80) {
            onChoosePhotoResult(requestCode, data);
        }

        if (requestCode == 256) {
            // ConfirmPhotoActivity returns the confirmed path under "j4".
            onUploadPicSuccess(data.getStringExtra("j4"));
        }

        if (requestCode == 82) {
            // BBSPhotoPreviewActivity returns the path of the picture to remove under "j4".
            onDeletePic(data.getStringExtra("j4"));
        }
    }

    /**
     * btn_face toggles the emoji panel. Any other view only closes it, so the picker, camera and
     * slot handlers pass their own view to close the panel before leaving.
     */
    public void onClickForBtnFace(View v) {
        switch (v.getId()) {
            case R.id.btn_face:
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 类别列表的返回
     */
    ArrayList<ClassListResult.ClassInfo> mClassList;

    /**
     * Loads the forum classes on a new OperationScheduler. On success it fills the spinner and
     * selects the entry whose class_id matches mForumID, or index 0 when none matches. Failures
     * are ignored, which leaves mClassList null, so onSubmit keeps mForumID unchanged.
     */
    private void tryClassList() {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(
                    this.getApplicationContext()) {
                @Override
                public void operationExecutedFailed(Operation op, Exception e) {
                }

                @Override
                public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                    try {
                        ClassListResult re = (ClassListResult)result.getData();
                        // The list is kept so that onSubmit can map the spinner index back to a
                        // class_id.
                        mClassList = re.results;
                        int currentPos = 0;
                        List<String> tempEuisoName = new ArrayList<String>();
                        for (int i = 0; i < re.results.size(); i++) {
                            ClassListResult.ClassInfo childBean = re.results.get(i);
                            tempEuisoName.add(childBean.name);
                            if (mForumID == Integer.parseInt(childBean.class_id)) {
                                currentPos = i;
                            }
                        }

                        mSpiner.attachDataSource(tempEuisoName);
                        mSpiner.setSelectedIndex(currentPos);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ClassListOperation mClassinOp = new ClassListOperation(callback);
            OperationScheduler schedler = new OperationScheduler(getApplicationContext());
            schedler.sendOperation(mClassinOp);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mUploadFilePathList is created before any submit or handler message can use it. The emoji
     * setup must run in the order View, viewPager, Point, Data, because each step uses fields set
     * by the one before.
     */
    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        mUploadFilePathList = new ArrayList<String>();

        if (TextUtils.isEmpty(mActionBarTitle)) {
            mActionBarTitle = getResources().getString(R.string.bbs_post_topic);
        }
        setTitle(mActionBarTitle);
        getCCSupportActionBar().setNaviBtn(getString(R.string.bbs_submit),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        onSubmit();
                    }
                });
        mSelectPicView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickForBtnFace(v);
                PackageUtils.choosePhoto(BBSStartPostActivity.this, 85);
            }
        });

        mTakePicView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickForBtnFace(v);
                takePhoto();
            }
        });

        // Restores the camera target, so a camera result that arrives after recreation can still
        // fall back to the file.
        if (savedInstanceState != null) {
            mCameraTempFile = (File) savedInstanceState.getSerializable("mCameraTempFile");
        }

        // Reply mode: the title is shown read-only and typing starts in the content field.
        if (!TextUtils.isEmpty(mTitle)) {
            mEditTitleView.setEnabled(false);
            mEditTitleView.setText(getString(R.string.bbs_reply) + mTitle);
            mEditContentView.setFocusable(true);
            mEditContentView.requestFocus();
        }

        // Must be assigned before Init_viewPager, which builds one page per list.
        emojis = EmojiHelper.getInstace(this).emojiLists;
        Init_View();
        Init_viewPager();
        Init_Point();
        Init_Data();

        // With all slots empty, this leaves only slot 1's container visible, showing the add icon.
        updateImgPreview();
        // Only new topics let the user choose a forum, so the spinner and the class request are
        // skipped for replies.
        if (mReviewId == -1 && mTopicId == -1) {
            mLySpiner.setVisibility(View.VISIBLE);
            tryClassList();
        } else {
            mLySpiner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the camera target so onContinueCreate can restore it after recreation.
        outState.putSerializable("mCameraTempFile", mCameraTempFile);
    }
}
