/*
 * Shows a bottom-anchored dialog listing apps that can receive a text share, then sends a
 * plain-text ACTION_SEND straight to the tapped app. The caller hands over the host activity with
 * setData, the text with setDauInfo and candidate activities with setResolveData, all before the
 * view is built, because onCreateView reads mActivityList only once. setResolveData, like the
 * static getkeyLenth, puts apps matching a fixed list of package prefixes first and then the rest,
 * minus three system packages. onCreateView fills up to 45 slots from parallel id tables and hides
 * empty rows. Each slot's click handler may adjust the content for its target app, launches it,
 * then calls takeCoin.
 */
package com.zenbetra.PersonCenter.Share;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import com.zenbetra.G7Annotation.Utils.ClickUtils;
import com.zenbetra.dapp.R;

import java.util.ArrayList;
import java.util.List;

public class CChongShareDialogEn extends SNSSimpleDialogFragment {
    /**
     * Empty-string defaults keep the intent extras non-null and let the title check fall back to
     * R.string.share when setDauInfo is never called.
     */
    private String mTitle = "", mSubject = "", mContent = "";
    /**
     * Ordered candidates shown in the grid, filled by setResolveData. It is only appended to and
     * never cleared, so a second call adds more entries; contains skips re-adding the same
     * ResolveInfo object.
     */
    private ArrayList<ResolveInfo> mActivityList = new ArrayList<>();

    /**
     * Per-slot views filled in onCreateView; index i in all three arrays refers to the same slot,
     * matching index i in the id tables.
     */
    private TextView[] mNames = null;
    private View[] mLyViews = null;
    private ImageView[] mIcons = null;

