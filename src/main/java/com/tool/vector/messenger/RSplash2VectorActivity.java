/*
 * Shows per-app launch statistics fetched from a bound local service, then moves on to the main
 * screen. onCreate binds views and the service and starts a 10-second timer. When the service
 * connects, its recent-app list replaces appList and refreshUi fills the pie chart, the total
 * counter and the list. The back key, the toolbar home button and the timer each finish this
 * screen and start the main activity. onDestroy unbinds and cancels the timer.
 */
package com.tool.vector.messenger;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.vector.grhty.ads.BannerAdManager;
import com.tool.vector.messenger.base.BaseActivity;
import com.tool.vector.messenger.base.BaseAdapter;
import com.tool.vector.messenger.service.SAppVectorService;
import com.tool.vector.messenger.util.ChatAppBean;
import com.tool.vector.messenger.widget.VectorPieView;

import java.util.ArrayList;
import java.util.List;

public class RSplash2VectorActivity extends BaseActivity {


    /**
     * Kept so onDestroy can unbind the same connection that was bound.
     */
    private ServiceConnection serviceConnection;
    private SAppVectorService service;
    /**
     * Starts empty and is replaced by the service's list; onBindItem and both helpers read this
     * field.
     */
    private List<ChatAppBean> appList = new ArrayList<>();


    private VectorPieView pieView;
    private TextView clickCountText;
    private RecyclerView appsList;
    private BaseAdapter adapter;

    private Toolbar toolbar;

    private long totalClicks;

    private RelativeLayout adLayout;

    /**
     * Created on the main thread, so the delayed runnable runs there; onDestroy clears its queue.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        // Binds the view fields. It must run before setSupportActionBar(toolbar) and before any
        // refreshUi call uses them.
        findViews();

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                RSplash2VectorActivity.this.service = ((SAppVectorService.LocalBinder) service).getService();
                // A null result is swapped for an empty list so the loops and the adapter always
                // have a list.
                appList = RSplash2VectorActivity.this.service.getRecentApps();
                if (appList == null) {
                    appList = new ArrayList<>();
                }
                refreshUi();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_AUTO_CREATE starts the service if needed; the callbacks above arrive later, after
        // onCreate returns.
        bindService(new Intent(RSplash2VectorActivity.this, SAppVectorService.class), serviceConnection, BIND_AUTO_CREATE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // After 10000 ms the screen closes itself and opens the main activity, unless onDestroy
        // has already removed this runnable.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Intent intent = new Intent(RSplash2VectorActivity.this,SMainVectorActivity.class);
                startActivity(intent);
            }
        },10000);
    }

    private void findViews() {
        pieView = findViewById(R.id.pv_content);
        clickCountText = findViewById(R.id.tv_click_count);
        appsList = findViewById(R.id.rv_click_apps);
        toolbar = findViewById(R.id.toolbar);
    }

    private void refreshUi() {
        computeTotalClicks();
        // The first refresh builds the list setup and the banner; later refreshes only redraw.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            pieView.setParts(getClickCounts());
            clickCountText.setText(String.valueOf(totalClicks));
        } else {
            pieView.setParts(getClickCounts());

            appsList.setLayoutManager(new LinearLayoutManager(RSplash2VectorActivity.this));
            appsList.setItemAnimator(new DefaultItemAnimator());
            // Each row shows the icon, the label and the launch count with an " x" suffix, e.g. 7
            // becomes "7 x".
            adapter = new BaseAdapter(appList, R.layout.item_app_click) {
                @Override
                public void onBindItem(ViewHolder holder, int position) {
                    ImageView img = (ImageView) holder.findView(R.id.iv_app);
                    TextView name = (TextView) holder.findView(R.id.tv_name);
                    TextView count = (TextView) holder.findView(R.id.tv_count);
                    ChatAppBean bean = appList.get(position);
                    img.setImageDrawable(bean.getIcon());
                    name.setText(bean.getLabel());
                    count.setText(bean.getLaunchCount() + " x");
                }
            };
            appsList.setAdapter(adapter);

            clickCountText.setText(String.valueOf(totalClicks));

            // The banner loads only in the first-refresh branch, so it appears only after the
            // service connects.
            adLayout = findViewById(R.id.relative_ad_12);
            BannerAdManager.getInstance().showBanner(this,adLayout);
        }
    }

    private void computeTotalClicks() {
        // Resetting first keeps repeated refreshes from adding onto the old total; counts 3, 5 and
        // 2 give 10.
        totalClicks = 0;
        if (appList != null) {
            for (ChatAppBean bean : appList) {
                totalClicks += bean.getLaunchCount();
            }
        }
    }

    /**
     * Produces one pie slice value per app in list order, e.g. {3, 5, 2}; a null list gives an
     * empty array.
     */
    private long[] getClickCounts() {
        long[] counts;
        if (appList != null) {
            counts = new long[appList.size()];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = appList.get(i).getLaunchCount();
            }
        } else {
            counts = new long[0];
        }
        return counts;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                    finish();
                    Intent intent = new Intent(this,SMainVectorActivity.class);
                    startActivity(intent);
                break;
        }
        // Returns true for every item, so no other handler sees the selection.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and opens the main activity instead of the previous screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            Intent intent = new Intent(RSplash2VectorActivity.this,SMainVectorActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        handler.removeCallbacksAndMessages(null);
    }



}
