/*
 * Enumerates message types: seven bill events and one named COMERCIAL.
 */
package cz.pelraren.pexeso.core.gcm;

public enum GcmMessageType {
	BILL_UPDATED,
	BILL_PAID,
	BILL_PAID_SPLIT,
	BILL_CREATED,
	BILL_LOCKED,
	BILL_UNLOCKED,
	BILL_DELETED,
	COMERCIAL

}
