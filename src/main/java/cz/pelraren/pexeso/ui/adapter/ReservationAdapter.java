/*
 * Shows reservations as tappable tiles with the time, the guest name and the linked bill's name,
 * each tile coloured from the palette entry at the same position. A tap opens a confirmation
 * dialog. Confirming marks the reservation past, saves it, clears the cached reservation, leaves
 * the current screen and opens the linked bill's detail. The neutral button only marks it past,
 * saves it and refreshes the next-functions list. The context is kept as the activity for dialogs
 * and navigation.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.utils.api.AndroidApiUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.screen.NextFunctionsFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;

import java.util.List;

public class ReservationAdapter extends ArrayAdapter<Reservation> {

    private List<Reservation> maler;
    private LayoutInflater mInflater;
    private PexesoActivity mActivity;
    int mDp;
    /**
     * The palette is read by row position, so it needs at least as many entries as there are
     * reservations.
     */
    private List<ColorPalette> mColor;

    /**
     * The base ArrayAdapter gets no list, so getCount and getItem are overridden to read from
     * maler. The context is cast to PexesoActivity, and any other context throws
     * ClassCastException.
     */
    public ReservationAdapter(Context context, int resId, List<Reservation> maler, int dp, List<ColorPalette> color  ) {
        super(context, resId);
        this.mActivity = (PexesoActivity) context;
        this.maler = maler;
        this.mDp = dp;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mColor = color;
    }

    @Override
    public int getCount() {
        return maler.size();
    }

    @Override
    public Reservation getItem(int position) {
        return maler.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {

            view = mInflater.inflate(R.layout.item_reservation, parent, false);
        }

        // taller button layout on the Hannspree HSG1351 device
        LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.reservation_button_layout);
        // On that device the button layout height is set to 150 dp converted to pixels; other
        // devices keep the height from the layout file.
        if (Build.BRAND.equals("Hannspree") && Build.MODEL.contains("HSG1351")) {
            ViewGroup.LayoutParams layoutParams = btnLayout.getLayoutParams();
            layoutParams.height = Coordinator.i().convertDpToPixel2(150f);
            btnLayout.setLayoutParams(layoutParams);
        }

        TextView timeTxtView = (TextView) view.findViewById(R.id.time);
        TextView nameTxtView = (TextView) view.findViewById(R.id.name);
        TextView tableNumTxtView = (TextView) view.findViewById(R.id.table);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);


        final Reservation reservation = getItem(position);

        // The time string must split into at least five colon-separated parts. The fourth and
        // fifth are shown, so parts ending in 18 and 45 display as 18:45.
        String[] arrOfStr = reservation.getTime().split(":");

        timeTxtView.setText(arrOfStr[3] + ":" + arrOfStr[4]);
        nameTxtView.setText(reservation.getName());

        // The linked bill may be absent; then the table text is not set and the confirm button in
        // the dialog does nothing.
        final Bill bill = AppStorage.BillHandler.getBill(reservation.getBillID());

        if(bill != null) {
            tableNumTxtView.setText(bill.getName());
        }

        GradientDrawable gd = new GradientDrawable();

        ColorPalette colorPalette = mColor.get(position);
        gd.setColor(colorPalette.getColor());

        // The corner radius is given in pixels, while the stroke width is converted from 1 dp and
        // drawn in the lighter shade of the same palette entry.
        gd.setCornerRadius(5);
        gd.setStroke(Coordinator.convertDpToPixel(1), colorPalette.getLighterColor());

        AndroidApiUtils.setBackground(btnLayout, gd);

        // Sizes follow the user scale setting, with the time two sp larger; a scale of 14 gives a
        // 16 sp time and a 14 sp name and table.
        timeTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrefUtils.getScale() + 2 );
        nameTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrefUtils.getScale() );
        tableNumTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PrefUtils.getScale() );

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MaterialDialog.Builder(mActivity)
                        .title(R.string.reservation_confirm_title)
                        .content(App.getStr(R.string.name) + " " + reservation.getName())
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .neutralText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                if(bill != null) {

                                    // The reservation is marked past and saved before the cache is
                                    // dropped and the screen changes, so storage is updated before
                                    // navigation starts.
                                    reservation.setPast(true);
                                    PexesoActivity.getRunningInstance().userName = reservation.getName();
                                    AppStorage.ReservationHandler.createOrUpdateReservation(reservation);
                                    AppCache.ReservationHandler.dropReservation();

                                    PexesoButtonProperties buttonProperties = AppStorage.ScreenConfigHandler.getButtonProperties(bill.getButtonPropertiesId());

                                    if(buttonProperties != null) {
                                        // Going back closes the current screen first, then the
                                        // bill detail opens, with the bill's button properties
                                        // when storage has them.
                                        mActivity.onBackPressed();
                                        mActivity.processAction(ActionFactory.Account.billDetail(bill), buttonProperties);
                                    } else {
                                        mActivity.onBackPressed();
                                        mActivity.processAction(ActionFactory.Account.billDetail(bill));
                                    }


                                }


                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                super.onNeutral(dialog);

                                // The neutral button also closes the reservation, but opens no
                                // bill; it saves the change and rebuilds the list shown by
                                // NextFunctionsFragment.
                                reservation.setPast(true);

                                AppStorage.ReservationHandler.createOrUpdateReservation(reservation);

                                NextFunctionsFragment.setList();
                            }
                        })
                        .show();


            }
        });

        return view;
    }
}
