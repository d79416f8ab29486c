/*
 * Runs the real app by hand: it builds MainActivity, waits until the category list has rows and
 * prints each row's texts, then switches the pager to the rankings page and prints that list once
 * it is filled. It reuses AppTest's helpers to find fragments, wait and read texts, and starts no
 * server of its own.
 */
package com.torrazo.emojikingdom.fragment.emoji;

import static com.torrazo.emojikingdom.fragment.emoji.AppTest.fragment;
import static com.torrazo.emojikingdom.fragment.emoji.AppTest.texts;
import static com.torrazo.emojikingdom.fragment.emoji.AppTest.waitFor;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric against the server at ApiClient's base URL (by default the stand-in
 * of stubs/) and prints what each tab shows. Not part of the test run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ClassifyFragment classify = fragment(activity, ClassifyFragment.class);
        // waitFor fails the run if the list is still empty after about 500 rounds of pumping the
        // main looper.
        waitFor(() -> classify.rvContent.getChildCount() > 0);
        print("Categories", classify.rvContent);
        ((ViewPager) activity.findViewById(R.id.vpMain)).setCurrentItem(1);
        RankFragment rank = fragment(activity, RankFragment.class);
        // Ranking rows and the top board come from separate requests, so the wait needs both
        // ranking rows and text in the header, which is child 0.
        waitFor(() -> rank.rvContent.getChildCount() > 1 && texts(rank.rvContent.getChildAt(0)).length() > 0);
        print("Top board, then rankings", rank.rvContent);
    }

    private static void print(String title, RecyclerView list) {
        System.out.println("== " + title);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children laid out on screen are printed, not every item the adapter holds.
            System.out.println(texts(list.getChildAt(i)));
        }
    }
}
