/*
 * Runs the settings screen: it links entries to the help, feedback, team, share, password,
 * language, unit and reminder screens, and it handles logout, update checks and moving health
 * records to and from CSV files. Export and restore both fetch the signed-in user's CSV from the
 * server through a DownloadOperation. Export keeps that file on external storage. Restore parses
 * it with import_csv_file_data on a worker thread, and so does a CSV picked through the system
 * chooser. The restore dialog is opened on the UI thread and closed through mHandler once parsing
 * ends.
 */
package com.zenbetra.PersonCenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.BloodApp.BloodApp;
import com.zenbetra.BloodApp.VersionInfo;
import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.Common.BaseActivity.CommonWebViewActivity40;
import com.zenbetra.Common.Dialog.AlertDialogFragment;
import com.zenbetra.Common.Utility.ActivityNavigator;
import com.zenbetra.Common.Utility.CsvReader;
import com.zenbetra.Common.Utility.FileUtils;
import com.zenbetra.DataRecorder.model.HealthRecord;
import com.zenbetra.G7Annotation.Annotation.BroadcastResponder;
import com.zenbetra.G7Annotation.Annotation.ClickResponder;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.G7Annotation.Navigator.NV;
import com.zenbetra.G7Annotation.Navigator.URLRegister;
import com.zenbetra.G7Annotation.Utils.PreferenceUtils;
import com.zenbetra.HealthPlan.reminder.ReminderListActivity;
import com.zenbetra.MainPage.AppUpdateHelper;
import com.zenbetra.MainPage.UpdateService;
import com.zenbetra.MainPage.WelcomeActivity;
import com.zenbetra.PersonCenter.Account.ModifyPasswordActivity;
import com.zenbetra.PersonCenter.request.FixRequest;
import com.zenbetra.PersonCenter.user.UserChecker;
import com.zenbetra.banner.UserInfo;
import com.zenbetra.dapp.Modules.HealthTools.StepCounter.storage.PedometerFileManager;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;
import com.zenbetra.dapp.network.DefaultOperationCallback;
import com.zenbetra.dapp.net.AppConfig;
import com.zenbetra.dapp.network.Operation;
import com.zenbetra.dapp.network.OperationScheduler;
import com.zenbetra.dapp.network.download.DownloadOperation;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

/**
 * 设置界面，包括帮助和意见反馈等
 */
@ContentView(id = R.layout.activity_settings)
@URLRegister(url = "cchong://usercenter/settings/")
public class SettingsActivity extends CCSupportNetworkActivity {
    /**
     * Label that checkUpdate rewrites on each resume; tapping it calls AppUpdateHelper.tryUpdate.
     */
    @ViewBinding(id = R.id.user_center_text_view_update)
    private TextView mCheckVersionBtn;
    /**
     * Visible only while a username is set; see updateLogoutBtn.
     */
    @ViewBinding(id=R.id.user_center_button_logout)
    private View mLogoutButton;
    @ViewBinding(id = R.id.settings_text_view_local_password)
    protected TextView mLocalPassword;
    /**
     * Made visible by checkUpdate only when a newer version is known.
     */
    @ViewBinding(id = R.id.version_status)
    private View mCheckStatus;

    /**
     * Tapping this view opens UnitChgDialogFragment, as set up in onContinueCreate.
     */
    @ViewBinding(id = R.id.settings_checked_text_view_tip_push)
    protected TextView mUnitSetting;


