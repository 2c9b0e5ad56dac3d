/*
 * Base class for the customer screens. While CustomersActivity's static loadCard flag is set, each
 * key down and key up event also goes to BarcodeScanner.decodeASCIICustomers2 before the normal
 * AppCompatActivity handling. The static startActivityOnTop overloads launch a target activity
 * with clear-top, new-task and no-animation flags, then finish the caller.
 */
package cz.pelraren.pexeso.ui.activity.Customers;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import cz.pelraren.pexeso.core.utils.Scanner.BarcodeScanner;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Because the caller is finished right after startActivity, it does not remain behind the
     * launched activity; FLAG_ACTIVITY_CLEAR_TOP also drops any activities above an existing
     * instance of the target.
     */
    public static void startActivityOnTop(FragmentActivity app, Class className){
        Intent i = new Intent(app, className);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        app.startActivity(i);
        app.finish();
    }

    /**
     * Same steps as the FragmentActivity overload, for callers typed as a plain Activity.
     */
    public static void startActivityOnTop(Activity app, Class className){
        Intent i = new Intent(app, className);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        app.startActivity(i);
        app.finish();

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The decoder runs in addition to super.onKeyDown, not instead of it, so the event still
        // reaches the default handling and its return value is kept.
        if(CustomersActivity.isLoadCard()){
            BarcodeScanner.decodeASCIICustomers2(keyCode,event,false);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(CustomersActivity.isLoadCard()) BarcodeScanner.decodeASCIICustomers2(keyCode,event,false);
        return super.onKeyUp(keyCode, event);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (CustomersActivity.isLoadCard()){

        }
        return super.dispatchKeyEvent(event);
    }


}
