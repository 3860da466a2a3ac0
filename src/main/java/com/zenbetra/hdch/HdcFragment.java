/*
 * Shows a screen of server-fetched counters and scatters up to five tappable slots at random spots
 * around a central view, each slot carrying one item value from mHdchList. onResume and
 * pull-to-refresh call tryGetHdchList, whose reply either replaces the list and runs
 * HdchPosLoadTask or starts a countdown that fetches the list again when it reaches zero.
 * HdchPosLoadTask fills mPos_x and mPos_y on a background thread, then on the UI thread
 * refreshHDCHGainRect moves the slots and setHdchPosData shows the first page of ungained items. A
 * tap goes through tryGainHdchInc, and on success showGainHdchIncFlash flies the slot toward the
 * current total and hides it. Once every slot is hidden, the positions are drawn again and the
 * next page is shown, or the list is fetched again. Three tabs of power lists are rebuilt by
 * refreshData from mPowerList whenever that list arrives or a tab is tapped.
 */
package com.zenbetra.hdch;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.Common.BaseFragment.CCCheckNetworkFragment;
import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.Common.View.MarqueeTextView;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.PersonCenter.Account.CChongLoginActivity40;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Random;

public class HdcFragment extends CCCheckNetworkFragment {
    public static String TAB_MEASURE = "measure";
    public static String TAB_WORKOUT = "workout";
    public static String TAB_COMMUNITY = "community";

    /**
     * Key of the selected tab, compared in refreshData against the HdcIncPowerActivity tab
     * constants; a key matching none of them leaves all three tab layouts hidden.
     */
    private String mTabNanme = TAB_MEASURE;

    /**
     * One shake animation per slot, aligned by index with mHdchPosLayoutID; entry 0 is also used
     * for usdt_btn in initView.
     */
    private static final int[] mHdchAnimalID = {
            R.anim.shake,
            R.anim.shake_two,
            R.anim.shake_three,
            R.anim.shake_four,
            R.anim.shake_five};

    /**
     * View ids of the five slots; during setHdchPosData, slot j on page p shows list item p * 5 +
     * j.
     */
    private static final int[] mHdchPosLayoutID = {
            R.id.hdc_pos_1,
            R.id.hdc_pos_2,
            R.id.hdc_pos_3,
            R.id.hdc_pos_4,
            R.id.hdc_pos_5};

    /**
     * Top-left margins in pixels of each slot inside frameLayout_rect, written by setHdchPosPoint
     * and read by refreshHDCHGainRect. Placed values are at least 5 for x and 30 for y, so a 0
     * entry can mark a slot not yet placed in the current round.
     */
    private int[] mPos_x = new int[5];
    private int[] mPos_y = new int[5];

    private View mRootView;
    private ArrayList<IncomeListResult.IncomeRecord> mHdchList;
    private ArrayList<PowerListResponse.PowerIncItem> mPowerList;
    private Typeface tf;
    private SoundPool soundPool;

    /**
     * Plain holder for the coordinate pair returned by get_rand_x_y.
     */
    class Point {
        int posX;
        int posY;
    }

    /**
     * Adds 0.5 before the int cast so that positive results round to the nearest pixel: 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * INVISIBLE and GONE both count as hidden here; callers use a true result to decide whether to
     * reposition the slots or fetch the list again.
     */
    private boolean isHdchGainRectAllInvisible() {
        boolean bIsAllInvisible = true;
        for (int i = 0; i < 5; i++) {
            View view = mRootView.findViewById(mHdchPosLayoutID[i]);
            if (view.getVisibility() == View.VISIBLE) {
                bIsAllInvisible = false;
                break;
            }
        }

        return bIsAllInvisible;
    }

    /**
     * The distance is truncated to an int before the compare, so a point at 50.9 px from the
     * centre counts as inside a radius of 50. A point exactly on the circle, such as (3, 4) from
     * the centre with r = 5, also counts as inside.
     */
    private boolean inCircle(int x, int y, int o_x, int o_y, int r) {
        int distance = (int) Math.sqrt(Math.pow(Math.abs(o_x - x), 2) + Math.pow(Math.abs(o_y - y), 2));
        return distance <= r; //ture表示在圆内，false表示在圆外。限定x、y在圆外。
    }

