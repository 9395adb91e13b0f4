/*
 * Shows usage of the recent chat apps from a bound local service: a pie chart with one slice per
 * app's launch count, a list of the apps with their count and last-used time, and the total count.
 * Binding starts in onCreateView; onServiceConnected takes the recent list and setupViews builds
 * everything, and onResume repeats that whenever the service is already connected, so the page
 * reflects new launches on return. Tapping an app records the click and hands its package to the
 * ad dispatcher. Banners load after each setup and on resume once the configured interval has
 * passed.
 */
package com.tool.vector.messenger.fragment;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.vector.grhty.ads.AdDispatcher;
import com.torvinor.vector.grhty.ads.BannerAdManager;
import com.torvinor.vector.grhty.grhty.StringKeys;
import com.tool.vector.messenger.R;
import com.tool.vector.messenger.base.BaseAdapter;
import com.tool.vector.messenger.base.BaseFragment;
import com.tool.vector.messenger.manager.ChatAppManager;
import com.tool.vector.messenger.service.SAppVectorService;
import com.tool.vector.messenger.util.ChatAppBean;
import com.tool.vector.messenger.util.TimeUtil;
import com.tool.vector.messenger.widget.VectorPieView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsFragment extends BaseFragment {
    private VectorPieView pieView;
    private RecyclerView clickAppList;
    private TextView clickCountView;
    /**
     * Replaced on every fetch from the service; the pie, the total and the adapter all read this
     * field, so setupViews rebuilds them together.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    private BaseAdapter clickAdapter;
    /**
     * Sum of launch counts over apps, recomputed at the start of each setupViews.
     */
    private long totalClicks;
    private Handler handler = new Handler();
    private SharedPreferences clickPrefs;

    private SAppVectorService service;
    private ServiceConnection serviceConnection;
    private RelativeLayout adContainer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_statistic, container, false);
        pieView = view.findViewById(R.id.pv_content);
        clickAppList = view.findViewById(R.id.rv_click_apps);
        clickCountView = view.findViewById(R.id.tv_click_count);
        adContainer = view.findViewById(R.id.relative_ad_6);


        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                SAppVectorService.LocalBinder localBinder = (SAppVectorService.LocalBinder) binder;
                service = localBinder.getService();
                apps = service.getRecentApps();
                setupViews();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent serviceIntent = new Intent(getActivity(), SAppVectorService.class);
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null until the first connection, so on the first resume the views are built from
        // onServiceConnected instead; later resumes refetch and rebuild here.
        if (service != null) {
            apps = service.getRecentApps();
            setupViews();
        }
        SharedPreferences nativeAdPrefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        // A stored 0 means no native ad show was recorded and skips the banner reload; for an
        // interval of "45", a gap of 46 s gives 46000 > 45000.
        long showTime = nativeAdPrefs.getLong("show_native_ad_time", 0);
        // Reload the banner once the configured interval (in seconds) has passed since the native ad was last shown
        if (showTime != 0 && (System.currentTimeMillis() - showTime > Integer.valueOf(StringKeys.getNativeAdInterval()) * 1000)){
            try {
                BannerAdManager.getInstance().showBanner(getContext(),adContainer);
            } catch (Exception e) {
            }
        }
    }


    /**
     * For launch counts 3, 5 and 2 the total becomes 10; an empty list leaves it at 0.
     */
    private void computeTotalClicks() {
        totalClicks = 0L;
        for (ChatAppBean app : apps) {
            totalClicks += app.getLaunchCount();
        }
    }

    private void setupViews() {
        // The total must be computed before it is displayed below, and the pie reads the same apps
        // list, so its slices add up to that total.
        computeTotalClicks();
        pieView.setParts(getPieParts());
        clickAppList.setLayoutManager(new LinearLayoutManager(getContext()));
        clickAppList.setItemAnimator(new DefaultItemAnimator());
        clickAdapter = new BaseAdapter(apps, R.layout.item_app_click) {
            @Override
            public void onBindItem(ViewHolder holder, int position) {
                ImageView ivApp = (ImageView) holder.findView(R.id.iv_app);
                TextView tvName = (TextView) holder.findView(R.id.tv_name);
                TextView tvClicks = (TextView) holder.findView(R.id.tv_count);
                TextView tvTimes=(TextView) holder.findView(R.id.tv_times);
                ChatAppBean app = apps.get(position);
                ivApp.setImageDrawable(app.getIcon());
                tvName.setText(app.getLabel());
                // Shows the count after an x, so 7 gives " x7".
                tvClicks.setText(" x" + app.getLaunchCount());

                // Preferences and usage stats are fetched for every bound row, so each bind
                // queries a year of daily stats.
                clickPrefs= getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
                List<UsageStats> usageStats = getYearlyUsageStats();
                tvTimes.setText("");
                // Without usage stats fall back to the last click time stored locally
                if (usageStats.isEmpty()){

                    // The key is the package name followed by "time", e.g. package "a.b" gives
                    // "a.btime". A value of 0 means nothing is stored and the text stays empty.
                    long value=clickPrefs.getLong(app.getPackageName()+"time",0);
                    if (value!=0){

                        tvTimes.setText(TimeUtil.formatTime(clickPrefs.getLong(app.getPackageName()+"time",0)));
                    }

                }else {
                    // With usage stats present the app's own last-used time is shown; a value of 0
                    // leaves the text blank.
                    if(app.getLastUsed()!=0){
                        tvTimes.setText(TimeUtil.formatTime(app.getLastUsed()));
                    }
                }

            }
        };
        clickAdapter.setClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                String appPkg = apps.get(pos).getPackageName();
                // The position indexes the current apps field, the same list this adapter was
                // created over.
                ChatAppManager.recordClick(getContext(), appPkg);
                clickAdapter.refresh();
                AdDispatcher.getInstance().showInterstitialOrLaunch(getContext(),0, appPkg);
            }
        });
        clickAppList.setAdapter(clickAdapter);
        // Written after the adapter is set, using the total from computeTotalClicks at the start
        // of this method.
        clickCountView.setText(String.valueOf(totalClicks));
        BannerAdManager.getInstance().showBanner(getContext(),adContainer);
    }

    /**
     * One slice per app in list order, so counts 3, 5, 2 give {3, 5, 2}; an empty list gives an
     * empty array.
     */
    private long[] getPieParts() {
        long[] parts = new long[apps.size()];
        for (int i = 0; i < parts.length; i++) {
            parts[i] = apps.get(i).getLaunchCount();
        }
        return parts;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (serviceConnection != null) {
            // Pairs with the bind in onCreateView, using the same connection object.
            getActivity().unbindService(serviceConnection);
        }
    }

    private UsageStatsManager usageStatsManager;
    /**
     * Looked up from the activity on each call; getYearlyUsageStats stores the result in the field
     * above every time it runs.
     */
    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
    }


    /**
     * Returns daily usage buckets from one calendar year before now up to now; the row binder only
     * checks whether the list is empty.
     */
    private List<UsageStats> getYearlyUsageStats() {
        usageStatsManager = getUsageStatsManager();
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis(); // 获取当前时间戳（毫秒）
        calendar.add(Calendar.YEAR, -1); // 减去一年得到一年前的时间戳
        long oneYearAgoTimeMillis = calendar.getTimeInMillis(); // 获取一年前的时间戳（毫秒）

        List<UsageStats> statsList =  usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,oneYearAgoTimeMillis,currentTimeMillis
        );

        return statsList;
    }
}