    /**
     * 45 slot container ids in display order: 1 to 5 for the first row, then 21–25 through 91–95,
     * which gives nine rows of five. The row-hiding thresholds in onCreateView step by five
     * because of this.
     */
    private static final int[] sLayoutIds = new int[]{
            R.id.dialog_dau_share_1, R.id.dialog_dau_share_2, R.id.dialog_dau_share_3,
            R.id.dialog_dau_share_4, R.id.dialog_dau_share_5, R.id.dialog_dau_share_21,
            R.id.dialog_dau_share_22, R.id.dialog_dau_share_23, R.id.dialog_dau_share_24,
            R.id.dialog_dau_share_25, R.id.dialog_dau_share_31, R.id.dialog_dau_share_32,
            R.id.dialog_dau_share_33, R.id.dialog_dau_share_34, R.id.dialog_dau_share_35,
            R.id.dialog_dau_share_41, R.id.dialog_dau_share_42, R.id.dialog_dau_share_43,
            R.id.dialog_dau_share_44, R.id.dialog_dau_share_45, R.id.dialog_dau_share_51,
            R.id.dialog_dau_share_52, R.id.dialog_dau_share_53, R.id.dialog_dau_share_54,
            R.id.dialog_dau_share_55, R.id.dialog_dau_share_61, R.id.dialog_dau_share_62,
            R.id.dialog_dau_share_63, R.id.dialog_dau_share_64, R.id.dialog_dau_share_65,
            R.id.dialog_dau_share_71, R.id.dialog_dau_share_72, R.id.dialog_dau_share_73,
            R.id.dialog_dau_share_74, R.id.dialog_dau_share_75, R.id.dialog_dau_share_81,
            R.id.dialog_dau_share_82, R.id.dialog_dau_share_83, R.id.dialog_dau_share_84,
            R.id.dialog_dau_share_85, R.id.dialog_dau_share_91, R.id.dialog_dau_share_92,
            R.id.dialog_dau_share_93, R.id.dialog_dau_share_94, R.id.dialog_dau_share_95
    };
    /**
     * Must stay the same length and order as sLayoutIds, since onCreateView loops over
     * sNameIds.length and indexes all three tables with the same i.
     */
    private static final int[] sNameIds = new int[]{
            R.id.dialog_dau_share_name_1, R.id.dialog_dau_share_name_2, R.id.dialog_dau_share_name_3,
            R.id.dialog_dau_share_name_4, R.id.dialog_dau_share_name_5, R.id.dialog_dau_share_name_21,
            R.id.dialog_dau_share_name_22, R.id.dialog_dau_share_name_23, R.id.dialog_dau_share_name_24,
            R.id.dialog_dau_share_name_25, R.id.dialog_dau_share_name_31, R.id.dialog_dau_share_name_32,
            R.id.dialog_dau_share_name_33, R.id.dialog_dau_share_name_34, R.id.dialog_dau_share_name_35,
            R.id.dialog_dau_share_name_41, R.id.dialog_dau_share_name_42, R.id.dialog_dau_share_name_43,
            R.id.dialog_dau_share_name_44, R.id.dialog_dau_share_name_45, R.id.dialog_dau_share_name_51,
            R.id.dialog_dau_share_name_52, R.id.dialog_dau_share_name_53, R.id.dialog_dau_share_name_54,
            R.id.dialog_dau_share_name_55, R.id.dialog_dau_share_name_61, R.id.dialog_dau_share_name_62,
            R.id.dialog_dau_share_name_63, R.id.dialog_dau_share_name_64, R.id.dialog_dau_share_name_65,
            R.id.dialog_dau_share_name_71, R.id.dialog_dau_share_name_72, R.id.dialog_dau_share_name_73,
            R.id.dialog_dau_share_name_74, R.id.dialog_dau_share_name_75, R.id.dialog_dau_share_name_81,
            R.id.dialog_dau_share_name_82, R.id.dialog_dau_share_name_83, R.id.dialog_dau_share_name_84,
            R.id.dialog_dau_share_name_85, R.id.dialog_dau_share_name_91, R.id.dialog_dau_share_name_92,
            R.id.dialog_dau_share_name_93, R.id.dialog_dau_share_name_94, R.id.dialog_dau_share_name_95,
    };
    /**
     * Same length and order rule as sNameIds.
     */
    private static final int[] sIconIds = new int[]{
            R.id.dialog_dau_share_img_1, R.id.dialog_dau_share_img_2, R.id.dialog_dau_share_img_3,
            R.id.dialog_dau_share_img_4, R.id.dialog_dau_share_img_5, R.id.dialog_dau_share_img_21,
            R.id.dialog_dau_share_img_22, R.id.dialog_dau_share_img_23, R.id.dialog_dau_share_img_24,
            R.id.dialog_dau_share_img_25, R.id.dialog_dau_share_img_31, R.id.dialog_dau_share_img_32,
            R.id.dialog_dau_share_img_33, R.id.dialog_dau_share_img_34, R.id.dialog_dau_share_img_35,
            R.id.dialog_dau_share_img_41, R.id.dialog_dau_share_img_42, R.id.dialog_dau_share_img_43,
            R.id.dialog_dau_share_img_44, R.id.dialog_dau_share_img_45, R.id.dialog_dau_share_img_51,
            R.id.dialog_dau_share_img_52, R.id.dialog_dau_share_img_53, R.id.dialog_dau_share_img_54,
            R.id.dialog_dau_share_img_55, R.id.dialog_dau_share_img_61, R.id.dialog_dau_share_img_62,
            R.id.dialog_dau_share_img_63, R.id.dialog_dau_share_img_64, R.id.dialog_dau_share_img_65,
            R.id.dialog_dau_share_img_71, R.id.dialog_dau_share_img_72, R.id.dialog_dau_share_img_73,
            R.id.dialog_dau_share_img_74, R.id.dialog_dau_share_img_75, R.id.dialog_dau_share_img_81,
            R.id.dialog_dau_share_img_82, R.id.dialog_dau_share_img_83, R.id.dialog_dau_share_img_84,
            R.id.dialog_dau_share_img_85, R.id.dialog_dau_share_img_91, R.id.dialog_dau_share_img_92,
            R.id.dialog_dau_share_img_93, R.id.dialog_dau_share_img_94, R.id.dialog_dau_share_img_95,
    };

    /**
     * Returns at most size entries, built in three passes. Example: list [com.google.a,
     * com.whatsapp, com.example.x, com.android.mms] with size 3. Pass one walks the prefixes in
     * array order and gives [com.whatsapp, com.google.a]. Pass two adds nothing new. Pass three
     * adds com.example.x, and the next iteration breaks because the size is reached.
     */
    public static List<ResolveInfo> getkeyLenth(List<ResolveInfo> list, int size) {
        // Used as a priority list: packages matching these prefixes are placed first, not dropped.
        String[] excludes = new String[]{"org.telegram", "com.facebook", "com.pinterest", "jp.naver.line", "com.whatsapp", "com.linkedin",
                "com.twitter", "com.google", "com.tumblr", "com.instagram", "com.kakao", "com.vkontakte", "com.tencent", "com.sina"};

        List<ResolveInfo> apps = new ArrayList<>();

        // Pass one takes at most one entry per prefix, namely the first whose package is not
        // already taken, so the leading entries follow the prefix order rather than the input
        // order.
        for (int i = 0; i < excludes.length; i++) {
            if (apps.size() < size) {
                for (int j = 0; j < list.size(); j++) {
                    String name = list.get(j).activityInfo.packageName;
                    if (name.startsWith(excludes[i]) && !listContainsStr(apps, list.get(j).activityInfo.packageName)) {
                        if (!apps.contains(list.get(j))) {
                            apps.add(list.get(j));
                        }
                        // Stops at the first package that starts with this prefix and is not yet
                        // taken, even if that exact entry was already present, so each prefix
                        // contributes no more than one app here.
                        break;
                    }
                }
            } else {
                break;
            }

        }

        // Pass two adds further prefix matches in input order, such as a second com.google
        // package. The listContainsStr check still keeps a package from appearing twice.
        for (int k = 0; k < list.size(); k++) {
            String name = list.get(k).activityInfo.packageName;
            if (apps.size() < size) {
                for (int i = 0; i < excludes.length; i++) {
                    if (name.startsWith(excludes[i]) && !listContainsStr(apps, list.get(k).activityInfo.packageName)) {
                        if (!apps.contains(list.get(k))) {
                            apps.add(list.get(k));
                        }
                        break;
                    }
                }
            } else {
                break;
            }

        }
        // Pass three fills any remaining room with every other entry except packages containing
        // the three system names. Those are substring checks, so they also exclude any package
        // whose name merely contains one of them.
        for (int i = 0; i < list.size(); i++) {
            if (apps.size() < size) {
                String name = list.get(i).activityInfo.packageName;
                if (name.contains("com.android.mms")) continue;
                if (name.contains("com.android.email")) continue;
                if (name.contains("com.android.bluetooth")) continue;
                if (!apps.contains(list.get(i))) {
                    apps.add(list.get(i));
                }
            } else {
                break;
            }
        }
        return apps;
    }