    /**
     * Accepts a w by h box at (x, y) only if none of its four corners falls inside an earlier
     * slot's box and none falls inside the circle. The scan stops at the first slot whose x or y
     * is 0. Because setHdchPosPoint zeroes the arrays first, only the slots placed earlier in the
     * same round are checked.
     */
    private boolean valid_rand_x_y(int x, int y, int w, int h, int o_x, int o_y, int r) {
        boolean b_ret = true;
        for (int i = 0; i < 5; i++) {
            if (mPos_x[i] != 0) {
                if (mPos_y[i] != 0) {
                    Rect rect = new Rect(mPos_x[i], mPos_y[i], mPos_x[i] + w, mPos_y[i] + h);
                    // Rect.contains counts the left and top edges as inside but not the right and
                    // bottom edges, so boxes that only touch along an edge do not clash.
                    if (!rect.contains(x, y)
                        && !rect.contains(x + w, y)
                        && !rect.contains(x, y + h)
                        && !rect.contains(x + w, y + h)) {
                        continue;
                    }

                    b_ret = false;
                    break;
                } else {
                    break;
                }
            } else {
                break;
            }

        }

        // The non-short-circuit & still gives true only when both parts hold: no corner is inside
        // an earlier box and every corner is outside the circle.
        boolean b_out = b_ret & (!inCircle(x, y, o_x, o_y, r)
            && !inCircle(x + w, y, o_x, o_y, r)
            && !inCircle(x, y + h, o_x, o_y, r)
            && !inCircle(x + w, y + h, o_x, o_y, r));
        return b_out;
    }


