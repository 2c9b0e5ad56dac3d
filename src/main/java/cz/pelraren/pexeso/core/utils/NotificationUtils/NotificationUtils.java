/*
 * Posts local notifications through a shared static NotificationManagerCompat, each time under id
 * 2, so a new one replaces the last. Both methods first try to cancel everything posted through
 * the stored manager. They use the running PexesoActivity when no context is given, build a
 * notification with an icon, title and text, then fetch the manager again from the context and
 * post. notificationAutorization also adds, on API 20 and up, two buttons that start
 * AutorizationService with the given entity and a true or false answer.
 */
package cz.pelraren.pexeso.core.utils.NotificationUtils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.service.AutorizationService;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import javax.annotation.Nullable;

public class NotificationUtils
{
    /**
     * Null until assigned; each method sets it just before posting, and the next call uses it to
     * cancel what was shown.
     */
    public static NotificationManagerCompat mNotificationManager;


    public static void notificationMaker(String title,String text,@Nullable Context context)
    {
        //zastavi vsechny notifikace
        try {
            //pokud uz nejaka notifikace bezi a ted se vytvari dalsi pokusi se starou smazat
            mNotificationManager.cancelAll();
        }
        catch (Exception e)
        {
            // On a first call the manager may still be null; the exception ends up here and
            // posting goes on.
            e.printStackTrace();
        }

        //priradi notifikaci intent nebo kontext

        if(context==null)
        {
            //nacist aktualni activitu
            context = PexesoActivity.getRunningInstance();
        }

        // If no context was passed and no activity is running, context stays null and obtaining
        // the manager from it fails.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_stat_layer_1) //ikonka nebo banner
                        .setContentTitle(title) //Titulek
                        .setContentText(text); //Text zpravy

        mNotificationManager = NotificationManagerCompat.from(context);
        mNotificationManager.notify(2, mBuilder.build());
    }
    public static void notificationAutorization(String text, @Nullable Context context, GeneralJACEntity value)
    {

        //zastavi vsechny notifikace
        try {
            //pokud uz nejaka notifikace bezi a ted se vytvari dalsi pokusi se starou smazat
            mNotificationManager.cancelAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        //priradi notifikaci intent nebo kontext

        if(context==null)
        {
            //nacist aktualni activitu
            context = PexesoActivity.getRunningInstance();
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_stat_layer_1) //ikonka nebo banner
                        .setContentTitle(App.getStr(R.string.authorization)) //Titulek
                        .setContentText(text); //Text zpravy



        // "data" carries the entity and "value" tells the service which button was pressed.
        // putExtra accepts the entity only because GeneralJACEntity is Serializable or Parcelable.
        Intent okDoLogin = new Intent(context, AutorizationService.class);
        okDoLogin.putExtra("data",value);
        okDoLogin.putExtra("value", true);
        PendingIntent pendingIntent1=null;
        TaskStackBuilder stackBuilder1 = TaskStackBuilder.create(context);
        stackBuilder1.addNextIntent(okDoLogin);



        Intent NoDoLogin = new Intent(context, AutorizationService.class);
        NoDoLogin.putExtra("data",value);
        NoDoLogin.putExtra("value", false);
        PendingIntent pendingIntent2=null;
        TaskStackBuilder stackBuilder2 = TaskStackBuilder.create(context);
        stackBuilder2.addNextIntent(okDoLogin);

        // The request codes 1 and 3 keep the two PendingIntents apart. With equal codes, the two
        // intents differ only in extras, so the system would return one shared PendingIntent.
        // FLAG_UPDATE_CURRENT would then overwrite its extras, and both buttons would send false.
        pendingIntent1 = PendingIntent.getService(context,  1, okDoLogin, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent2 = PendingIntent.getService(context,  3, NoDoLogin, PendingIntent.FLAG_UPDATE_CURRENT);





        // Buttons are added only on API 20 and later; older devices show the text alone, with no
        // way to answer from the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.mipmap.ic_ok,
                    App.getStr(R.string.ok), pendingIntent1).build();
            NotificationCompat.Action action2 = new NotificationCompat.Action.Builder(R.mipmap.ic_no,
                    App.getStr(R.string.no), pendingIntent2).build();

            mBuilder.addAction(action);
            mBuilder.addAction(action2);
        }
        mNotificationManager = NotificationManagerCompat.from(context);
        mNotificationManager.notify(2, mBuilder.build());

    }

}
