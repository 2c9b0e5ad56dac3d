/*
 * Started service that reads a GeneralJACEntity from the "data" extra of each start intent; it
 * cannot be bound, since onBind returns null.
 */
package cz.pelraren.pexeso.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;

public class AutorizationService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        GeneralJACEntity data = (GeneralJACEntity) intent.getSerializableExtra("data");


        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
