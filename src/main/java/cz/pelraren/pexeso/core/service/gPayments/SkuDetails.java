package cz.pelraren.pexeso.core.service.gPayments;

/**
 * Store details of one purchasable item (its SKU); only the price shown on the item is used.
 * There is no store here, so PremiumActivity.getPayment finds none and the item's own price shows.
 */
public class SkuDetails {

    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
