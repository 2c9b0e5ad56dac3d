/*
 * Polls a news request for each configured place. Unless the isDjAsker preference is set, asyAsker
 * starts at most one live background thread, and that thread endlessly sleeps for the preferred
 * interval and then calls asker.
 */
package cz.pelraren.pexeso.core.utils;

import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.request.DJ.GETNewsRequest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

public class DJ {
    private static Thread sDjAsker;

    public static void asyAsker() {
        if (!PrefUtils.isDjAsker()) {
            // A new thread starts only if none exists or the previous one has ended.
            if (sDjAsker == null || sDjAsker.isAlive() != true) {
                sDjAsker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {

                            try {
                                // The interval is read each cycle, so a changed preference applies
                                // on the next sleep; an interrupt is only printed and the loop
                                // goes on.
                                Thread.sleep(PrefUtils.getDJRepeterTime());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            asker();
                        }
                    }
                });
                sDjAsker.start();
            }
        }
    }

    public static void asker() {
        if(NetworkingUtils.isOnline()) {
            // The place setting is comma separated, so "4,7" gives two requests; each request
            // replaces PexesoActivity.mAPICallManager with a new manager.
            String[] players = PrefUtils.getDJDJPlaceId().split(",");
            for (String joba: players) {
                PexesoActivity.mAPICallManager = new APICallManager();
                final GETNewsRequest request = new GETNewsRequest(joba);
                PexesoActivity.mAPICallManager.executeTask(request, PexesoActivity.getRunningInstance());
            }
        }
    }
}
