/*
 * Sets up a task panel on the given activity. Each task row gets a click handler that opens an
 * in-app screen or an external link. Every row's done/not-done indicator is then reset to not-done
 * and switched to done for each inc_type found in incItems. The views are looked up by id on the
 * activity, so the method must run after the layout holding these ids is set. It can be called
 * again to refresh the indicators, because the reset runs before any item is read.
 */
package com.zenbetra.hdch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenbetra.BBS.BBSForumAcitivity;
import com.zenbetra.BBS.News.NewsListActivity;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.dapp.R;

import java.util.ArrayList;
import java.util.Random;

public class PowerCenterHelper {
    /**
     * Only the inc_type of each item in incItems is read; the list is treated as the set of
     * completed tasks.
     */
    public static void initCM(final Activity activity, ArrayList<PowerListResponse.PowerIncItem> incItems) {
        activity.findViewById(R.id.power_cm_inc_invite_friends).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.open(activity, HdcInviteFriendActivity.class);
            }
        });
        activity.findViewById(R.id.power_cm_inc_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with an http URL lets the system choose a browser or a matching app;
                // if no app can handle it, startActivity throws ActivityNotFoundException, which
                // is not caught here.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.facebook.com/example_app"));
                activity.startActivity(intent);
            }
        });
        activity.findViewById(R.id.power_cm_inc_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://twitter.com/example_app"));
                activity.startActivity(intent);
            }
        });
        activity.findViewById(R.id.power_cm_inc_medium).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://medium.com/@example_app"));
                activity.startActivity(intent);
            }
        });
        activity.findViewById(R.id.power_cm_inc_tm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://t.me/example_app"));
                activity.startActivity(intent);
            }
        });

        // There is one random draw per initCM call. nextInt(4) yields 0 to 3, so the forum opened
        // is forum_id 1 to 4, and the topic and reply rows open the same forum until initCM runs
        // again. For example, randInt 2 opens forum_id 3.
        Random random = new Random();
        final int randInt = random.nextInt(4);
        activity.findViewById(R.id.power_cm_inc_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.open(activity, BBSForumAcitivity.class, "forum_id", 1 + randInt, "forum_name", activity.getString(R.string.tab_bar_forum_forum));
            }
        });
        activity.findViewById(R.id.power_cm_inc_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.open(activity, BBSForumAcitivity.class, "forum_id", 1 + randInt, "forum_name", activity.getString(R.string.tab_bar_forum_forum));
            }
        });
        activity.findViewById(R.id.power_cm_inc_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the news list, passing the long news tab title as the "d5" extra.
                NV.open(activity, NewsListActivity.class, "d5", activity.getString(R.string.tab_bar_forum_news_long));
            }
        });

        // Every row is reset to not-done first, so a repeated call with fewer items clears marks
        // left by an earlier call; the early return for a null or empty list depends on this reset
        // having already run.
        activity.findViewById(R.id.topic_power_has_done).setVisibility(View.GONE);
        activity.findViewById(R.id.reply_power_has_done).setVisibility(View.GONE);
        activity.findViewById(R.id.comment_power_has_done).setVisibility(View.GONE);
        activity.findViewById(R.id.facebook_power_has_done).setVisibility(View.GONE);
        activity.findViewById(R.id.twitter_power_has_done).setVisibility(View.GONE);
        activity.findViewById(R.id.medium_power_has_done).setVisibility(View.GONE);
        activity.findViewById(R.id.tm_power_has_done).setVisibility(View.GONE);

        activity.findViewById(R.id.topic_power_no_do).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.reply_power_no_do).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.comment_power_no_do).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.facebook_power_no_do).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.twitter_power_no_do).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.medium_power_no_do).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.tm_power_no_do).setVisibility(View.VISIBLE);

        // A null or empty list leaves all seven rows shown as not-done.
        if(incItems == null || incItems.isEmpty() || incItems.size() <= 0) return;
        // Each matching inc_type switches its row to done; unknown types are skipped, and
        // duplicates repeat the same change. The mapping is not one-to-one by name: topic_reply
        // drives the reply row, info_reply drives the comment row, and telegram drives the tm row.
        for(int i = 0; i < incItems.size(); i++) {
            if("topic".equals(incItems.get(i).inc_type)) {
                activity.findViewById(R.id.topic_power_has_done).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.topic_power_no_do).setVisibility(View.GONE);
            } else if("topic_reply".equals(incItems.get(i).inc_type)) {
                activity.findViewById(R.id.reply_power_has_done).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.reply_power_no_do).setVisibility(View.GONE);
            } else if("info_reply".equals(incItems.get(i).inc_type)) {
                activity.findViewById(R.id.comment_power_has_done).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.comment_power_no_do).setVisibility(View.GONE);
            } else if("facebook".equals(incItems.get(i).inc_type)) {
                activity.findViewById(R.id.facebook_power_has_done).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.facebook_power_no_do).setVisibility(View.GONE);
            } else if("twitter".equals(incItems.get(i).inc_type)) {
                activity.findViewById(R.id.twitter_power_has_done).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.twitter_power_no_do).setVisibility(View.GONE);
            } else if("medium".equals(incItems.get(i).inc_type)) {
                activity.findViewById(R.id.medium_power_has_done).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.medium_power_no_do).setVisibility(View.GONE);
            } else if("telegram".equals(incItems.get(i).inc_type)) {
                activity.findViewById(R.id.tm_power_has_done).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.tm_power_no_do).setVisibility(View.GONE);
            }
        }
    }
}
