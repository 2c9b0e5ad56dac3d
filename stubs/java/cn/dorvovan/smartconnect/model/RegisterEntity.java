// Stand-in for the GP Tom payment app's Smartconnect AIDL (cn.dorvovan.smartconnect, not served):
// registration of a new transaction (sent as JSON).
package cn.dorvovan.smartconnect.model;

public class RegisterEntity {
}