    /**
     * Linear scan by package name; returns false for an empty list. It lets the first two passes
     * reject a second activity from a package that is already picked.
     */
    public static boolean listContainsStr(List<ResolveInfo> list, String str) {
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).activityInfo.packageName.equals(str)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public CChongShareDialogEn() {
    }

    /**
     * Hands the host activity to the base class; onCreateView and the click handlers later use
     * mActivity for labels, icons and startActivity.
     */
    public void setData(FragmentActivity context) {
        setActivity(context);
    }

    /**
     * The title is read once, when the view is built. Subject and content are read on every tap,
     * and content can be changed by the tap handlers.
     */
    public void setDauInfo(String title, String subject, String content) {
        this.mTitle = title;
        this.mSubject = subject;
        this.mContent = content;
    }

    /**
     * Orders candidates like getkeyLenth, but with no size cap and no package-name check. Results
     * are appended to mActivityList after whatever it already holds.
     */
    public void setResolveData(List<ResolveInfo> pA) {
        String[] excludes = new String[]{"org.telegram", "com.facebook", "com.pinterest", "jp.naver.line", "com.whatsapp", "com.linkedin",
                "com.twitter", "com.google", "com.tumblr", "com.instagram", "com.kakao", "com.vkontakte", "com.tencent", "com.sina"};
        // One entry per prefix, the first match in pA, so priority apps appear in prefix-array
        // order.
        for (int i = 0; i < excludes.length; i++) {
            for (int j = 0; j < pA.size(); j++) {
                String name = pA.get(j).activityInfo.packageName;
                if (!name.startsWith(excludes[i])) continue;
                if (!mActivityList.contains(pA.get(j))) {
                    mActivityList.add(pA.get(j));
                }
                break;
            }
        }
        // Further prefix matches in input order. The inner loop breaks only after an addition, so
        // an entry already listed is just checked against the remaining prefixes.
        for (int k = 0; k < pA.size(); k++) {
            String name = pA.get(k).activityInfo.packageName;
            for (int i = 0; i < excludes.length; i++) {
                if (!name.startsWith(excludes[i])) continue;
                if (!mActivityList.contains(pA.get(k))) {
                    mActivityList.add(pA.get(k));
                    break;
                }
            }

        }
        // All remaining entries except the three system packages; no cap is applied, but
        // onCreateView shows only the first 45.
        for (int i = 0; i < pA.size(); i++) {
            String name = pA.get(i).activityInfo.packageName;
            if (name.contains("com.android.mms")) continue;
            if (name.contains("com.android.email")) continue;
            if (name.contains("com.android.bluetooth")) continue;
            if (!mActivityList.contains(pA.get(i))) {
                mActivityList.add(pA.get(i));
            }
        }
    }

    //用于提醒添加到Facebook分享中说明
    public void showGuide() {
        // Puts the share content on the clipboard so the user can paste it into the target app,
        // and shows the Facebook guide text in a custom toast.
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        clipboardManager.setText(mContent);
        View guide = mActivity.getLayoutInflater().inflate(R.layout.view_ad_guide, null);
        TextView content = (TextView) guide.findViewById(R.id.ad_content);
        content.setText(getString(R.string.facebook_guide));
        // The toast sits 20 × margin1 above the bottom edge; for example, a 12 px margin puts it
        // 240 px up.
        int d = getResources().getDimensionPixelSize(R.dimen.margin1);
        Toast toast = new Toast(mActivity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20 * d);
        toast.setView(guide);
        toast.show();
        toast = new Toast(mActivity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20 * d);
        toast.setView(guide);
        toast.show();
    }

