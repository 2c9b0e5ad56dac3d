/*
 * Shows a web help page together with the device's hardware id and licence key. On creation it may
 * first act on an intent extra: start a backup to a given folder, import a backup file and then
 * back up, or hand the current preferences to another app. Without any of these extras it clears
 * the logged-in user. Backups run on the Export worker thread in three stages, each reported by a
 * toast. The static context holds the latest created instance, which the Export thread and the
 * long-click handler cast back to this activity to reach the UI thread and show the folder
 * chooser.
 */
package cz.pelraren.pexeso.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.backup.ExportedPreferences;
import cz.pelraren.pexeso.core.backup.ImportFile;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.StoragePreferenceFragment;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewActivity extends AppCompatActivity implements FolderChooserDialog.FolderCallback {

    private WebView webView;
    /**
     * Being static, it is shared by every instance and refers to whichever one ran onCreate last.
     */
    private static Context context;
    private Map<String, String> mHeader = new ConcurrentHashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        context = this;
        Intent intent = getIntent();
        // The extras are looked up under keys taken from string resources, and only the first one
        // present is acted on, in the order back up, import, preferences.
        if (intent.getStringExtra(App.getStr(R.string.back_up)) != null) {
            PrefUtils.setExternalStorage(intent.getStringExtra(App.getStr(R.string.back_up)));
            PrefUtils.setExportDestination(BackupPreferenceFragment.ExportDestination.EXTERNAL);
            new Export().start();
        } else if (intent.getStringExtra(App.getStr(R.string.bimport)) != null) {
            try {
                ImportFile backup = ExportUtils.importDatabaseFile(intent.getStringExtra(App.getStr(R.string.bimport)), false);
                AppStorage.loadBackup(backup, new BackupPreferenceFragment());
            } catch (Exception e) {
            }
            // An import failure is ignored and this export still starts, so a backup is made
            // whether or not the import succeeded.
            new Export().start();
        } else if (intent.getStringExtra(App.getStr(R.string.get_preferences)) != null) {
            ExportedPreferences oldPrefs = new ExportedPreferences();
            oldPrefs.load(false);
            // The preferences travel as an extra on that package's launcher intent, which is
            // started from InstallActivity's context rather than this one.
            Intent mIntent = InstallActivity.getContect().getPackageManager().getLaunchIntentForPackage("com.example.tesar");
            mIntent.putExtra("preferences", oldPrefs);
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            InstallActivity.getContect().startActivity(mIntent);
        }
            else {
            PrefUtils.setLoggedUser(null);

        }

        webView = (WebView) findViewById(R.id.webView);


        TextView hwid = (TextView) findViewById(R.id.hwid_value);
        TextView licence = (TextView) findViewById(R.id.licence_value);
        hwid.setText(PrefUtils.getFakeHwid());
        licence.setText(PrefUtils.getLicenceKey());
        // A long press on the licence value opens a folder chooser, and onFolderSelection then
        // receives the chosen folder. Returning false leaves the long click unconsumed.
        licence.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new FolderChooserDialog.Builder((WebViewActivity) context)
                        .chooseButton(R.string.md_choose_label)  // changes label of the choose button
                        .tag("optional-identifier")  // optional tag; your callbacks
                        // getTag() method will indicate what
                        //  type of selection for a dialog it was
                        .show((WebViewActivity) context); // an AppCompatActivity which
                // implements FolderCallback
                return false;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webView.setWebChromeClient(new MyWebChromeClient());

        webView.setWebViewClient(new MyWebViewClient());


        // A null URL, or any exception while looking it up, falls back to the fixed help page.
        try {
            String url = StoragePreferenceFragment.getUrlForView();
            if (url != null) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("https://help.register.example/");
            }
        } catch (Exception e) {
            webView.loadUrl("https://help.register.example/");

        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {
        // The chosen folder becomes the external export target before the backup starts, so Export
        // writes there.
        PrefUtils.setExternalStorage(folder.getAbsolutePath());
        PrefUtils.setExportDestination(BackupPreferenceFragment.ExportDestination.EXTERNAL);
        new Export().start();
    }

    @Override
    public void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through the WebView's history first and falls through to the default handling
        // only once there is no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


    /**
     * Runs three stages, each in its own try block so a failure in one does not stop the next. The
     * toasts use the application context but are posted through the static context's UI thread,
     * since this code runs on a worker thread.
     */
    public class Export extends Thread{
        @Override
        public void run() {

            try {
                ExportUtils.makeNewBackUp(null, PrefUtils.getExportDestination(), "");
                ((WebViewActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), "Záloha č. 1 udělána", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                ((WebViewActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), "Záloha č. 1 selhala", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            try {
                // The success toast for stage two is posted before exportDB runs, so if exportDB
                // throws the user sees both the done and the failed toast.
                ExportUtils.exportDBQuickPartly();
                ((WebViewActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), "Záloha č. 2 po částech hotova", Toast.LENGTH_SHORT).show();
                    }
                });
                ExportUtils.exportDB(null, PrefUtils.getExportDestination(), false, "");
            } catch (Exception e) {
                ((WebViewActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), "Záloha č. 2 selhala", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            try {

                ((WebViewActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(App.getContext(), "Záloha č. 3 stará udělána", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                ((WebViewActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(App.getContext(), "Záloha č. 3 selhala", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // With no Runnable target, Thread.run does nothing here.
            super.run();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String host = Uri.parse(url).getHost();
            if("www.register.example".equals(host)){
                return false;
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(App.getContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The WebView reports progress from 0 to 100, which is multiplied by 1000 before being
            // passed on, e.g. 40 becomes 40000.
            WebViewActivity.this.setProgress(newProgress * 1000);
        }
    }
}
