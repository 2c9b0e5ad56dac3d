/*
 * Receives the redirect that ends a Viva Wallet tap-on-phone payment and reads message and status
 * from the intent's data URI. When status contains "success", it either sets the singleton's
 * should-close-account-UI flag or, in the BASIC app type, saves the bill as a card payment at
 * once. Any other status, or any exception while reading the result, calls mPOSValuest.killDialog
 * and shows a settings error, and the activity finishes in both cases.
 */
package cz.pelraren.pexeso.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWalletTapOnPhone;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.mPOS.mPOSValuest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.screen.Calculator.CalculatorFragment;
import cz.pelraren.shared.AppType;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint(AppCompatActivity.class)
public class VivaWalletSuccessActivity extends Hilt_VivaWalletSuccessActivity {

    @Inject VatManagerWrapper vatManager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a payment the singleton is waiting for is handled, and the flag is cleared before
        // processing so a second delivery of the same redirect is ignored.
        if(!VivaWalletTapOnPhone.getInstance().isWaitingForPaymentResult()) return;
        VivaWalletTapOnPhone.getInstance().setWaitingForPaymentResult(false);

        try {


            Uri uri = getIntent().getData();
            String msg = uri.getQueryParameter("message");
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            String status = uri.getQueryParameter("status");
            // The check uses contains rather than equals, so any status text that includes success
            // counts. A missing status gives null here, and the call on it lands in the catch
            // block.
            if(status.contains("success")) {
                Toast.makeText(this, R.string.successfull_payment, Toast.LENGTH_LONG).show();
                if (PrefUtils.getAppType() != AppType.BASIC) {
                    VivaWalletTapOnPhone.getInstance().setShouldCloseAccountUI(true);
                } else {
                    CalculatorFragment.saveEverythink(vatManager, PaymentMethod.CARD, true, null);

                }
            }else{
                //need to kill dialog
                try{
                    mPOSValuest.killDialog();
                }catch (Exception ignore){};

                Toast.makeText(this, "Chyba: problém s nastavením Viva Wallet\nZkontrolujte prosím nastavení v aplikaci Pexeso" , Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            //need to kill dialog
            try{
                mPOSValuest.killDialog();
            }catch (Exception ignored){};
            Toast.makeText(this, "Chyba: problém s nastavením Viva Wallet\nZkontrolujte prosím nastavení v aplikaci Pexeso", Toast.LENGTH_LONG).show();

        }
        finish();

    }
}
