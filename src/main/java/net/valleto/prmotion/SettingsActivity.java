/*
 * Shows a settings screen with a back button and one switch whose state is stored under
 * "pref_key_battry". Each change of the switch writes that value to two preference keys. It also
 * broadcasts an activate or deactivate intent carrying this app's package name and logs a tracking
 * event.
 */
package net.valleto.prmotion;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.common.track.Tracker;

import net.valleto.lockerbase.R;
import net.valleto.lockerbase.utils.SharedPreferencesUtils;

@BaseActivity.PageName("settings")
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Receivers get this app's package name in "extra_name" to know which package the broadcast
     * refers to.
     */
    public static void sendThemePackageActivateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("intent.action.kika.theme.activate");
        intent.putExtra("extra_name", context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendThemePackageDeActivateBroadcase(Context context) {
        Intent intent = new Intent();
        intent.setAction("intent.action.kika.theme.deactivate");
        intent.putExtra("extra_name", context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_settings);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SwitchCompat btnBattry = (SwitchCompat) findViewById(R.id.btn_battry);
        // The switch shows as on when nothing has been stored yet.
        boolean checked = SharedPreferencesUtils.getBoolean(this, "pref_key_battry", true);
        btnBattry.setChecked(checked);
        // The listener is attached after the stored value is shown, so only the user's changes
        // reach onCheckedChanged.
        btnBattry.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferencesUtils.setBoolean(this, "pref_key_battry", isChecked);
        // Both keys always hold the same value after a change.
        SharedPreferencesUtils.setBoolean(this, "pref_key_battry_lock", isChecked);

        if (isChecked) {
            sendThemePackageActivateBroadcast(getApplicationContext());
        } else {
            sendThemePackageDeActivateBroadcase(getApplicationContext());
        }

        // The event label ends in the new state, for example "battery_switch-false" when the
        // switch is turned off.
        Tracker.onEvent(this, "battery_window", "battery_switch-" + String.valueOf(isChecked));
    }
}
