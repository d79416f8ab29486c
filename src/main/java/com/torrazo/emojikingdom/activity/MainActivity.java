/*
 * Starts the app: it gives the settings holder its context, then shows a two-page pager with the
 * category list first and the rankings second. Both fragments are made once in onCreate, and the
 * adapter hands them out by page index.
 */
package com.torrazo.emojikingdom.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.config.SettingsHelper;
import com.torrazo.emojikingdom.fragment.emoji.ClassifyFragment;
import com.torrazo.emojikingdom.fragment.emoji.RankFragment;

/**
 * The launcher: two tabs in a pager, categories first, then rankings.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any fragment reads a setting, since isAnimationEnabled uses the stored
        // context; the application context is passed so the static field never keeps this activity
        // alive.
        SettingsHelper.init(getApplicationContext());
        setContentView(R.layout.activity_main);
        // The same two instances are returned on every getItem call, so the page order here is the
        // tab order.
        final Fragment[] tabs = {new ClassifyFragment(), new RankFragment()};
        ViewPager vpMain = findViewById(R.id.vpMain);
        vpMain.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                // Two pages, so getItem only ever sees position 0 or 1.
                return tabs.length;
            }
        });
    }
}
