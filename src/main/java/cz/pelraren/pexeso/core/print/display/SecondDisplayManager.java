/*
 * Shows a Presentation on an attached presentation display and cancels it again. initSecondDisplay
 * asks DisplayManager for presentation displays. With none it does nothing; with exactly one it
 * starts at once; with more than one it asks the user to choose in a dialog. The app type then
 * decides whether a kitchen view or an orders view is shown, and the chosen view is kept in a
 * public field so stopSecondDisplay can cancel it.
 */
package cz.pelraren.pexeso.core.print.display;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.widget.ArrayAdapter;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.service.secondScreen.KitchenPresentation;
import cz.pelraren.pexeso.core.service.secondScreen.OrdersPresentation;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;

public class SecondDisplayManager {

    /**
     * Shared instance from getInstance; the constructor is public, so separate instances can still
     * be created.
     */
    private static SecondDisplayManager _instance;

    /**
     * Only the field matching the app type is set by startPresentation, and a field keeps its last
     * value after cancel.
     */
    public KitchenPresentation kitchenPresentation;
    public OrdersPresentation ordersPresentation;

    public static SecondDisplayManager getInstance() {
        if (_instance == null) {
            _instance = new SecondDisplayManager();
        }
        return _instance;
    }

    public SecondDisplayManager() {

    }

    /**
     * Cancels whichever presentations have been created, so calling it when nothing is shown does
     * nothing.
     */
    public void stopSecondDisplay() {
        if (kitchenPresentation != null) {
            kitchenPresentation.cancel();
        }

        if (ordersPresentation != null) {
            ordersPresentation.cancel();
        }
    }

    public void initSecondDisplay(final Context context) {

        DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        final Display[] displays = mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // An empty array means no presentation display is attached, and nothing starts.
        if (displays.length > 0) {
            Display presentationDisplay = displays[0];
            if (displays.length > 1) {
                showPresentationDisplayChooserDialog(context, displays);
            } else {
                startPresentation(context, presentationDisplay);
            }
        }
    }

    void showPresentationDisplayChooserDialog(final Context context, final Display[] displays) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Vyberte displej");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        for (int i = 0; i < displays.length; i++) {
            // Labels are 1-based, so the list position passed to the click listener maps straight
            // back to displays[which].
            adapter.add("Displej " + (i + 1));
        }
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startPresentation(context, displays[which]);
            }
        });
        builder.show();
    }

    void startPresentation(Context context, Display display) {
        // GASTRO gets the kitchen view, and every other app type gets the orders view.
        if (PrefUtils.getAppType().equals(AppType.GASTRO)) {
            kitchenPresentation = new KitchenPresentation(context, display);
            kitchenPresentation.show();
        } else {
            ordersPresentation = new OrdersPresentation(context, display);
            ordersPresentation.show();

            // Called only after show, and only for the orders view.
            ordersPresentation.startChecker();
        }
    }

}