    /**
     * Message code that makes mHandler dismiss the restore dialog.
     */
    public static final int CLOSE_DLG = 1;

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * which is the UI thread. The import worker posts CLOSE_DLG here so that the dialog is
     * dismissed on the UI thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CLOSE_DLG:
                    dismissDialog(RESTORE_DATA_DIALOG);
                    break;

            }

        }


    };
    /**
     * Pedometer storage that import_csv_file_data uses to write step-counter rows.
     */
    private PedometerFileManager mManager;


    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(R.string.setting);
        TextView tv = TextView.class.cast(findViewById(R.id.settings_text_view_version));
        tv.setText(VersionInfo.getVendoredAppVersion());

        // The password row goes through chgPwd, so the password screen opens only for a user that
        // UserChecker accepts.
        findViewById(R.id.settings_text_view_local_password).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                chgPwd();
            }
        });
        ActivityNavigator.bindActivityLink(this, R.id.settings_text_view_suggestion, SuggestionActivity.class);

        // The help page is chosen by app language: the Chinese page when isLanguageCN is true,
        // otherwise the English one. Both open in CommonWebViewActivity40 with the help title.
        if (BloodApp.getInstance().isLanguageCN()) {
            ActivityNavigator.bindActivityLink(this, R.id.settings_text_view_help, CommonWebViewActivity40.class, "z5", "http://www.app-server.example/help.htm"
                    , "z6", getString(R.string.help));
        } else {
            ActivityNavigator.bindActivityLink(this, R.id.settings_text_view_help, CommonWebViewActivity40.class, "z5", "http://www.app-server.example/help_en.htm"
                    , "z6", getString(R.string.help));
        }

        //添加团队
        ActivityNavigator.bindActivityLink(this, R.id.settings_text_view_team, CommonWebViewActivity40.class, "z5", "http://www.project-site.example");


        //添加下载分享
        ActivityNavigator.bindActivityLink(this, R.id.user_center_download, ShareDownloadActivity.class);

        mUnitSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UnitChgDialogFragment dlg = new UnitChgDialogFragment();
                showDialog(dlg, "ChgUnit");

            }

        });
        updateLogoutBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
        // Re-reads hasNewVersion each time the screen comes back to the foreground.
        checkUpdate();
    }

    private void refreshViews() {
    }


    /**
     * Replaces the current user with an empty UserInfo and blanks the cc1 to cc4 preferences, then
     * returns to WelcomeActivity. FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
     * WelcomeActivity in the task, and finish closes this screen as well.
     */
    @ClickResponder(id = R.id.user_center_button_logout)
    protected void logout(View view) {
        UserInfo cinfo = new UserInfo();
        BloodApp.getInstance().setCCUser(cinfo);
        PreferenceUtils.set(getApplication(), "cc1", "");
        PreferenceUtils.set(getApplication(), "cc2", "");
        PreferenceUtils.set(getApplication(), "cc3", "");
        PreferenceUtils.set(getApplication(), "cc4", "");
        refreshViews();
        updateLogoutBtn();
        //回到主界面
        Intent i = new Intent(SettingsActivity.this, WelcomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();

    }

    private void chgPwd() {
        if (UserChecker.checkUser(this)) {
            NV.open(this, ModifyPasswordActivity.class);
        }
    }

    /**
     * Fragment tags passed to both showDialog and dismissDialog; a dismiss finds its dialog only
     * when both calls use the same tag.
     */
    private static final String RESTORE_DATA_DIALOG = "restore_data";
    private static final String EXPORT_DATA_DIALOG = "export_data";


    /**
     * Sends a removeFix request for the current user, with the username URL-encoded as UTF-8 (a
     * space becomes +). Only a result whose status is exactly success clears the cc3 and cc4
     * preferences and the user's FixTime and Fix fields. Any other status shows the failure toast.
     * The method does nothing when no username is set.
     */
    private void do_RemoveJiaozhunData() {
        try {


            final UserInfo cinfo = BloodApp.getInstance().getCCUser();
            if (TextUtils.isEmpty(cinfo.Username)) {
                return;
            }

            DefaultOperationCallback cb = new DefaultOperationCallback(this) {
                @Override
                public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {

                    FixRequest.FixResult ret = (FixRequest.FixResult) result.getData();
                    if ("success".equals(ret.status)) {
                        Toast.makeText(SettingsActivity.this, getString(R.string.reset_success), Toast.LENGTH_SHORT).show();

                        PreferenceUtils.set(getApplication(), "cc3", "");
                        PreferenceUtils.set(getApplication(), "cc4", "");
                        BloodApp.getInstance().getCCUser().FixTime = "";
                        BloodApp.getInstance().getCCUser().Fix = "";
                    } else {
                        Toast.makeText(SettingsActivity.this, getString(R.string.reset_failed), Toast.LENGTH_SHORT).show();
                    }

                }
            };
            String url = "http://www.app-server.example/api/do_fix.php?Action=removeFix&username="
                    + URLEncoder.encode(cinfo.Username, "UTF-8");

            FixRequest op = new FixRequest(url, cb);
            OperationScheduler scheduler = new OperationScheduler(this);
            scheduler.sendOperation(op);

        } catch (Exception e) {
        }
    }


    /**
     * Downloads the user's server CSV straight to a new file on external storage and shows a
     * dialog naming that path. Both callbacks close the dialog by its EXPORT_DATA_DIALOG tag. On
     * failure the toast shows the exception text, or a generic network error when the exception is
     * null.
     */
    @ClickResponder(id = R.id.user_center_export_data)
    private void exportData(View view) {
        try {
            if (!UserChecker.checkUser(this)) {
                return;
            }

            final UserInfo cinfo = BloodApp.getInstance().getCCUser();
            if (TextUtils.isEmpty(cinfo.Username)) {
                return;
            }

            final String path = getExportPath();
            mManager = PedometerFileManager.getPedometerFileManager(this);
            DefaultOperationCallback cb = new DefaultOperationCallback(this) {
                @Override
                public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {
                    dismissDialog(EXPORT_DATA_DIALOG);
                    showToast(getString(R.string.cc_setting_export_data) + path);
                }


                @Override
                public void operationExecutedFailed(Operation op, Exception e) {
                    if (e == null) {
                        Toast.makeText(SettingsActivity.this, getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SettingsActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                    dismissDialog(EXPORT_DATA_DIALOG);
                }
            };
            String url = "http://www.app-server.example/data_users/" + cinfo.Username + ".csv";

            DownloadOperation op = new DownloadOperation(url, path, 1, cb);
            OperationScheduler scheduler = getScheduler();
            scheduler.sendOperation(op);
            showDialog(getString(R.string.cc_setting_export_data) + path, EXPORT_DATA_DIALOG);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For nick amy this gives amy.csv inside FileUtils.getTempDownloadPath. restoreData calls it
     * both for the download target and for the file to import, so both calls must resolve to the
     * same file.
     */
    private String getDownloadPath(String nick) {
        File dir = FileUtils.getTempDownloadPath();
        File file = new File(dir, nick + ".csv");
        return file.getAbsolutePath();
    }

    /**
     * Names the export after the current time in milliseconds; for example, 12345 gives
     * data12345.csv at the external storage root. Exports made in different milliseconds therefore
     * get separate files.
     */
    private String getExportPath() {
        String path = Environment.getExternalStorageDirectory() + "/data" + System.currentTimeMillis() + ".csv";
        return path;
    }

    /**
     * Lets the user pick an openable CSV through a chooser, and the choice returns in
     * onActivityResult under FILE_SELECT_CODE. If no app can take the request, a toast asks for a
     * file manager.
     */
    @ClickResponder(id = R.id.user_center_import_data)
    private void importData(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/csv");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, getString(R.string.import_data)),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation in a non-cancelable dialog before calling do_RemoveJiaozhunData. It
     * returns early if UserChecker rejects the user or if a fragment tagged remove_data already
     * exists.
     */
    @ClickResponder(id = R.id.user_center_fix_jiaozhun)
    private void removeJiaozhunData(View view) {
        try {
            if (!UserChecker.checkUser(this)) {
                return;
            }
            String tag = "remove_data";
            FragmentManager fm = getSupportFragmentManager();
            Fragment df = fm.findFragmentByTag(tag);
            if (df != null) {
                return;
            }

            AlertDialogFragment dlg = new AlertDialogFragment();
            dlg.setCanCancel(false).setTitle(getString(R.string.remove_jiaozhun)).setMessage(getString(R.string.remove_jiaozhun) + "?").setButtons(getString(R.string.confirm), getString(R.string.cancel))
                    .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int index) {
                            // index 0 is the confirm button
                            if (index == 0) {
                                do_RemoveJiaozhunData();
                            }
                        }
                    });
            showDialog(dlg, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the user's server CSV to the temp download path and, on success, imports it with
     * import_csv_file_data, which closes the restore dialog from its worker thread. A failed
     * download shows the exception text or a network error and closes the dialog directly.
     */
    @ClickResponder(id = R.id.user_center_restore_data)
    private void restoreData(View view) {
        try {
            if (!UserChecker.checkUser(this)) {
                return;
            }

            final UserInfo cinfo = BloodApp.getInstance().getCCUser();
            if (TextUtils.isEmpty(cinfo.Username)) {
                return;
            }


            mManager = PedometerFileManager.getPedometerFileManager(this);
            DefaultOperationCallback cb = new DefaultOperationCallback(this) {
                @Override
                public void operationExecutedSuccess(Operation op, Operation.OperationResult result) {

                    import_csv_file_data(getDownloadPath(cinfo.Username));

                }


                @Override
                public void operationExecutedFailed(Operation op, Exception e) {
                    if (e == null) {
                        Toast.makeText(SettingsActivity.this, getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SettingsActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                    dismissDialog(RESTORE_DATA_DIALOG);
                }
            };
            String url = "http://www.app-server.example/data_users/" + cinfo.Username + ".csv";

            DownloadOperation op = new DownloadOperation(url, getDownloadPath(cinfo.Username), 1, cb);
            OperationScheduler scheduler = getScheduler();
            scheduler.sendOperation(op);
            showDialog(getString(R.string.cc_setting_syncing_data), RESTORE_DATA_DIALOG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code shared by importData and onActivityResult for the file picker.
     */
    private static final int FILE_SELECT_CODE = 0;

    /**
     * On RESULT_OK it resolves the chosen Uri to a path, shows the restore dialog and imports the
     * file, catching any exception from these steps. The superclass receives every result
     * afterwards, including the picker's.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    try {
                        String path = getPath(this, uri);
                        showDialog(getString(R.string.cc_setting_syncing_data), RESTORE_DATA_DIALOG);
                        import_csv_file_data(path);


                    } catch (Exception e) {
                    }
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the whole CSV on the calling thread, then writes its rows on a new thread. A row needs
     * at least 7 columns, mapped as 0 type, 1 value, 3 day, 4 time, 5 tick and 6 month; shorter
     * rows are skipped. A stepCounter row is saved as the pedometer file for its day, and every
     * other type goes to DataWriter.restoreData2Local. For example, stepCounter,5000,x,d1,t,k,m
     * writes 5000 to the file for day d1.
     */
    private void import_csv_file_data(String path) {

        try {
            mManager = PedometerFileManager.getPedometerFileManager(this);
            CsvReader reader = new CsvReader(path);
            final List<List<String>> data = reader.readCSVFile();
            Thread th = new Thread() {

                public void run() {
                    // Gives the worker thread its own Looper, which it needs if code run on it
                    // creates a Handler or Toast.
                    Looper.prepare();
                    try {

                        for (List<String> aData : data) {
                            if (aData.size() < 7) {
                                continue;
                            }
                            HealthRecord record = new HealthRecord();
                            record.setValue(aData.get(1));
                            record.setDay(aData.get(3));
                            record.setUserName(BloodApp.getInstance().getCCUser().Username);
                            record.setMonth(aData.get(6));
                            record.setTime(aData.get(4));
                            record.setTick(aData.get(5));

                            String t_name = aData.get(0);
                            if ("stepCounter".equals(t_name)) {

                                File f = mManager.getFileByName(record.getDay());
                                // An existing day file is kept, so imported steps do not overwrite
                                // local step data.
                                if (!f.exists()) {
                                    FileUtils.saveStringToFile(f, record.getValue());
                                }

                            } else {
                                DataWriter.restoreData2Local(SettingsActivity.this, t_name, record);
                            }
                        }
                        // CLOSE_DLG is posted on both the success path and the failure path, so
                        // the dialog is closed on the UI thread either way.
                        mHandler.obtainMessage(CLOSE_DLG, 0, 0).sendToTarget();
                    } catch (Exception e) {
                        mHandler.obtainMessage(CLOSE_DLG, 0, 0).sendToTarget();

                    }
                    // quitSafely is requested before loop starts, so loop only handles messages
                    // already due and then returns, and the thread can end.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }

            };
            th.start();
        } catch (Exception e) {
            // Reached when reading the file fails, before the thread starts, so the worker's
            // dismissal will not happen and the dialog is closed here.
            dismissDialog(RESTORE_DATA_DIALOG);
            e.printStackTrace();
        }

    }


    /**
     * A content Uri is looked up through its _data column, taking the first row. A file Uri gives
     * its path directly. Any other scheme, an empty cursor or a failed query returns null.
     */
    public String getPath(Context context, Uri uri) {

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            try {
                Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {

            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;

    }

    @ClickResponder(id = R.id.settings_text_view_language)
    protected void gotoChgLang(View view) {
        showDialog(new LangChgDialogFragment(), "ChgLang");
    }

    @ClickResponder(id = R.id.settings_text_view_reminder_list)
    protected void gotoReminderList(View view) {
        NV.open(this, ReminderListActivity.class);
    }

    /**
     * Depending on hasNewVersion, shows either the latest-version text with the indicator hidden,
     * or the upgrade text plus LatestVersion with the indicator visible. Either way, tapping the
     * label calls AppUpdateHelper.tryUpdate.
     */
    protected void checkUpdate() {
        try {
            if (!BloodApp.getInstance().hasNewVersion) {
                mCheckStatus.setVisibility(View.INVISIBLE);
                mCheckVersionBtn.setText(getString(R.string.cc_setting_curent_version_latest));
            } else {
                mCheckStatus.setVisibility(View.VISIBLE);
                mCheckVersionBtn.setText(getString(R.string.cc_setting_upgrade_to_latest) + " " + BloodApp.getInstance().LatestVersion);
            }
            mCheckVersionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUpdateHelper.tryUpdate(SettingsActivity.this);
                }
            });
        } catch (Exception ex) {

        }

    }

    /**
     * The DownloadStatus extra is an ordinal into UpdateService.DownloadStatus.values(), and a
     * missing extra reads as 0, the first constant. Only Failed is acted on: it opens a web page,
     * with a separate page when AppConfig.Vendor matches one specific value.
     */
    @BroadcastResponder(action = "DOWNLOAD_STATUS_STATE_CHANGED")
    public void downloadStatusChanged(Context paramContext,
                                      Intent paramIntent) {
        Bundle bundle = paramIntent.getExtras();
        UpdateService.DownloadStatus localDownloadStatus = UpdateService.DownloadStatus
                .values()[bundle.getInt("DownloadStatus")];
        switch (localDownloadStatus) {
            case Failed:
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri u = Uri
                        .parse("http://www.vendor-site.example/full");
                if ("hdch".equals(AppConfig.Vendor)) {
                    u = Uri.parse("http://www.project-site.example/");
                }

                intent.setData(u);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * With no username the button is GONE and takes no layout space; once a username is set it is
     * VISIBLE.
     */
    private void updateLogoutBtn() {
        boolean logined = !TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username);
        if (!logined){
            mLogoutButton.setVisibility(View.GONE);
        } else {
            mLogoutButton.setVisibility(View.VISIBLE);
        }

    }

}
