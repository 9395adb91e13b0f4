/*
 * Builds the settings page: it shows the app version, opens the privacy policy screen on tap, and
 * keeps two on/off switches in the private "switch_settings" preferences. Each switch is restored
 * from its stored value, defaulting to on, before its listener is attached, and every later toggle
 * is written back through one shared editor. A native ad loads when the view is created and is
 * reloaded in onResume once the configured interval has passed since the last recorded show.
 */
package com.tool.vector.messenger.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.vector.grhty.ads.AdDispatcher;
import com.torvinor.vector.grhty.grhty.StringKeys;
import com.tool.vector.messenger.BPrivacyVectorActivity;
import com.tool.vector.messenger.R;
import com.tool.vector.messenger.base.BaseFragment;

public class SettingsFragment extends BaseFragment {
    private TextView versionText;
    private SwitchCompat notificationSwitch;
    private SwitchCompat screenSwitch;
    private RelativeLayout privacyPolicyRow;
    private SharedPreferences switchPrefs;
    /**
     * One editor shared by both switch listeners; each apply writes only the key just put and
     * returns without waiting for the disk write.
     */
    private SharedPreferences.Editor prefsEditor;
    private RelativeLayout adContainer;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_settings, container, false);
        versionText = view.findViewById(R.id.text_version_name);
        privacyPolicyRow = view.findViewById(R.id.relative_priacy_policy);
        notificationSwitch = view.findViewById(R.id.switch_notification);
        screenSwitch = view.findViewById(R.id.switch_screen);
        adContainer = view.findViewById(R.id.relative_ad_13);

        versionText.setText(getVersionName());
        privacyPolicyRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BPrivacyVectorActivity.class);
                startActivity(intent);
            }
        });

        switchPrefs= getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        prefsEditor = switchPrefs.edit();
        // A missing key reads as true, so the notification switch starts on when nothing has been
        // stored yet.
        boolean switchState=switchPrefs.getBoolean("switch_notification",true);
        if (switchState){

            notificationSwitch.setChecked(true);
        }else {

            notificationSwitch.setChecked(false);
        }
        // The listener is attached after the restore above, so setting the saved state does not
        // write it straight back to preferences.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefsEditor.putBoolean("switch_notification", isChecked);
                prefsEditor.apply();
                // Passing the state the switch already has makes no change, so this does not fire
                // the listener a second time.
                notificationSwitch.setChecked(isChecked);
            }
        });

        // Same restore rule as the notification switch: an absent key means on.
        boolean screenState=switchPrefs.getBoolean("switch_screen",true);
        if (screenState){

            screenSwitch.setChecked(true);
        }else {

            screenSwitch.setChecked(false);
        }
        // Writes to its own key through the same editor, so the two switches never overwrite each
        // other's value.
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                prefsEditor.putBoolean("switch_screen", isChecked);
                prefsEditor.apply();
                screenSwitch.setChecked(isChecked);
            }
        });



        AdDispatcher.getInstance().showNativeAd(getActivity(), adContainer, 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences nativeAdPrefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        // Zero means no native ad show time has been stored, which skips the reload; with an
        // interval of "60", a gap of 61 s (61000 ms) passes the check.
        long showTime = nativeAdPrefs.getLong("show_native_ad_time", 0);
        // Reload the native ad once the configured interval (in seconds) has passed since it was last shown
        if (showTime != 0 && (System.currentTimeMillis() - showTime > Integer.valueOf(StringKeys.getNativeAdInterval()) * 1000)){
            try {
                AdDispatcher.getInstance().showNativeAd(getActivity(), adContainer, 0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the label from the package's own versionName, so "2.1" becomes "v2.1"; if the lookup
     * throws, the empty default is returned and the version text stays blank.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = "v" + packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }
}
