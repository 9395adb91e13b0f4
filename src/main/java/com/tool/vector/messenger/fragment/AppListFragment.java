/*
 * Shows the installed apps from a bound local service as a four-column icon grid, with a native ad
 * below it. Binding starts in onCreateView, and once the service connects its list replaces the
 * empty placeholder and setupAppList builds the adapter, the click handling and the first ad load,
 * so the grid stays empty until then. A tap records the package, refreshes the grid and passes the
 * package to the ad dispatcher. onResume reloads the ad when the stored show time is older than
 * the configured interval, and onDestroyView releases the binding.
 */
package com.tool.vector.messenger.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.vector.grhty.ads.AdDispatcher;
import com.torvinor.vector.grhty.grhty.StringKeys;
import com.tool.vector.messenger.R;
import com.tool.vector.messenger.base.BaseAdapter;
import com.tool.vector.messenger.base.BaseFragment;
import com.tool.vector.messenger.manager.ChatAppManager;
import com.tool.vector.messenger.service.SAppVectorService;
import com.tool.vector.messenger.util.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {
    private RecyclerView appListView;
    private RelativeLayout adContainer;
    /**
     * Empty until the service connects; the adapter's bind and click code index this field by
     * position, so it must hold the same list the adapter was built over.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    private BaseAdapter adapter;
    private Handler handler = new Handler();

    private SAppVectorService service;
    /**
     * Created in onCreateView and kept so onDestroyView can unbind with the same instance that was
     * bound.
     */
    private ServiceConnection serviceConnection;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_app_list, container, false);
        appListView = view.findViewById(R.id.rv_app_list);
        adContainer = view.findViewById(R.id.relative_ad_5);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                SAppVectorService.LocalBinder localBinder = (SAppVectorService.LocalBinder) binder;
                service = localBinder.getService();
                // The list is fetched before setupAppList runs because the adapter is built over
                // this field's current value.
                apps = service.getInstalledApps();
                setupAppList();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent serviceIntent = new Intent(getActivity(), SAppVectorService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later
        // through onServiceConnected, not during this call.
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences nativeAdPrefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        // A stored time of 0 means no show has been recorded, so no reload happens. With an
        // interval of "30", a show 31 s ago gives 31000 > 30000 and the ad is reloaded.
        long showTime = nativeAdPrefs.getLong("show_native_ad_time", 0);
        // Reload the native ad once the configured interval (in seconds) has passed since it was last shown
        if (showTime != 0 && (System.currentTimeMillis() - showTime > Integer.valueOf(StringKeys.getNativeAdInterval()) * 1000)){
            // Errors from the reload are swallowed so a failed ad load does not stop onResume from
            // completing.
            try {
                AdDispatcher.getInstance().showNativeAd(getActivity(),adContainer,0);
            } catch (Exception e) {
            }
        }
    }

    private void setupAppList() {
        appListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        appListView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseAdapter(apps,R.layout.item_app_icon) {
            @Override
            public void onBindItem(ViewHolder holder, int position) {
                TextView tvName = (TextView) holder.findView(R.id.tv_name);
                ImageView ivIcon = (ImageView) holder.findView(R.id.iv_app);
                tvName.setText(apps.get(position).getLabel());
                ivIcon.setImageDrawable(apps.get(position).getIcon());
            }
        };
        adapter.setClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The position indexes the fragment's apps field directly, which is the same list
                // the adapter was created with.
                String appPkg = apps.get(pos).getPackageName();
                ChatAppManager.recordClick(getContext(), appPkg);
                adapter.refresh();
                AdDispatcher.getInstance().showInterstitialOrLaunch(getContext(),0, appPkg);
            }
        });
        appListView.setAdapter(adapter);

        // The first native ad loads here, only after the service has delivered the list, not when
        // the view is inflated.
        AdDispatcher.getInstance().showNativeAd(getContext(),adContainer,0);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The connection exists once onCreateView has run; unbinding here pairs with the bind made
        // there.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
    }
}
