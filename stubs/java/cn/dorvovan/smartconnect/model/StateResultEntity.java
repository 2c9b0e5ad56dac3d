// Stand-in for the GP Tom payment app's Smartconnect AIDL (cn.dorvovan.smartconnect, not served):
// state of a transaction (6 done, 7 cancelled, 3 and 8 failed, others still running).
package cn.dorvovan.smartconnect.model;

public class StateResultEntity {
    private int state;

    public StateResultEntity(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
