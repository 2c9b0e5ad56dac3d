/*
 * Shows one shop item that arrives as a serialized argument. It loads the item's picture in the
 * background and fills in the name, the net and gross price, an optional rent and up to four
 * optional text blocks. Pressing the button opens the item's web address in a browser. The gross
 * amounts are computed from the net price string and a tax string and rounded to two decimals.
 * newInstance must be used so the arguments bundle holds the item before onCreateView runs;
 * otherwise the default Datum created with the field is displayed.
 */
package cz.pelraren.pexeso.ui.fragment.settings.ShopsTabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.Datum;
import cz.pelraren.pexeso.core.thread.DownloadImagesTask;
import cz.pelraren.pexeso.ui.activity.settings.ShopPrinterActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TabPrinterFragment1 extends Fragment {

    public static String TAG = "TabPrinterFragment1";

    public static String ARGUMENT = "shop";

    ImageView image;

    private String imageUrl = null;

    /**
     * Replaced by handleArguments when the arguments bundle contains the item under ARGUMENT.
     */
    private Datum shop = new Datum();

    private double price;
    private BigDecimal priceRounded;
    private double rent;
    private BigDecimal rentRounded;


    /**
     * Stores the item under the ARGUMENT key so that onCreateView can read it back through
     * handleArguments.
     */
    public static TabPrinterFragment1 newInstance(Datum shop) {
        TabPrinterFragment1 fragment = new TabPrinterFragment1();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT, shop);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_printer_fragment_1, container, false);
        Bundle arg = getArguments();
        if(arg != null) {
            handleArguments(arg);
        }

        imageUrl = "https://" +  shop.getPictureUrl();
        image = (ImageView)view.findViewById(R.id.image_print);
        image.setTag(imageUrl);
        // The task delivers the bitmap to this callback, which sets it on the view captured above.
        new DownloadImagesTask(bitmap -> image.setImageBitmap(bitmap)).execute(imageUrl);
        ((TextView)view.findViewById(R.id.name_printer)).setText(shop.getName());

        TextView priceVatless = (TextView)view.findViewById(R.id.price_vatless_printer);
        priceVatless.setText(shop.getPrice() + " " + App.getStr(R.string.vatless));
        TextView priceVat = (TextView)view.findViewById(R.id.price_vat_printer);

        //cena vč. DPH
        price = Double.parseDouble(shop.getPrice());
        // The tax string is appended after "1." to form the multiplier, so the tax must be digits
        // only; for example, price "100" with tax "21" gives 100 × 1.21, which is about 121.
        price = price * Double.parseDouble("1." + shop.getTax());
        // BigDecimal built from a double keeps its full binary expansion, and setScale with
        // HALF_UP cuts it to two decimals, so the label reads "121.00" in the example above.
        priceRounded = new BigDecimal(price);
        priceRounded = priceRounded.setScale(2, RoundingMode.HALF_UP);
        priceVat.setText(priceRounded.toString() + " " + App.getStr(R.string.vatincl));

        TextView rentVatless = (TextView)view.findViewById(R.id.rent_vatless_printer);
        TextView rentVat = (TextView)view.findViewById(R.id.rent_vat_printer);

        //cena VČ.DPH
        if(shop.getRentPrice().equals("0")) {
            // Only the exact string "0" counts as no rent; in that case the rent heading and both
            // rent values are hidden.
            TextView rentNotVisible = (TextView)view.findViewById(R.id.rent); rentNotVisible.setVisibility(View.GONE);
            rentVatless.setVisibility(View.GONE);
            rentVat.setVisibility(View.GONE);
        } else {
            rentVatless.setText(shop.getRentPrice() + " " + App.getStr(R.string.vatless));
            // The same gross formula and two-decimal rounding as for the price.
            rent = Double.parseDouble(shop.getRentPrice());
            rent = rent * Double.parseDouble("1." + shop.getTax());
            rentRounded = new BigDecimal(rent);
            rentRounded = rentRounded.setScale(2, RoundingMode.HALF_UP);
            rentVat.setText(rentRounded.toString() + " " + App.getStr(R.string.vatincl));
        }

        TextView nadpis1 = (TextView) view.findViewById(R.id.text_printer1);
        nadpis1.setText(shop.getNadpis1());
        // The text is set first and the view is hidden afterwards if the value is null or empty;
        // the next three blocks follow the same rule.
        if (shop.getNadpis1() == null || shop.getNadpis1().isEmpty()) {
            nadpis1.setVisibility(View.GONE);
        }
        TextView text1 = (TextView) view.findViewById(R.id.text_printer2);
        text1.setText(shop.getText1());
        if (shop.getText1() == null || shop.getText1().isEmpty()) {
            text1.setVisibility(View.GONE);
        }
        TextView nadpis2 = (TextView) view.findViewById(R.id.text_printer3);
        nadpis2.setText(shop.getNadpis2());
        if (shop.getNadpis2() == null || shop.getNadpis2().isEmpty()) {
            nadpis2.setVisibility(View.GONE);
        }
        TextView text2 = (TextView) view.findViewById(R.id.text_printer4);
        text2.setText(shop.getText2());
        if (shop.getText2() == null || shop.getText2().isEmpty()) {
            text2.setVisibility(View.GONE);
        }

        Button button = (Button) view.findViewById(R.id.shop_printer_1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean contains = shop.getUrl().contains("http://");
                try {
                    if (contains) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(shop.getUrl() + "?hwid=" + App.getHWID()));
                        ((ShopPrinterActivity) ShopPrinterActivity.getContext()).startActivity(i);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + shop.getUrl() + "?hwid=" + App.getHWID()));
                        ((ShopPrinterActivity) ShopPrinterActivity.getContext()).startActivity(i);
                    }
                }catch (Exception e) {}
            }
        });

        return view;
    }


    private void handleArguments(Bundle argument) {
        if (argument.containsKey(ARGUMENT)) {
            // Reads from getArguments() instead of the parameter; both refer to the same bundle
            // because onCreateView passes getArguments() in.
            shop = (Datum)getArguments().getSerializable(ARGUMENT);

        }
    }
}
