/*
 * Holds one shift's id, name and totals for display. The totals are Strings, so any formatting
 * happens before they are set, and the class does no arithmetic on them. The accessors only read
 * and assign, with no validation.
 */
package cz.pelraren.pexeso.core.Entity;

public class ShiftStatsEntity {
    /**
     * This is 0 until set. The String fields start null.
     */
    private int idShift;
    private String workShiftName;
    /**
     * The overall total is set on its own and is not derived from the card, cash and ticket
     * totals. Nothing here checks that they add up.
     */
    private String workShiftTotal;
    private String workShiftTotalCard;
    private String workShiftTotalCash;
    private String workShiftTotalTicket;

    public int getIdShift() {
        return idShift;
    }

    public void setIdShift(int idShift) {
        this.idShift = idShift;
    }

    public String getWorkShiftName() {
        return workShiftName;
    }

    public void setWorkShiftName(String workShiftName) {
        this.workShiftName = workShiftName;
    }

    public String getWorkShiftTotal() {
        return workShiftTotal;
    }

    public void setWorkShiftTotal(String workShiftTotal) {
        this.workShiftTotal = workShiftTotal;
    }

    public String getWorkShiftTotalCash() {
        return workShiftTotalCash;
    }

    public void setWorkShiftTotalCash(String workShiftTotalCash) {
        this.workShiftTotalCash = workShiftTotalCash;
    }

    public String getWorkShiftTotalCard() {
        return workShiftTotalCard;
    }

    public void setWorkShiftTotalCard(String workShiftTotalCard) {
        this.workShiftTotalCard = workShiftTotalCard;
    }

    public String getWorkShiftTotalTicket() {
        return workShiftTotalTicket;
    }

    public void setWorkShiftTotalTicket(String workShiftTotalTicket) {
        this.workShiftTotalTicket = workShiftTotalTicket;
    }
}