    /**
     * Layout hook read by onCreateView; together with setCustomStyle, which runs right after
     * inflation, it lets subclasses change the dialog's look.
     */
    protected int getLayout() {
        return R.layout.dau_dialog_choice_en;
    }

    protected void setCustomStyle(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, to take effect.
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
        // The slot arrays are sized from the id tables here because onCreateView fills them by
        // index.
        mNames = new TextView[sNameIds.length];
        mLyViews = new View[sLayoutIds.length];
        mIcons = new ImageView[sIconIds.length];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Anchors the window to the bottom at full width with a slide animation.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(getLayout(), container);
        setCustomStyle(view);
        ClickUtils.bindClicks(view, CChongShareDialogEn.this);
        try {
            TextView title = (TextView) view.findViewById(R.id.dialog_dau_title);
            if (TextUtils.isEmpty(mTitle)) {
                title.setText(getString(R.string.share));
            } else {
                title.setText(mTitle);
            }

            // Every slot is visited. Slot i shows mActivityList.get(i) if that entry exists;
            // otherwise it is made INVISIBLE, which keeps its space so the rest of the row stays
            // aligned.
            for (int i = 0; i < sNameIds.length; i++) {
                mLyViews[i] = (View) view.findViewById(sLayoutIds[i]);
                mNames[i] = (TextView) view.findViewById(sNameIds[i]);
                mIcons[i] = (ImageView) view.findViewById(sIconIds[i]);
                if (i < mActivityList.size()) {
                    // Captured as final so each listener launches its own slot's app.
                    final ResolveInfo info = mActivityList.get(i);
                    mNames[i].setText(info.activityInfo.applicationInfo.loadLabel(mActivity.getPackageManager()).toString());
                    mIcons[i].setImageDrawable(info.activityInfo.loadIcon(mActivity.getPackageManager()));

                    mLyViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Only Facebook packages matching this prefix trigger the
                                // clipboard copy and the guide before sharing.
                                if (info.activityInfo.packageName.startsWith("com.facebook.katana")) {
                                    showGuide();
                                }
                                if (info.activityInfo.packageName.startsWith("com.sina") || info.activityInfo.packageName.startsWith("com.weibo")) {
                                    // The replacement is written back to mContent, so it persists
                                    // for any later tap in the same dialog.
                                    mContent = mContent.replace("iCareMonitor", "ExampleBrand");
                                }
                                if (info.activityInfo.packageName.startsWith("org.telegram")) {
                                    // The label and link are appended to the field itself, so
                                    // tapping Telegram again appends them again.
                                    mContent += "\n" + mActivity.getString(R.string.hdc_cm_tm) + ": " + "http://t.me/example_channel";
                                }
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // An explicit component sends the intent directly to the chosen
                                // activity, with no system chooser.
                                shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, mContent);
                                shareIntent.putExtra(Intent.EXTRA_TITLE, mTitle);
                                // If startActivity throws, for example because the app was
                                // uninstalled after the list was built, takeCoin is skipped and
                                // the catch shows share_failed.
                                mActivity.startActivity(shareIntent);

                                //增加积分
                                takeCoin();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, R.string.share_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    mLyViews[i].setVisibility(View.INVISIBLE);
                }
            }

            // Row k, from 2 to 9, is removed once the count is at most 5 × (k − 1). With 12 apps,
            // rows 4–9 are gone, row 3 stays with slots 13–15 invisible, and the first row always
            // stays.
            if (mActivityList.size() <= 40) {
                view.findViewById(R.id.dialog_dau_choice_buttons_9).setVisibility(View.GONE);
            }
            if (mActivityList.size() <= 35) {
                view.findViewById(R.id.dialog_dau_choice_buttons_8).setVisibility(View.GONE);
            }

            if (mActivityList.size() <= 30) {
                view.findViewById(R.id.dialog_dau_choice_buttons_7).setVisibility(View.GONE);
            }

            if (mActivityList.size() <= 25) {
                view.findViewById(R.id.dialog_dau_choice_buttons_6).setVisibility(View.GONE);
            }

            if (mActivityList.size() <= 20) {
                view.findViewById(R.id.dialog_dau_choice_buttons_5).setVisibility(View.GONE);
            }

            if (mActivityList.size() <= 15) {
                view.findViewById(R.id.dialog_dau_choice_buttons_4).setVisibility(View.GONE);
            }
            if (mActivityList.size() <= 10) {
                view.findViewById(R.id.dialog_dau_choice_buttons_3).setVisibility(View.GONE);
            }

            if (mActivityList.size() <= 5) {
                view.findViewById(R.id.dialog_dau_choice_buttons_2).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
