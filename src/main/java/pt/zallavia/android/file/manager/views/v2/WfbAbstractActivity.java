/*
 * Base class for the app's screens. It holds static state shared by all of them about dialogs, the
 * license check and the background service, and ties one status receiver to each screen's
 * lifecycle. onCreate hides the title, registers the receiver, calls the subclass's initViews and
 * then setupAds, which ends in loadContent; onResume registers again and repeats setupAds, and
 * onPause unregisters. Static helpers start the license check once, test whether
 * AndroidFileManagerService runs, and stop it together with its timer. Leaving with BACK takes two
 * presses.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.license.LicenseCallback;
import app.server.ui.DialogLayouts;
import app.ui.click.LayoutHolder;
import app.ui.click.action.impl.RestartServerAction;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.services.AndroidFileManagerService;
import pt.zallavia.android.file.manager.views.components.ModalView;

public abstract class WfbAbstractActivity extends Activity {

    /**
     * Counts BACK presses; setupAds resets it to 0, so the two presses must come with no resume or
     * screen refresh in between.
     */
    private static int exitPressCount;
    static com.google.android.vending.licensing.LicenseChecker licenseChecker;
    /**
     * Set by startLicenseCheck and never cleared in this class, so once it is true, later calls to
     * startLicenseCheck do nothing.
     */
    public static boolean licenseCheckStarted;
    /**
     * True while the license error dialog is up; cleared by onCreate, by DialogDismissCallback and
     * DialogDismissListener, and by the receiver's catch.
     */
    public static boolean dialogShowing;
    public static boolean startRequested;
    public static boolean serviceStartPending;
    public static boolean checkPending;
    /**
     * Cleared only when stopService finds a serviceTimer to cancel.
     */
    public static boolean timerActive;
    public static Timer serviceTimer;

    /**
     * One receiver per activity instance, made in the constructor, so every register and
     * unregister call acts on the same object.
     */
    private final BroadcastReceiver statusReceiver;

    public WfbAbstractActivity() {
        this.statusReceiver = new ServiceStatusReceiver(this);
    }

    public abstract void loadContent();

    public abstract void initViews();

    /**
     * The first call marks the check as started and runs it through ServiceTaskLauncher; while the
     * flag stays true, later calls return at once.
     */
    public static void startLicenseCheck(LicenseCallback licenseCallback, Context context) {
        if (!licenseCheckStarted) {
            licenseCheckStarted = true;
            new ServiceTaskLauncher(context).onResult(licenseCallback);
        }
    }

    /**
     * Refreshes the screen's frame and then its content: it resets the BACK count, shows the ad
     * container and loads an ad when the layout has them, hides the header in landscape, and
     * finally calls loadContent. It runs from onCreate, from onResume and from status broadcasts.
     */
    final void setupAds() {
        int headerVisibility = View.VISIBLE;
        exitPressCount = 0;
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.advertising_ctnr);
        // A layout without an advertising container skips the ad steps entirely.
        if (adContainer != null) {
            AdView adView = (AdView) adContainer.findViewById(R.id.adView);
            // MobileAds.initialize runs on every call that finds the container, always before the
            // ad request.
            MobileAds.initialize(getApplicationContext());
            adContainer.setVisibility(View.VISIBLE);
            if (adView != null) {
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
        LinearLayout header = (LinearLayout) findViewById(R.id.header_layout_hdr);
        if (header != null) {
            // The header is hidden in landscape orientation, and takes no space then.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                headerVisibility = View.GONE;
            }
            header.setVisibility(headerVisibility);
        }
        loadContent();
    }

    /**
     * Registers the receiver for six service actions; any exception is ignored, which leaves the
     * screen without status updates.
     */
    private void registerStatusReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("pt.zallavia.android.file.manager.serverup");
            intentFilter.addAction("pt.zallavia.android.file.manager.serverdown");
            intentFilter.addAction("pt.zallavia.android.file.manager.nonetwork");
            intentFilter.addAction("pt.zallavia.android.file.manager.startuperror");
            intentFilter.addAction("pt.zallavia.android.file.manager.addrinuse");
            intentFilter.addAction("pt.zallavia.android.file.manager.licensefailed");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The flags overload exists from API 26. Only the app's own broadcasts reach the
                // screens.
                registerReceiver(this.statusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Below API 26 the two-argument overload is used, with no export flag.
                registerReceiver(this.statusReceiver, intentFilter);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Guarded by dialogShowing, so only one license error dialog is open at a time. It offers
     * RETRY, through RestartServerAction, and CANCEL, through DialogDismissCallback; ModalView
     * gets no label of its own, and false is passed on.
     */
    final void showErrorDialog(String errorCode) {
        if (!dialogShowing) {
            dialogShowing = true;
            Dialog dialog = new Dialog(this, R.style.WfbDialogTheme);
            LayoutHolder retryButton = ModalView.createButton(this, "RETRY", 60, new RestartServerAction(this, dialog));
            LayoutHolder cancelButton = ModalView.createButton(this, "CANCEL", 60, new DialogDismissCallback(this, dialog));
            // The listener fires on every dismiss, so the flag is cleared however the dialog
            // closes, not only through CANCEL.
            dialog.setOnDismissListener(new DialogDismissListener(this));
            List<LayoutHolder> buttons = new ArrayList<>();
            buttons.add(retryButton);
            buttons.add(cancelButton);
            dialog.setContentView(new ModalView(buttons, this, DialogLayouts.createLicenseErrorLayout(this, errorCode), dialog, null, false));
            dialog.show();
        }
    }

    /**
     * Stops the service by intent; if a timer exists it is cancelled and timerActive cleared, but
     * serviceTimer still refers to the cancelled timer.
     */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, AndroidFileManagerService.class));
        if (serviceTimer != null) {
            serviceTimer.cancel();
            timerActive = false;
        }
    }

    /**
     * dialogShowing is reset first, so a flag left true by a screen that closed with its dialog
     * open does not block new error dialogs here.
     */
    public void onCreate(Bundle bundle) {
        dialogShowing = false;
        super.onCreate(bundle);
        // It must be requested before any content view is set, so it comes before initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        registerStatusReceiver();
        initViews();
        setupAds();
    }

    public void onDestroy() {
        super.onDestroy();
        // onPause has usually unregistered already; the exception from this second call is ignored
        // inside unregisterStatusReceiver.
        unregisterStatusReceiver();
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, as
     * after onPause, and the empty catch ignores it.
     */
    private void unregisterStatusReceiver() {
        try {
            unregisterReceiver(this.statusReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Scans the running services reported by ActivityManager, with Integer.MAX_VALUE as the limit,
     * and matches them by class name; an empty list gives false.
     */
    public static boolean isServiceRunning(Context context) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (AndroidFileManagerService.class.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // The first BACK press only shows a hint; the second one is passed on.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        exitPressCount++;
        // Example: once setupAds has set the count to 0, the first BACK makes it 1, shows the
        // toast and consumes the key; the second makes it 2 and is passed to the default handling.
        if (exitPressCount < 2) {
            Toast.makeText(getApplicationContext(), "Press BACK again to exit", Toast.LENGTH_LONG).show();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public void onPause() {
        super.onPause();
        unregisterStatusReceiver();
    }

    /**
     * Pairs with onPause: it registers again and refreshes, and setupAds also resets the BACK
     * count.
     */
    public void onResume() {
        super.onResume();
        registerStatusReceiver();
        setupAds();
    }
}
