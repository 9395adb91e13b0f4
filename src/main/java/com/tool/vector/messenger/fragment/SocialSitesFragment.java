/*
 * Shows a grid of social and mail sites, each as an icon with a name, and opens the chosen site's
 * address in an in-app web view activity. onCreateView finds the views and calls setupGrid, which
 * first fills the grid data and loads a banner through loadSiteData, then binds a SimpleAdapter
 * and the click handler. The name, icon and address arrays are matched by index, and the clicked
 * grid position is used directly as that index. onResume reloads the banner when the stored native
 * ad show time is older than the configured interval.
 */
package com.tool.vector.messenger.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.torvinor.vector.grhty.ads.BannerAdManager;
import com.torvinor.vector.grhty.grhty.StringKeys;
import com.tool.vector.messenger.MWebViewVectorActicity;
import com.tool.vector.messenger.R;
import com.tool.vector.messenger.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialSitesFragment extends BaseFragment {
    GridView gridView;
    /**
     * Replaced by a fresh list in loadSiteData; the adapter receives the list that exists after
     * that call, not this initial one.
     */
    private List<Map<String, Object>> gridData = new ArrayList<Map<String, Object>>();


    private SimpleAdapter gridAdapter;
    private RelativeLayout adContainer;
    /**
     * Entry i must name the site whose address is siteUrls[i] and whose icon is the i-th image in
     * loadSiteData, because all three share grid positions.
     */
    String[] siteNames = {"Facebook", "Twitter", "Instagram", "Snapchat", "Dailymotion", "VK", "Pinterest", "Outlook", "Gmail",
            "Quora", "Yahoo Messenger", "Aol", "Yandex mail", "Vine", "Badoo", "Flickr", "9gag", "Google+", "Zoosk", "Vimeo", "Linkedin", "Flipboard", "Topface", "My space", "Mocospace", "Tumblr", "Reddit", "Mail.ru", "Plenty of fish", "Buzzfeed", "Weheartit", "Yelp", "Soundcloud", "Fandango", "Cyworld", "Digg", "Classmates", "Matchandtalk", "Meetme", "Last.fm", "Twoo", "Box", "Ok", "Wayn", "Slack", "Netflix", "Medium", "Meetup"};
    String[] siteUrls = {"https://www.facebook.com/", "https://twitter.com/login", "https://www.instagram.com/?hl=en", "https://accounts.snapchat.com/accounts/login", "http://www.dailymotion.com", "https://vk.com/", "https://in.pinterest.com/", "https://outlook.live.com/owa/", "https://mail.google.com/mail/u/0/", "https://www.quora.com/", "https://messenger.yahoo.com/", "http://www.aol.in/", "https://mail.yandex.com/", "https://vine.co/", "https://badoo.com/", "https://www.flickr.com/", "http://9gag.com/", "https://plus.google.com/", "https://www.zoosk.com/", "https://vimeo.com/", "https://in.linkedin.com/", "https://flipboard.com/", "https://topface.com/", "https://myspace.com/signin", "http://www.mocospace.com/", "https://www.tumblr.com/", "https://www.reddit.com/", "https://mail.ru/", "http://www.pof.com/", "https://www.buzzfeed.com/?country=in", "http://weheartit.com/", "https://www.yelp.com/sf", "https://soundcloud.com/", "http://www.fandango.com/", "http://www.cyworld.com/cymain/?f=cymain", "http://digg.com/", "http://www.classmates.com/", "https://www.matchandtalk.com/en/", "https://www.meetme.com/", "https://www.last.fm/", "https://www.twoo.com/", "https://www.box.com/home", "https://ok.ru/", "http://www2.wayn.com/", "https://slack.com/", "https://www.netflix.com/in/", "https://medium.com/", "https://www.meetup.com/"};

    RelativeLayout freeContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences nativeAdPrefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        // A stored 0 means no show has been recorded and leaves the banner untouched.
        long showTime = nativeAdPrefs.getLong("show_native_ad_time", 0);
        // Reload the banner once the configured interval (in seconds) has passed since the native ad was last shown
        if (showTime != 0 && (System.currentTimeMillis() - showTime > Integer.valueOf(StringKeys.getNativeAdInterval()) * 1000)){
            try {
                // Failures of the banner call are swallowed so onResume finishes either way.
                BannerAdManager.getInstance().showBanner(getContext(),adContainer);
            } catch (Exception e) {
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.free_main, container, false);
        // The ad container must be found before setupGrid runs, because loadSiteData passes it to
        // the banner manager.
        adContainer = view.findViewById(R.id.relative_ad_8);
        freeContainer = view.findViewById(R.id.freeview);
        gridView = view.findViewById(R.id.gv);

        setupGrid();
        return view;
    }

    private void setupGrid() {
        loadSiteData();
        // Each map key binds to the view at the same index: "image" to the icon view and "text" to
        // the label.
        String[] column = {"image", "text"};
        int[] field = {R.id.iv, R.id.tv};
        // SimpleAdapter treats an Integer value bound to an ImageView as a resource id, which is
        // how the stored drawable ids become icons.
        gridAdapter = new SimpleAdapter(getContext(), gridData, R.layout.grid_view, column, field);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                Intent intent=new Intent(getContext(),MWebViewVectorActicity.class);
                // The address goes under the extra key "name"; grid position p opens siteUrls[p].
                intent.putExtra("name",siteUrls[position]);
                getContext().startActivity(intent);

            }
        });
    }




    public void loadSiteData() {
        int[] image = {R.drawable.t, R.drawable.aj, R.drawable.z, R.drawable.ae, R.drawable.r, R.drawable.am, R.drawable.a9, R.drawable.a7, R.drawable.x, R.drawable.ab, R.drawable.ao, R.drawable.l, R.drawable.ap, R.drawable.al, R.drawable.m, R.drawable.v, R.drawable.j, R.drawable.y, R.drawable.ar, R.drawable.ak, R.drawable.a1, R.drawable.w, R.drawable.ah, R.drawable.a5, R.drawable.ai, R.drawable.ac, R.drawable.a2, R.drawable.k, R.drawable.o, R.drawable.an, R.drawable.aq, R.drawable.af, R.drawable.u, R.drawable.ag, R.drawable.q, R.drawable.s, R.drawable.p, R.drawable.h, R.drawable.a8, R.drawable.a0, R.drawable.a_, R.drawable.n, R.drawable.aa, R.drawable.i, R.drawable.ad1, R.drawable.a6, R.drawable.a3, R.drawable.a4};
        // Sized by the name list but filled for as many entries as there are images, so image must
        // not be longer than siteNames or the copy runs out of bounds.
        String data[] = new String[siteNames.length];
        for (int i = 0; i < image.length; i++)
            data[i] = siteNames[i];
        // A new list is made on each call, so calling this again does not append duplicate rows.
        gridData = new ArrayList<>();

        for (int i = 0; i < image.length; i++) {
            Map<String, Object> site = new HashMap<String, Object>();
            // The drawable id is stored as an Integer under the key the adapter maps to the icon
            // view.
            site.put("image", image[i]);
            site.put("text", data[i]);

            gridData.add(site);

        }
        // The first banner load happens here while the data is built, using the container found in
        // onCreateView.
        BannerAdManager.getInstance().showBanner(getContext(),adContainer);
    }
}