    //返回限定范围内x,y随机数的构造，返回值是包括了随机产生的x和y的一个Point对象
    private Point get_rand_x_y(int max_x, int max_y, int w, int h, int o_x, int o_y, int r) {
        Point point = new Point();
        int delay = 0;
        try {
            do {
                Random rand = new Random();
                int x = rand.nextInt(max_x - w - 5) + 5;
                int y = rand.nextInt((max_y - h - 30)) + 30;
                if (valid_rand_x_y(x, y, w, h, o_x, o_y, r)) {
                    point.posX = x;
                    point.posY = y;
                    break;
                }
                Thread.sleep(1);
                delay++;
            } while (true);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return point;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the countdown ticks run on that thread.
     */
    Handler timehandler = new Handler();
    /**
     * Seconds left before the list is fetched again; set by setCountDownTimer and counted down by
     * timeunnable.
     */
    private int mGainWaiteTime = 0;
    /**
     * Each tick decrements the count, shows it as minutes and seconds, and posts itself again one
     * second later; 124 left shows "2 ... 4 ...". The tick that first finds 0 stops and fetches
     * the list. If getActivity() is null, the exception is swallowed and no tick is posted again,
     * so the countdown ends silently.
     */
    Runnable timeunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mGainWaiteTime > 0) {
                    mGainWaiteTime--;
                    final TextView textView = (TextView) getActivity().findViewById(R.id.hdch_gen_gif_time);
                    if (textView != null) {
                        if (textView.getVisibility() != View.VISIBLE) {
                            textView.setVisibility(View.VISIBLE);
                        }

                        String status = "" + mGainWaiteTime / 60 + " " + getString(R.string.bbs_date_minutes) + " " + mGainWaiteTime % 60 + " " + getString(R.string.bbs_date_seconds);
                        textView.setText(status);
                    }
                    timehandler.postDelayed(this, 1000);
                } else {
                    timehandler.removeCallbacks(timeunnable);
                    // A count below zero stops the ticks without a fetch; only an exact 0 triggers
                    // one.
                    if (mGainWaiteTime == 0) {
                        tryGetHdchList();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    };

    /**
     * Splits one reposition into two parts: the random search runs in doInBackground, and the view
     * changes run in onProgressUpdate on the UI thread after publishProgress. The progress value
     * 100 is not read. The other callbacks are empty.
     */
    private class HdchPosLoadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the background thread, so it only reads view sizes and writes the position
         * arrays. If placement throws, no progress is published, and the slots are neither moved
         * nor refilled.
         */
        protected String computePositions(String... urls) {
            try {
                setHdchPosPoint();
                publishProgress(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Layout runs before the data fill, so the shake is attached only to slots that are still
         * VISIBLE from before; slots that setHdchPosData makes visible in this call get no new
         * shake here.
         */
        protected void applyProgress(Integer... progress) {
            refreshHDCHGainRect();
            setHdchPosData();
        }

        protected void onResult(String result) {
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            applyProgress(values);
        }

        @Override
        protected String doInBackground(String... params) {
            return computePositions(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }
    }

    /**
     * Zeroing the arrays first makes valid_rand_x_y treat all five slots as unplaced. Slots are
     * then placed in order 0 to 4, and each is checked against the ones placed before it.
     */
    private void setHdchPosPoint() {
        for (int i = 0; i < 5; i++) {
            mPos_x[i] = 0;
            mPos_y[i] = 0;
        }

        {
            FrameLayout layout = (FrameLayout) mRootView.findViewById(R.id.frameLayout_rect);
            int w = layout.getWidth();
            int h = layout.getHeight();

            View surplus = mRootView.findViewById(R.id.hdc_pos_1);
            // The box used for spacing is the first slot scaled by 11/10 in integer math; a 200 by
            // 100 slot gives 220 by 110, which leaves a gap between slots.
            int surplus_w = (surplus.getWidth()) * 11 / 10;
            int surplus_h = (surplus.getHeight()) * 11 / 10;

            View view = mRootView.findViewById(R.id.hdch_gen_gif_layout);
            // getLeft and getTop are relative to this view's parent. The circle to avoid is
            // centred on the view, with half its width as the radius.
            int o_x = view.getLeft();
            int o_y = view.getTop();
            int o_w = view.getWidth();
            int o_h = view.getHeight();

            int pos_o_x = o_x + (o_w / 2);
            int pos_o_y = o_y + (o_h / 2);
            int radius = (o_w / 2);

            for (int i = 0; i < 5; i++) {
                {
                    Point point = get_rand_x_y(w, h, surplus_w, surplus_h, pos_o_x, pos_o_y, radius);
                    mPos_x[i] = point.posX;
                    mPos_y[i] = point.posY;
                }
            }
        }
    }

    /**
     * Each slot gets new WRAP_CONTENT FrameLayout params whose margins come from mPos_x and
     * mPos_y, which moves it to its drawn spot. Nothing is done without an activity, and any
     * exception is swallowed, which leaves the remaining slots unmoved.
     */
    private void refreshHDCHGainRect() {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                for (int i = 0; i < 5; i++) {
                    View view = mRootView.findViewById(mHdchPosLayoutID[i]);
                    FrameLayout.LayoutParams layoutParmas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParmas.leftMargin = mPos_x[i];
                    layoutParmas.topMargin = mPos_y[i];
                    view.setLayoutParams(layoutParmas);
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setAnimation(AnimationUtils.loadAnimation(getActivity(), mHdchAnimalID[i]));
                    }
                    view.invalidate();
                }
                View view = mRootView.findViewById(R.id.frameLayout_rect);
                view.invalidate();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Splits the list into pages of five and walks them in order. At the start of each page all
     * five slots are hidden, and each item not yet gained on that page is shown in its slot. The
     * walk stops after the first page that showed anything. With 7 items where 0 to 4 are gained,
     * there are 2 pages; page 0 shows nothing, and page 1 shows items 5 and 6 in slots 0 and 1.
     */
    private void setHdchPosData() {
        if (getActivity() != null) {
            int size = mHdchList.size();
            int page = size / 5;
            // Rounds the page count up, so 7 items give 7 / 5 = 1 plus 1 for the remainder, which
            // is 2.
            if (size % 5 > 0) {
                page = page + 1;
            }

            // Show the first page of five that still has an item not yet gained
            boolean bEnd = false;
            for (int i = 0; i < page && !bEnd; i++) {
                for (int j = 0; j < 5; j++) {
                    View view = mRootView.findViewById(mHdchPosLayoutID[j]);
                    view.setVisibility(View.INVISIBLE);
                }

                for (int j = 0; j < 5; j++) {
                    if ((i * 5 + j) < size) {
                        IncomeListResult.IncomeRecord item = mHdchList.get(i * 5 + j);
                        View view = mRootView.findViewById(mHdchPosLayoutID[j]);
                        TextView textView = (TextView) view.findViewWithTag("text");
                        // The list index is stored on the slot so that the click handler can map
                        // the tapped slot back to its item, even when the item is on a later page.
                        view.setTag(i * 5 + j);
                        if (!item.inc_status) {
                            view.setVisibility(View.VISIBLE);
                            // setOnClickListener also makes the view clickable again, so a slot
                            // left unclickable after a gain can take taps once it is reused.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int tag = Integer.parseInt(v.getTag().toString());
                                    tryGainHdchInc(tag, v);
                                }
                            });
                            textView.setTypeface(tf);
                            textView.setText("" + item.inc_value);
                            bEnd = true;
                        }
                    }
                }
            }

            // When every item is gained, the last page walked hides all the slots, and the list is
            // fetched again; otherwise the countdown text is hidden while slots are on screen.
            if (isHdchGainRectAllInvisible()) {
                tryGetHdchList();
            } else {
                View view = mRootView.findViewById(R.id.hdch_gen_gif_time);
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The reply gives seconds already elapsed out of a 1800 second wait; "600" leaves 1200, and
     * the first tick shows 19 minutes 59 seconds. Any pending tick is removed first so that only
     * one countdown runs. A value that does not parse is swallowed and leaves the timer as it was.
     */
    private void setCountDownTimer(String time) {
        try {
            int wait_time = Integer.parseInt(time);
            mGainWaiteTime = 1800 - wait_time;
            timehandler.removeCallbacks(timeunnable);
            timehandler.postDelayed(timeunnable, 1000);
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves the slot up from its current top margin to 0 over 1.5 s. Its horizontal offset changes
     * by the ratio of the horizontal gap to the vertical gap between the slot and id_hdc_cur_hdch
     * in window coordinates, so the slot travels along the line toward the total. Its image and
     * text fade from alpha 1 to 0.2.
     */
    private void showGainHdchIncFlash(View view) {
        final int start_x = view.getLeft();
        final int start_y = view.getTop();

        int end_x;
        int end_y;

        {
            int[] location = new int[2];
            view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            end_x = location[0]; //得到横坐标
            end_y = location[1]; //得到纵坐标
        }
        int start_new_x;
        int start_new_y;
        {
            int[] location = new int[2];
            View currentLayout = findViewById(R.id.id_hdc_cur_hdch);
            currentLayout.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            start_new_x = location[0]; //得到横坐标
            start_new_y = location[1]; //得到纵坐标
        }

        // The names are crossed: the start_distant_* values hold the slot's window position and
        // the end_distant_* values hold the target's. With the slot at (300, 900) and the target
        // at (100, 200), the gaps are 200 and 700.
        final int start_distant_x = end_x;
        final int start_distant_y = end_y;
        final int end_distant_x = start_new_x;
        final int end_distant_y = start_new_y;

        final float startX = start_x;
        final float startY = start_y;

        final View rootView = view;
        final ImageView imageView = (ImageView) view.findViewWithTag("image");
        final TextView textView = (TextView) view.findViewWithTag("text");
        // The animated value is the distance moved up, from 0 to the starting top margin.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) startY);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParmas = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // This is integer math before the subtraction: at value 350 with gaps 200 and 700,
                // 350 * 200 / 700 = 100, so the left margin is startX - 100.
                layoutParmas.leftMargin = (int) (startX - value * (start_distant_x - end_distant_x) / (start_distant_y - end_distant_y));
                layoutParmas.topMargin = (int) (startY - value);
                rootView.setLayoutParams(layoutParmas);
                // At value equal to startY this gives 1 - 0.8 = 0.2, the faintest point just
                // before the slot is hidden.
                float opacity = 1 - (float) value * 0.8f / startY;
                imageView.setAlpha(opacity);
                textView.setAlpha(opacity);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is reset before the slot is hidden, so the slot appears fully opaque when
                // it is next shown. When the last visible slot finishes, a new position round
                // picks the next page.
                rootView.clearAnimation();
                ImageView imageView = (ImageView) rootView.findViewWithTag("image");
                TextView textView = (TextView) rootView.findViewWithTag("text");
                imageView.setAlpha(1f);
                textView.setAlpha(1f);
                rootView.setVisibility(View.INVISIBLE);
                if (isHdchGainRectAllInvisible()) {
                    new HdchPosLoadTask().execute();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        valueAnimator.setDuration(1500);
        valueAnimator.start();
    }

    /**
     * Without a logged-in user the login screen opens and nothing is sent. Otherwise a request is
     * sent only for an index inside the list whose item is not yet gained. On a "success" reply,
     * the total is updated from the reply and the item is marked gained so later taps are ignored.
     * The shake is then cleared before the flight starts, and the sound plays. The slot takes no
     * taps while the request is out; a failed request or another status changes nothing else and
     * makes the slot tappable again.
     */
    private void tryGainHdchInc(int i, View view) {
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            NV.open(getActivity(), CChongLoginActivity40.class);
        } else if (i <= (mHdchList.size() - 1) && !mHdchList.get(i).inc_status) {
            try {
                DefaultOperationCallback callback = new DefaultOperationCallback(getActivity().getApplicationContext()) {
                    @Override
                    public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                        try {
                            // A reply of the wrong type throws here and is only printed, and the
                            // slot then stays unclickable.
                            IncreaseHdchRequest.IncreaseHdchResult response = (IncreaseHdchRequest.IncreaseHdchResult) result.getData();
                            if ("success".equals(response.status)) {
                                TextView textView = (TextView) mRootView.findViewById(R.id.id_hdc_cur_hdch);
                                textView.setText(response.hdch_value);
                                mHdchList.get(i).inc_status = true;
                                view.clearAnimation();
                                showGainHdchIncFlash(view);
                                // Plays the sample with sound ID 1, the only one loaded into the
                                // pool by initView.
                                soundPool.play(1, 1, 1, 0, 0, 1);
                            } else {
                                view.setClickable(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void operationExecutedFailed(Operation operation, Exception ex) {
                        view.setClickable(true);
                    }
                };

                IncreaseHdchRequest operation = new IncreaseHdchRequest(mHdchList.get(i).inc_idx, mHdchList.get(i).inc_value, mHdchList.get(i).power_value, mHdchList.get(i).inc_time, callback);
                OperationScheduler scheduler = new OperationScheduler(getActivity().getApplicationContext());
                // Clickability is turned off before sending, so a second tap during the request
                // has no effect.
                view.setClickable(false);
                scheduler.sendOperation(operation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A success reply with items replaces mHdchList and repositions the slots. A success reply
     * with no items clears the list and starts the countdown from the reply's elapsed time. A
     * failure or any other status changes nothing and schedules no further fetch. With no
     * activity, the exception is caught and nothing is sent.
     */
    private void tryGetHdchList() {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(getActivity().getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        IncomeListResult response = (IncomeListResult) result.getData();
                        if ("success".equals(response.status)) {
                            if (response.results != null && response.results.size() > 0) {
                                mHdchList = response.results;
                                new HdchPosLoadTask().execute();
                            } else {
                                mHdchList.clear();
                                setCountDownTimer(response.time);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception ex) {
                }
            };
            HdchListOperation request = new HdchListOperation(callback);
            OperationScheduler scheduler = new OperationScheduler(getActivity().getApplicationContext());
            scheduler.sendOperation(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In Chinese language mode the value goes through HdchUtils.getRmb with 8 as its second
     * argument and is shown with "¥". Otherwise the raw reply value is shown with "$".
     */
    private void tryGetHdchUsdtValue() {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(getActivity().getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        // On a status other than "success", the previous text stays in place.
                        UsdtValueRequest.UsdtValueResult response = (UsdtValueRequest.UsdtValueResult) result.getData();
                        if ("success".equals(response.status)) {
                            boolean isCn = BloodApp.getInstance().isLanguageCN_rpc();
                            if (isCn) {
                                ((TextView) mRootView.findViewById(R.id.id_hdc_cur_usdt)).setText("¥" + HdchUtils.getRmb(response.usdt_value, 8));
                            } else {
                                ((TextView) mRootView.findViewById(R.id.id_hdc_cur_usdt)).setText("$" + response.usdt_value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception ignored) {
                }
            };
            UsdtValueRequest request = new UsdtValueRequest(callback);
            OperationScheduler scheduler = new OperationScheduler(getActivity().getApplicationContext());
            scheduler.sendOperation(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies both power strings from the reply into their text views as received; a failure or any
     * other status leaves the old text.
     */
    private void tryGetPowerValue() {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(getActivity().getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        GetPowerValueOperation.PowerValueResult response = (GetPowerValueOperation.PowerValueResult) result.getData();
                        if ("success".equals(response.status)) {
                            ((TextView) mRootView.findViewById(R.id.id_hdc_cur_power)).setText(response.power);
                            ((TextView) mRootView.findViewById(R.id.id_hdc_network_power)).setText(response.network_power);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception ignored) {
                }
            };
            GetPowerValueOperation request = new GetPowerValueOperation(callback);
            OperationScheduler scheduler = new OperationScheduler(getActivity().getApplicationContext());
            scheduler.sendOperation(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to the same view that a gain reply updates and that showGainHdchIncFlash uses as its
     * flight target.
     */
    private void tryGetHdchValue() {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(getActivity().getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        GetHdchValueOperation.HdchValueResult response = (GetHdchValueOperation.HdchValueResult) result.getData();
                        if ("success".equals(response.status)) {
                            ((TextView) mRootView.findViewById(R.id.id_hdc_cur_hdch)).setText(response.hdch_value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception ignored) {
                }
            };
            GetHdchValueOperation request = new GetHdchValueOperation(callback);
            OperationScheduler scheduler = new OperationScheduler(getActivity().getApplicationContext());
            scheduler.sendOperation(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the code on the BloodApp instance on success; nothing in this class reads or shows
     * it.
     */
    private void tryGetInviteCode() {
        try {
            DefaultOperationCallback callback = new DefaultOperationCallback(getActivity().getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        InviteCodeOperation.InviteCodeResponse response = (InviteCodeOperation.InviteCodeResponse) result.getData();
                        if ("success".equals(response.status)) {
                            BloodApp.getInstance().mInviteCode = response.invite_code;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception ignored) {
                }
            };
            InviteCodeOperation request = new InviteCodeOperation(callback);
            OperationScheduler scheduler = new OperationScheduler(getActivity().getApplicationContext());
            scheduler.sendOperation(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only for a logged-in user, through the base class scheduler. The reply's status is not
     * checked, so any reply replaces mPowerList and rebuilds the tabs through refreshData.
     */
    private void tryGetHadPowerList() {
        String username = BloodApp.getInstance().getCCUser().Username;
        if (!TextUtils.isEmpty(username)) {
            PowerListRequest request = new PowerListRequest(username, new Operation.OperationCallback() {
                @Override
                public void operationExecutedSuccess(Operation operation, Operation.OperationResult result) {
                    try {
                        PowerListResponse response = (PowerListResponse) result.getData();
                        mPowerList = response.results;
                        refreshData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void operationExecutedFailed(Operation operation, Exception ignored) {
                }
            });
            getScheduler().sendOperation(request);
        }
    }

    /**
     * Sets up state for a freshly created view. The old SoundPool is released first, so a second
     * call leaves no earlier pool open. The lists start empty, so clear() and size() work before
     * the first reply arrives.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        mRootView = view;
        if (soundPool != null) {
            soundPool.release();
        }
        // The pool allows up to 10 simultaneous streams on the system audio stream, and the single
        // sample is loaded at once so it is ready before the first gain.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(getActivity(), R.raw.push_sound_01, 1);

        mHdchList = new ArrayList<>();
        mPowerList = new ArrayList<>();

        try {
            // Any exception in this try block skips every step after it, including the tab and
            // list lookups that refreshData needs, and the exception is swallowed.
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
            // Pull-to-refresh reloads the power values, the total, the slot list and the power
            // list, but not the usdt value or the invite code. The spinner closes after 1000 ms
            // whether or not the replies have arrived.
            refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
                @Override
                public void onRefresh(@android.support.annotation.NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                    tryGetPowerValue();
                    tryGetHdchValue();
                    tryGetHdchList();
                    tryGetHadPowerList();

                    refreshlayout.finishRefresh(1000);
                }
            });

            View drawLayout = mRootView.findViewById(R.id.usdt_btn);
            drawLayout.setAnimation(AnimationUtils.loadAnimation(getActivity(), mHdchAnimalID[0]));

            MarqueeTextView mAutoScrollTextView = (MarqueeTextView) mRootView.findViewById(R.id.marqueeTv);
            ArrayList<String> textList = new ArrayList<>();
            textList.add(getString(R.string.hdc_hdch_info_detail_2));
            textList.add(getString(R.string.hdc_usdt_info_detail_6));
            textList.add(getString(R.string.hdc_usdt_info_detail_1));
            textList.add(getString(R.string.hdc_usdt_info_detail_4));

            mAutoScrollTextView.setTextArraysString(textList);

            ActivityNavigator.bindClickToActivity(getActivity(), R.id.id_hdc_inc_power, HdcIncPowerActivity.class);
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.id_hdc_cur_power_layout, HdcPowerListActivity.class);
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.id_hdc_invite_friend, HdcInviteFriendActivity.class);
            ActivityNavigator.bindClickAfterLogin(getActivity(), R.id.hdch_summary_layout, HdcIncListActivity.class);
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.usdt_summary_layout, HdcBonusActivity.class);
            ActivityNavigator.bindClickToActivity(getActivity(), R.id.usdt_btn, HdcBonusActivity.class);

            // The font is loaded once here and reused by setHdchPosData for the slot values.
            tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hdc.ttf");
            ((TextView) mRootView.findViewById(R.id.id_hdc_cur_power)).setTypeface(tf);
            ((TextView) mRootView.findViewById(R.id.id_hdc_network_power)).setTypeface(tf);
            ((TextView) mRootView.findViewById(R.id.id_hdc_cur_usdt)).setTypeface(tf);
            ((TextView) mRootView.findViewById(R.id.id_hdc_cur_hdch)).setTypeface(tf);

            mBtnMeasure = (TextView) mRootView.findViewById(R.id.btn_tab_measure);
            mBtnWorkout = (TextView) mRootView.findViewById(R.id.btn_tab_workout);
            mBtnCommunity = (TextView) mRootView.findViewById(R.id.btn_tab_community);

            mLyMeasure = mRootView.findViewById(R.id.id_ly_measure);
            mLyWorkout = mRootView.findViewById(R.id.id_ly_workout);
            mLyCommunity = mRootView.findViewById(R.id.id_ly_community);

            mListMeasure = (ListView) mRootView.findViewById(R.id.listView_measure);
            mListWorkout = (ListView) mRootView.findViewById(R.id.listView_workout);

            // Each tab button only changes the key and rebuilds through refreshData, which also
            // disables the selected button.
            mBtnMeasure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTabNanme = HdcIncPowerActivity.TAB_MEASURE;
                    refreshData();
                }
            });

            mBtnWorkout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTabNanme = HdcIncPowerActivity.TAB_WORKOUT;
                    refreshData();
                }
            });

            mBtnCommunity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTabNanme = HdcIncPowerActivity.TAB_COMMUNITY;
                    refreshData();
                }
            });

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 10);

            // An ad is requested only when the app flag is set, and the ad view is shown only
            // after an ad loads.
            if (BloodApp.getInstance().mbIndexAD) {
                final AdView adView = (AdView) findViewById(R.id.adView);
                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
                adView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }
                });
            }

        } catch (Exception ignored) {

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the root view's layout_ attributes from the XML are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_hdc, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs on every view creation, so each rebuilt view resets the list, the sound
        // pool and the listeners.
        initView(view);
        view.invalidate();
    }

    @Override
    public void onDestroy() {
        // Releases the pool created in initView and nulls the field, so the release check in the
        // next initView finds no pool.
        super.onDestroy();
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Draws the tabs at once from whatever mPowerList already holds. The six requests are
        // posted 10 ms later, and each updates its own views when its reply arrives.
        refreshData();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryGetPowerValue();
                tryGetHdchValue();
                tryGetHdchUsdtValue();
                tryGetHdchList();
                tryGetInviteCode();
                tryGetHadPowerList();
            }
        }, 10);
    }

    /**
     * Assigned in initView; refreshData dereferences all of them, so it must run only after
     * initView has completed.
     */
    protected TextView mBtnMeasure;
    protected TextView mBtnWorkout;
    protected TextView mBtnCommunity;
    protected View mLyMeasure;
    protected View mLyWorkout;
    protected View mLyCommunity;
    protected ListView mListMeasure;
    protected ListView mListWorkout;


    /**
     * Rebuilds the measure and workout adapters from mPowerList and sets each list's height from
     * the adapter's hint, then builds the community section. It resets all three tab buttons to
     * enabled with white backgrounds and hides all three layouts. Only then is the tab matching
     * mTabNanme disabled, coloured blue and shown, so exactly one layout is visible when the key
     * matches.
     */
    public void refreshData() {
        PowerListAdapter measure = new PowerListAdapter(getActivity(), HdchUtils.getMeasureArrayList(), mPowerList);
        mListMeasure.setAdapter(measure);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //스크롤뷰안에서 리스트뷰의 전체 높이값을 구해서 적용
        params3.height = measure.getListHeightHint();
        mListMeasure.setLayoutParams(params3);

        measure.notifyDataSetChanged();

        PowerListAdapter workout = new PowerListAdapter(getActivity(), HdchUtils.getWorkoutArrayList(), mPowerList);
        mListWorkout.setAdapter(workout);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //스크롤뷰안에서 리스트뷰의 전체 높이값을 구해서 적용
        params4.height = workout.getListHeightHint();
        mListWorkout.setLayoutParams(params4);

        workout.notifyDataSetChanged();

        PowerCenterHelper.initCM(getActivity(), mPowerList);

        mBtnMeasure.setEnabled(true);
        mBtnWorkout.setEnabled(true);
        mBtnCommunity.setEnabled(true);
        mLyMeasure.setVisibility(View.GONE);
        mLyWorkout.setVisibility(View.GONE);
        mLyCommunity.setVisibility(View.GONE);

        mBtnMeasure.setBackgroundColor(getResources().getColor(R.color.text_white));
        mBtnWorkout.setBackgroundColor(getResources().getColor(R.color.text_white));
        mBtnCommunity.setBackgroundColor(getResources().getColor(R.color.text_white));

        mBtnMeasure.setTextColor(getResources().getColor(R.color.hdc_power_blue));
        mBtnWorkout.setTextColor(getResources().getColor(R.color.hdc_power_blue));
        mBtnCommunity.setTextColor(getResources().getColor(R.color.hdc_power_blue));

        if (mTabNanme.equals(HdcIncPowerActivity.TAB_MEASURE)) {
            mBtnMeasure.setEnabled(false);
            mBtnMeasure.setBackgroundColor(getResources().getColor(R.color.hdc_power_blue));
            mBtnMeasure.setTextColor(getResources().getColor(R.color.text_white));
            mLyMeasure.setVisibility(View.VISIBLE);
        } else if (mTabNanme.equals(HdcIncPowerActivity.TAB_WORKOUT)) {
            mBtnWorkout.setEnabled(false);
            mBtnWorkout.setBackgroundColor(getResources().getColor(R.color.hdc_power_blue));
            mBtnWorkout.setTextColor(getResources().getColor(R.color.text_white));
            mLyWorkout.setVisibility(View.VISIBLE);
        } else if (mTabNanme.equals(HdcIncPowerActivity.TAB_COMMUNITY)) {
            mBtnCommunity.setEnabled(false);
            mBtnCommunity.setBackgroundColor(getResources().getColor(R.color.hdc_power_blue));
            mBtnCommunity.setTextColor(getResources().getColor(R.color.text_white));
            mLyCommunity.setVisibility(View.VISIBLE);
        }
    }

}
