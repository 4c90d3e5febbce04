/*
 * Hosts the app's main screen as a bottom tab bar of seven child activities and tries to switch
 * Bluetooth on when created. onCreate builds the tabs through setTab and then calls
 * setBluetooth(true). The receiver is registered in onResume and unregistered in onPause, so the
 * two calls always come in pairs. While registered, it sends the user back to the first tab.
 * onStart and onPause both ask PermissionsManager for any manifest permissions not yet granted,
 * and the Back key is swallowed.
 */
package com.seltebex.controller.main;

import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.seltebex.R;
import com.seltebex.controller.chat.ChatActivity;
import com.seltebex.controller.dayplan.DayPlanFlipActivity;
import com.seltebex.controller.device.SearchingBleDevices;
import com.seltebex.controller.deviceprogressreport.Report;
import com.seltebex.controller.entry.NewEntryActivity;
import com.seltebex.controller.profile.ProfileActivity;
import com.seltebex.controller.recipe.RecipeActivity;

public class MainActivity extends TabActivity {

    /**
     * Assigned in setTab, so it stays null until onCreate has run.
     */
    private TabHost tabHost;
    public static boolean status = false;

    // Switches back to the first tab when a "setDiscover" broadcast arrives
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Guards against a broadcast arriving before setTab has assigned the host.
            if (tabHost != null) {
                tabHost.setCurrentTab(0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        // The tabs are built before the Bluetooth call, so the screen is populated even if
        // enabling the adapter fails.
        setTab();
        setBluetooth(true);
    }


    /**
     * Tab indices follow addTab order, so index 0, the one the receiver and the last line select,
     * is DayPlanFlipActivity. Each indicator has an empty label and only an icon. Every tag from
     * "First" to "Seven" is distinct. The first six intents carry FLAG_ACTIVITY_CLEAR_TOP; the
     * new-entry intent does not.
     */
    @SuppressWarnings("deprecation")
    public void setTab() {
        tabHost = this.getTabHost();

        // Tab for Dashboard
        Intent Dashboard_intent = new Intent().setClass(this, DayPlanFlipActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabHost.TabSpec Dashboard_TabSpec = tabHost.newTabSpec("First").setIndicator("", getResources().getDrawable(R.drawable.bottom_tab_dashboard)).setContent(Dashboard_intent);
        tabHost.addTab(Dashboard_TabSpec);

        // Tab for smartscale
        Intent Scales_Intent = new Intent().setClass(this, SearchingBleDevices.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabHost.TabSpec ScalaTabSpec =
                tabHost.newTabSpec("Second").setIndicator("", getResources().getDrawable(R.drawable.bottom_tab_smartscale_tab_menu)).setContent(Scales_Intent);
        tabHost.addTab(ScalaTabSpec);

        // Tab for recipes
        Intent Mealplan_Intent = new Intent().setClass(this, RecipeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabHost.TabSpec Mealplan_TabSpec = tabHost.newTabSpec("Third").setIndicator("", getResources().getDrawable(R.drawable.bottom_tab_recipe)).setContent(Mealplan_Intent);
        tabHost.addTab(Mealplan_TabSpec);

        // Tab for chat
        Intent Chat_Intent = new Intent().setClass(this, ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only the chat and profile tabs pass an extra, under the key "value".
        Chat_Intent.putExtra("value", "chat");
        TabHost.TabSpec Chat_TabSpec = tabHost.newTabSpec("Forth").setIndicator("", getResources().getDrawable(R.drawable.chat)).setContent(Chat_Intent);
        tabHost.addTab(Chat_TabSpec);

        // Tab for profile
        Intent Profile_Intent = new Intent().setClass(this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Profile_Intent.putExtra("value", "profile");
        TabHost.TabSpec Profile_TabSpec = tabHost.newTabSpec("Fifth").setIndicator("", getResources().getDrawable(R.drawable.bottom_tab_profile)).setContent(Profile_Intent);
        tabHost.addTab(Profile_TabSpec);

        // Tab for progress report
        Intent Progress_Intent = new Intent().setClass(this, Report.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        TabHost.TabSpec Progress_TabSpec = tabHost.newTabSpec("Six").setIndicator("", getResources().getDrawable(R.drawable.bottom_tab_progress)).setContent(Progress_Intent);
        tabHost.addTab(Progress_TabSpec);

        // Tab for new entry
        Intent DeviceScales_Intent = new Intent().setClass(this, NewEntryActivity.class);
        TabHost.TabSpec DeviceScales_TabSpec = tabHost.newTabSpec("Seven").setIndicator("", getResources().getDrawable(R.mipmap.device)).setContent(DeviceScales_Intent);
        tabHost.addTab(DeviceScales_TabSpec);


        // Selects the first tab through the tab widget after all seven tabs exist.
        tabHost.getTabWidget().setCurrentTab(0);
    }


    /**
     * Returns true when the adapter is already in the requested state; otherwise it returns the
     * result of enable() or disable(). Example: enable=true with the adapter off returns
     * enable()'s result. With no adapter, isEnabled is false, so enable=true returns false. A
     * request with enable=false falls to the final branch and returns true.
     */
    public boolean setBluetooth(boolean enable) {
        boolean isEnabled;
        // The system bluetooth adapter.  will be null if not present
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            isEnabled = false;
        } else {
            isEnabled = bluetoothAdapter.isEnabled();
        }
        if (enable && !isEnabled)
        {
            // The null branch is what yields false when the device has no adapter.
            return ((bluetoothAdapter != null) ? bluetoothAdapter.enable() : false);
        }
        // Disable
        else if (!enable && isEnabled)
        {
            return ((bluetoothAdapter != null) ? bluetoothAdapter.disable() : false);
        }
        // No need to change bluetooth state
        else
        {
            return true;
        }
    }


    /**
     * Returning false for Back without calling super skips the default handling, so Back never
     * closes the tab host.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return super.onKeyDown(keyCode, event);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Registered again by onResume.
        unregisterReceiver(broadcastReceiver);

        // Both callbacks are empty, so a denial has no effect here. Because the same request is
        // made in onStart, missing permissions are asked for again on every start and every pause.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "setDiscover" broadcasts reach the receiver only while the activity is resumed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("setDiscover");
        // Must stay balanced with the unregisterReceiver call in onPause, which runs on every
        // pause.
        registerReceiver(broadcastReceiver, intentFilter);

    }
}
