/*
 * Picks a CustomDisplay implementation from the customer-display type stored in preferences.
 */
package cz.pelraren.pexeso.core.print.display;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

public class CustomerDispleyUtils {
    public CustomerDispleyUtils() {
    }

    public CustomDisplay resolveType(){
        String nameDisplay = PrefUtils.getTypeCustomDisplay();

        // Matching is exact and case-sensitive, so any other string, including an empty one, falls
        // through to the aclasDisplay default.
        switch(nameDisplay){
            case "IPOS":
                return new IPOS();
            case "WINTEC":
                return new Wintec();
            case "PX":
                return new PX();
            case SmartPosCustomerDisplay.SMART_POS_CUST_DISPLAY:
                return new SmartPosCustomerDisplay();
            case "USB":
                return new USBDisplay();
            default:
                return new aclasDisplay();


        }
    }
}
