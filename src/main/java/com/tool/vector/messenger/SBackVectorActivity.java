/*
 * Exit screen that shows the total launch count from the bound app service, with a top banner and
 * a bottom native ad. onCreate binds the views and wires the cancel icon to close the screen and
 * the back icon to close it and go to the home screen. It then binds the service, and the total is
 * written once the service connects. onDestroy unbinds.
 */
package com.tool.vector.messenger;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.vector.grhty.ads.AdDispatcher;
import com.torvinor.vector.grhty.ads.BannerAdManager;
import com.tool.vector.messenger.base.BaseActivity;
import com.tool.vector.messenger.service.SAppVectorService;
import com.tool.vector.messenger.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class SBackVectorActivity extends BaseActivity {

    private ServiceConnection serviceConnection;
    private SAppVectorService service;

    /**
     * Starts at zero and is only added to, in onServiceConnected.
     */
    private long totalClicks = 0;
    private List<ChatAppBean> appList = new ArrayList<>();

    private ImageView cancelImage;
    private ImageView backImage;
    private TextView timesText;

    private RelativeLayout adLayoutTop;

    private RelativeLayout adLayoutBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        findViews();

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SBackVectorActivity.this.service = ((SAppVectorService.LocalBinder) service).getService();
                appList = SBackVectorActivity.this.service.getRecentApps();
                // Sums the launch counts across the list; counts 4 and 6 give 10, shown as "10".
                for (ChatAppBean bean : appList) {
                    totalClicks += bean.getLaunchCount();
                }
                timesText.setText(totalClicks+"");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(new Intent(SBackVectorActivity.this, SAppVectorService.class), serviceConnection, BIND_AUTO_CREATE);

        BannerAdManager.getInstance().showBanner(this,adLayoutTop);

        AdDispatcher.getInstance().showNativeAd(this,adLayoutBottom,0);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // ACTION_MAIN with CATEGORY_HOME opens the launcher; FLAG_ACTIVITY_NEW_TASK starts
                // it in its own task rather than this app's.
                Intent homeIntent=new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
            }
        });
    }

    private void findViews() {
        cancelImage = findViewById(R.id.img_cancel);
        timesText = findViewById(R.id.text_times);
        adLayoutTop = findViewById(R.id.relative_ad_10);
        adLayoutBottom = findViewById(R.id.relative_ad_11);
        backImage = findViewById(R.id.img_back);
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the back icon: this screen closes and the home screen is
        // launched.
        super.onBackPressed();
        finish();
        Intent homeIntent=new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connection that onCreate bound.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
    }

}
