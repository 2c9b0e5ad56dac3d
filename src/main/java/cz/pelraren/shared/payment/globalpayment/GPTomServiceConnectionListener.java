/*
 * Receives the bound smart-connect service and whether the binding is currently up.
 */
package cz.pelraren.shared.payment.globalpayment;

import cn.dorvovan.smartconnect.ISmartconnectService;

interface GPTomServiceConnectionListener {
    void updateSmartconnectService(ISmartconnectService smartconnectService);
    void bindState(boolean connection);
}
