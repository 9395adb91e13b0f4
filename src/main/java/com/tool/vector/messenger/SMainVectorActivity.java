/*
 * Hosts the four main pages in one content area. Each tab's click listener calls showPage with
 * that tab's index, and showPage swaps in a new page fragment and marks only that tab selected.
 * onCreate starts the ad module through AdDispatcher before the first page appears. Back presses
 * open SBackVectorActivity instead of closing this screen.
 */
package com.tool.vector.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.torvinor.vector.grhty.ads.AdDispatcher;
import com.tool.vector.messenger.base.BaseActivity;
import com.tool.vector.messenger.fragment.AppListFragment;
import com.tool.vector.messenger.fragment.SettingsFragment;
import com.tool.vector.messenger.fragment.SocialSitesFragment;
import com.tool.vector.messenger.fragment.StatisticsFragment;

/**
 * The main screen: app grid, statistics, social sites and settings, one tab each. It starts the ad
 * module, and back opens the exit screen.
 */
public class SMainVectorActivity extends BaseActivity {

    /**
     * Tab view ids in page order. A tab's position in this array is the index showPage maps to a
     * fragment, so reordering the array changes which page each tab opens.
     */
    private final int[] tabIds = {R.id.tab_apps, R.id.tab_statistics, R.id.tab_sites, R.id.tab_settings};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdDispatcher.getInstance().initAds(this);
        for (int i = 0; i < tabIds.length; i++) {
            // Copied into a final local because the anonymous listener cannot capture the changing
            // loop variable i.
            final int page = i;
            findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
        // Runs on every onCreate, so a recreated activity also goes back to the app list.
        showPage(0);
    }

    /**
     * Any index other than 1, 2 or 3 falls to the default branch and shows the app list. A new
     * fragment instance is created on every call, even when the current tab is tapped again.
     */
    private void showPage(int page) {
        Fragment fragment;
        switch (page) {
            case 1:
                fragment = new StatisticsFragment();
                break;
            case 2:
                fragment = new SocialSitesFragment();
                break;
            case 3:
                fragment = new SettingsFragment();
                break;
            default:
                fragment = new AppListFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        for (int i = 0; i < tabIds.length; i++) {
            // Selection follows page exactly, so exactly one tab is selected for indices 0 to 3.
            findViewById(tabIds[i]).setSelected(i == page);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity stays in the back stack under the
        // exit screen.
        startActivity(new Intent(this, SBackVectorActivity.class));
    }
}
