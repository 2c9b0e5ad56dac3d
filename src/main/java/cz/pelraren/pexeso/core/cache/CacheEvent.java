/*
 * Enumerates cache and bill events, each carrying display text from a string resource or a
 * literal, returned by toString. Constants whose identifier ends in _UPDATED_ each mark one entity
 * type as refreshed. CacheCallbacks counts them against UPDATED_COUNT to decide when a full update
 * is DONE.
 */
package cz.pelraren.pexeso.core.cache;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;

import java.lang.reflect.Field;

public enum CacheEvent {

	UPDATE_STARTED(App.getStr(R.string.notification_update_started)),

	NOT_UPDATED(App.getStr(R.string.notification_not_updated_yet)),

	ABORTED(App.getStr(R.string.error_cache_update_aborted)),

	DONE(App.getStr(R.string.notification_data_mode_updated)),

	BILL_PAID("bill paid"),
	SCREEN_CHANGED("screen changed"),
	BILL_CREATED("bill created"),
	BILL_CHANGED("bill items updated"),

	USERS_UPDATED_(App.getStr(R.string.notification_users_updated)),
	SECTIONS_UPDATED_(App.getStr(R.string.notification_sections_updated)),
	GROUPS_UPDATED_(App.getStr(R.string.notification_groups_updated)),
	VATS_UPDATED_(App.getStr(R.string.notification_vats_updated)),
	PRICE_LIST_ITEMS_UPDATED_(App.getStr(R.string.notification_price_list_items_updated)),
	BILLS_UPDATED_(App.getStr(R.string.notification_bills_updated));

	public static final String ENTITY_UPDATED_SUFFIX = "_UPDATED_";
	public static final int UPDATED_COUNT = getUpdatedEventsCount();

	private final String mName;
	/**
	 * Shared by every user of the constant, since each enum constant is a single instance.
	 */
	private Object mData;

	CacheEvent(final String name) {
		mName = name;
	}

	/**
	 * Scans the public fields, which include the enum constants; six of them end with the suffix,
	 * so UPDATED_COUNT is 6.
	 */
	private static int getUpdatedEventsCount() {
		int counter = 0;
		for(final Field field : CacheEvent.class.getFields()) {
			if (field.getName().endsWith(ENTITY_UPDATED_SUFFIX)) {
				counter++;
			}
		}
		return counter;
	}

	public void setData(final Object data) {
		mData = data;
	}

	public Object getData() {
		return mData;
	}

	/**
	 * Once DONE has been recorded and before the next UPDATE_STARTED, any event reports true here.
	 */
	public boolean isEndState() {
		return CacheCallbacks.isUpdated() || (this == DONE) || (this == ABORTED) || (this == NOT_UPDATED);
	}

	@Override
	public String toString() {
		return mName;
	}

}
