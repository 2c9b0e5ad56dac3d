package cz.pelraren.pexeso.core.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.PreferenceListEntity;
import cz.pelraren.pexeso.core.Entity.PreferencesEntitz;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.utils.DJ;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.fragment.settings.CenterOfHelpFragment;

/**
 * Receives push messages. Each data entry goes to handleNow by key, and any notification part is
 * shown as a system notification. handleNow is public and static, so it can be driven with saveUrl
 * either way. The static url links the two: a "url" entry saved during handleNow changes where the
 * next notification leads, and sendNotification clears it. Branches that open screens try a fixed
 * chain of static activity references (install, main, old settings), and the first startActivity
 * that does not throw wins.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set by handleNow for a "url" entry when saveUrl is true, and consumed and reset by
     * sendNotification.
     */
    static String url;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            for (String key : remoteMessage.getData().keySet()){
                handleNow(key,remoteMessage.getData().get(key),true);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification());
        }
    }

    private void scheduleJob() {
    }

    /**
     * Handles a single data-payload entry by its key.
     */
    public static void handleNow(String key,String data,boolean saveUrl){

        // These two keys have no switch case, so they only set the block flag.
        if(key.equals("blockFirestore")){
            PrefUtils.setFirestoreBlock(true);
        }else if (key.equals("unblockFirestore")){
            PrefUtils.setFirestoreBlock(false);
        }

        switch (key){
            // Any exception, such as a null reference or a failed cast, moves to the next activity
            // in the chain. If the package is not installed, the lookup returns null and the store
            // page is used instead.
            case "turn_on_or_download_tw":
                Intent intent = null;
                try {
                    intent = ((InstallActivity)InstallActivity.getContect()).getPackageManager().getLaunchIntentForPackage(
                            "com.teamviewer.quicksupport.market");
                }catch (Exception ex){
                    try {
                        intent = PexesoActivity.getRunningInstance().getPackageManager().getLaunchIntentForPackage(
                                "com.teamviewer.quicksupport.market");
                    }catch (Exception exx){
                        try {
                            intent = ((SettingsOldActivity)SettingsOldActivity.getContext()).getPackageManager().getLaunchIntentForPackage(
                                    "com.teamviewer.quicksupport.market");
                        }catch (Exception er){
                            er.printStackTrace();
                        }
                    }
                }
                // Each break leaves the whole switch, including the one after the final failure,
                // so the store page opens only when no launch intent was found.
                if (intent != null) {
                    try {
                        ((InstallActivity) InstallActivity.getContect()).startActivity(intent);
                        break;
                    }catch (Exception ex){
                        try {
                            PexesoActivity.getRunningInstance().startActivity(intent);
                            break;
                        }catch (Exception exx){
                            try {
                                ((SettingsOldActivity)SettingsOldActivity.getContext()).startActivity(intent);
                                break;
                            }catch (Exception er){
                                er.printStackTrace();
                                break;
                            }
                        }
                    }
                }

                try {
                    ((InstallActivity)InstallActivity.getContect()).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.teamviewer.quicksupport.market")));
                    break;
                }catch (Exception ex){
                    try {
                        PexesoActivity.getRunningInstance().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.teamviewer.quicksupport.market")));
                        break;
                    }catch (Exception exx){
                        try {
                            ((SettingsOldActivity)SettingsOldActivity.getContext()).startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.teamviewer.quicksupport.market")));
                            break;
                        }catch (Exception er){
                            er.printStackTrace();
                        }
                    }
                }
                break;
            case "action":
                DJ.asker();
                // continues with the customer handling
            case "customer":
                // Queued only when this is not a delivery device, customers are enabled, and the
                // module is licensed or in trial. The visibility change is posted to the UI thread
                // because message callbacks run off the main thread.
                if(!PrefUtils.isDeliveryThisDevice() && PrefUtils.getCustomersUsed() && (PrefUtils.getModulCustomers() || PrefUtils.getModulCustomersTrial())){
                    IntentUtils.calls.add(data);
                    PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PexesoActivity.callsVisibility(true);
                        }
                    });
                }
                break;
            // Flags are set before the export starts. The export runs on its own thread so the
            // message callback is not blocked.
            case "export_to_server":
                SettingsOldActivity.setService(true);
                CenterOfHelpFragment.setsType("Auto from UNiQ");
                CenterOfHelpFragment.setsDescription(data);
                new Export().start();
                break;
            // Gson returns null for empty data, which the null check skips. Each key/value pair is
            // saved at once.
            case "preferences_change":
                PreferenceListEntity entity = new Gson().fromJson(data, PreferenceListEntity.class);
                if (entity != null) {
                    for (PreferencesEntitz item : entity.getList()) {
                        PrefUtils.saveImmediately(item.getKey(), item.getValue());
                    }
                }

                break;
            // Coming from onMessageReceived (saveUrl true), the link is only stored for the next
            // notification. Otherwise it is opened now through the activity chain.
            case "url":
                if (saveUrl) {
                    MyFirebaseMessagingService.url = data;
                    break;
                }
                try {
                    ((InstallActivity)InstallActivity.getContect()).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(data)));
                    break;
                }catch (Exception ex){
                    try {
                        PexesoActivity.getRunningInstance().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(data)));
                        break;
                    }catch (Exception ex2){
                        try {
                            ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(data)));
                            break;
                        }catch (Exception er){
                            er.printStackTrace();
                        }
                    }
                }
                break;
            // Unlike "url", this always opens the link at once, whatever saveUrl is.
            case "show_url_address":
                try {
                    ((InstallActivity)InstallActivity.getContect()).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(data)));
                    break;
                }catch (Exception ex){
                    try {
                        PexesoActivity.getRunningInstance().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(data)));
                        break;
                    }catch (Exception ex2){
                        try {
                            ((SettingsOldActivity)SettingsOldActivity.getContext()).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(data)));
                            break;
                        }catch (Exception er){
                            er.printStackTrace();
                        }
                    }
                }
                break;
            case "download_tw_adds":
                String html;
                // Exact, case-sensitive brand match: three brands get direct package links, and
                // every other brand gets a store search.
                if (Build.BRAND.equals("asus")){
                     html = "http://www.pos-vendor.example/api/G_11.0.4045.apk";
                }else if (Build.BRAND.equals("Hannspree")){
                     html = "http://www.pos-vendor.example/api/14_11.0.5583.apk";
                }else if (Build.BRAND.equals("rk30sdk")){
                     html = "http://www.pos-vendor.example/api/3_10.0.3150.apk";
                }else {
                     html = "https://play.google.com/store/search?q=QS%20Add-on";
                }
                try {
                    ((InstallActivity)InstallActivity.getContect()).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(html)));
                    break;
                }catch (Exception ex){
                    try {
                        PexesoActivity.getRunningInstance().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(html)));
                        break;
                    }catch (Exception ex2){
                        try {
                            ((SettingsOldActivity)SettingsOldActivity.getContext()).startActivity(new Intent("android.intent.action.VIEW", Uri.parse(html)));
                            break;
                        }catch (Exception er){
                            er.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
    /**
     * The last-backup time is recorded only if exportDBQuick did not throw; failures are
     * swallowed.
     */
    static class Export extends Thread{
        @Override
        public void run() {

            try {
                ExportUtils.exportDBQuick();
                PrefUtils.setLastMonthlyBackupTime();
            }catch (Exception ex){

            }

            super.run();
        }
    }

    private static void makeDialogForService (){
    }

    /**
     * On the UI thread, shows the customer's getJmeno and getPrijmeni in a dialog. Confirming
     * opens CustomersActivity from the running main activity.
     */
    private static void makeDialogForService (final Zakaznik zakaznik){
        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaterialDialog dialog = new MaterialDialog.Builder(PexesoActivity.getRunningInstance())
                        .title(R.string.customer_calling)
                        .content(zakaznik.getJmeno() + " " + zakaznik.getPrijmeni())
                        .positiveText(R.string.move_to_customer)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent customersIntent = new Intent(PexesoActivity.getRunningInstance(), CustomersActivity.class);
                                PexesoActivity.getRunningInstance().startActivity(customersIntent);
                            }
                        })
                        .show();
            }
        });

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(RemoteMessage.Notification remoteMessage) {
        Intent intent;
        // A saved url turns the tap target into a view-link intent; otherwise the main activity
        // opens.
        if (url != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else {
            intent = new Intent(this, PexesoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // FLAG_ONE_SHOT lets the tap intent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage.getTitle())
                .setContentText(remoteMessage.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed ID makes each new notification replace one still showing.
        notificationManager.notify(23 /* ID of notification */, notificationBuilder.build());
        // Cleared so a saved link applies to exactly one notification.
        url = null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
