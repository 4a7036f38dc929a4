/*
 * Drives the main service screen. initViews wires the start/stop box, runs a one-time
 * password-flag update in shared preferences, then asks for storage access. loadContent paints the
 * running or stopped state and the server URL. Storage access follows two routes by API level: on
 * 23 to 29 it is a runtime WRITE_EXTERNAL_STORAGE request answered in onRequestPermissionsResult;
 * on 30 and above it is the all-files-access settings screen, checked in onActivityResult. A
 * refusal on either route shows the same storage warning dialog.
 */
package pt.zallavia.android.file.manager.views.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.server.ui.DialogLayouts;
import app.model.FileItemInfo;
import pt.zallavia.android.file.manager.R;
import pt.zallavia.android.file.manager.configuration.BackupCompat;
import pt.zallavia.android.file.manager.configuration.ServerSettingsProvider;
import pt.zallavia.android.file.manager.views.components.MenuBar;
import pt.zallavia.android.file.manager.views.components.ModalView;

public class HomeActivity extends WfbAbstractActivity {


    /**
     * Below API 23 nothing is requested, since permissions are granted at install time there. Each
     * branch acts only while access is still missing.
     */
    private void requestStoragePermission() {
        int sdk = Build.VERSION.SDK_INT;

        if (sdk >= 23 && sdk < 30) {
            // Permiso para Android 6 a Android 10
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // onRequestPermissionsResult does not test request code 1 and reacts to any
                // result.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }

        } else if (sdk >= 30) {
            // Permiso para Android 11+
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                // The package: URI opens this app's own entry instead of the general list.
                intent.setData(Uri.parse("package:" + "pt.zallavia.android.file.manager"));
                // 998877 must match the requestCode tested in onActivityResult.
                startActivityForResult(intent, 998877);
            }
        }
    }


    @Override
    public void initViews(){

        setContentView(R.layout.home_activity);
        DialogLayouts.highlightSelectedTab(this, R.id.service_selected);
        MenuBar.setActiveTab(1);

        // get service start stop layout
        LinearLayout startStopBox = (LinearLayout) findViewById(R.id.start_btn_ctnr);
        // set layout start stop listener
        startStopBox.setOnClickListener(new HomeServiceToggleListener(this));
        startStopBox.setOnTouchListener(DialogLayouts.touchListener);

        // passwuser records whether a password already existed. Once written it is non-empty, so
        // this block runs only while the flag is missing.
        SharedPreferences settings = getSharedPreferences("WFBPrefs", Context.MODE_PRIVATE);

        String passwuser = settings.getString("passwuser", "");

        if((passwuser==null)||(passwuser.length()==0)){

            String password = settings.getString("password", "");
            SharedPreferences.Editor editor = settings.edit();

            boolean showNotice = true;

            // Example: a stored password gives passwuser Y and a notice dialog; no password gives
            // N and no dialog.
            if((password!=null)&&(password.length()>0)){
                editor.putString("passwuser", "Y");
            }
            else {
                editor.putString("passwuser", "N");
                showNotice = false;
            }
            // commit writes synchronously, so the flag is saved before the backup call and the
            // dialog.
            editor.commit();

            BackupCompat.notifyBackupIfSupported(this);

            // a password was already set, show notice
            if(showNotice){
                // create new alert dialog with message and button
                final Dialog wfbDialog = new Dialog(this, R.style.WfbDialogTheme);
                // modal view aligns o button
                View msgView = DialogLayouts.createPremiumNoticeLayout(this);
                // bind layouts (message and button) to modal view -> dialog
                wfbDialog.setContentView(new ModalView(null, this, msgView, wfbDialog, "OK", true));
                wfbDialog.show();

            }
        }
        // Runs on every initViews, whether or not the block above ran.
        requestStoragePermission();
    }

    /**
     * Repaints the status from isServiceRunning on each call. weburl stays empty when the service
     * is stopped, which clears the URL text.
     */
    @Override
    public void loadContent(){

        LinearLayout statusLayout = (LinearLayout) findViewById(R.id.status_bar);
        LinearLayout startStopBox = (LinearLayout) findViewById(R.id.status_btn);
        TextView startStopLabel = (TextView) findViewById(R.id.status_btn_txt);

        LinearLayout serviceStoppedLayout = (LinearLayout) findViewById(R.id.service_stopped_lyt);
        LinearLayout serviceStartedLayout = (LinearLayout) findViewById(R.id.service_started_lyt);

        TextView textWebUrl = (TextView) findViewById(R.id.txtweburl);


        String weburl = "";
        if (WfbAbstractActivity.isServiceRunning(this)){

            statusLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.statusgreen));

            startStopBox.setBackgroundColor(Color.parseColor("#5B9058"));
            startStopLabel.setText("STOP");

            serviceStoppedLayout.setVisibility(View.GONE);
            serviceStartedLayout.setVisibility(View.VISIBLE);

            // get service settings
            FileItemInfo settings = ServerSettingsProvider.getSettings(this, false);

            weburl = "http://" + settings.getAddress() + ":" + settings.getPort();
        }
        else{
            statusLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.statusred));
            startStopBox.setBackgroundColor(Color.parseColor("#CB3030"));

            startStopLabel.setText("START");
            serviceStartedLayout.setVisibility(View.GONE);
            serviceStoppedLayout.setVisibility(View.VISIBLE);
        }
        textWebUrl.setText(weburl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // VERSION_CODES.R is API 30, the same level that launched the settings screen;
        // isExternalStorageManager exists only from there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requestCode == 998877) {

                if (!Environment.isExternalStorageManager()) {

                    // mesma caixa de aviso usada quando negou a permissão ao sistema
                    final Dialog wfbDialog = new Dialog(this, R.style.WfbDialogTheme);

                    View dlgLayout = DialogLayouts.createStorageWarningLayout(this);

                    wfbDialog.setContentView(new ModalView(
                            null, this, dlgLayout, wfbDialog,"OK", true));

                    wfbDialog.show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the first grant result is read, matching the single permission requested; no grant,
        // for whatever reason, shows the warning.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // permission was granted, yay!

        } else {

            // permission denied
            // show user alert box informing that WRITE permission it's required

            // create new alert dialog with message and button
            final Dialog wfbDialog = new Dialog(this, R.style.WfbDialogTheme);

            View dlgLayout = DialogLayouts.createStorageWarningLayout(this);

            wfbDialog.setContentView(new ModalView(
                null, this, dlgLayout, wfbDialog,"OK", true));

            wfbDialog.show();
        }
    }
}
