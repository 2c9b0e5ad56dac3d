/*
 * Holds the process-wide cache update state and passes each new CacheEvent to the registered
 * listeners. setActualCacheEvent records the event, notifies listeners, then counts entity-update
 * events. When the count reaches CacheEvent.UPDATED_COUNT, it posts DONE recursively and resets
 * the counter. The state lock guards the event, flag and counter, and the listener lock guards the
 * list. The listener lock is taken inside the state lock while notifying.
 */
package cz.pelraren.pexeso.core.cache;

import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class CacheCallbacks {

	/**
	 * Must be reentrant: incrementUpdateCount and the recursive DONE call take it again on the
	 * same thread that already holds it.
	 */
	private static final ReentrantLock sStateRegisterLock = new ReentrantLock();
	private static final ReentrantLock sNotifyListenersLock = new ReentrantLock();

	private static final AtomicInteger sUpdateCount = new AtomicInteger();

	private static List<AppCacheEventListener> sEventListeners = new ArrayList<>();
	private static CacheEvent sActualEvent = CacheEvent.NOT_UPDATED;
	private static boolean sUpdated;

	public interface AppCacheEventListener {

		void onCacheEvent(final CacheEvent event);

	}

	public static void setActualCacheEvent(final CacheEvent event) {
		try {
			sStateRegisterLock.lock();

			if(event == CacheEvent.DONE) {
				sUpdated = true;
			}

			if(event == CacheEvent.UPDATE_STARTED) {
				sUpdated = false;
			}

			sActualEvent = event;

			notifyListeners(event);

			// Matches on name(), not toString(), because toString returns display text;
			// VATS_UPDATED_ counts, BILL_CHANGED does not. Runs after notifying, so listeners see
			// the entity event before DONE.
			if(event.name().endsWith(CacheEvent.ENTITY_UPDATED_SUFFIX)) {
				incrementUpdateCount();
			}
		}
		finally {
			sStateRegisterLock.unlock();
		}
	}

	public static boolean isUpdated() {
		return sUpdated;
	}

	private static void incrementUpdateCount() {
		try {
			sStateRegisterLock.lock();
			final int tempCacheCount = sUpdateCount.incrementAndGet();
			Logger.log("Actual cache count: " + tempCacheCount);
			// With six entity events, the sixth call gives 6 >= 6. It posts DONE, which sets
			// sUpdated, then clears the counter for the next cycle.
			if (tempCacheCount >= CacheEvent.UPDATED_COUNT) {
				setActualCacheEvent(CacheEvent.DONE);
				sUpdateCount.set(0);
			}
		}
		finally {
			sStateRegisterLock.unlock();
		}
	}

	public static CacheEvent getActualCacheState() {
		try {
			sStateRegisterLock.lock();
			return sActualEvent;
		}
		finally {
			sStateRegisterLock.unlock();
		}
	}

	public static void registerEventListener(final AppCacheEventListener eventListener) {
		try {
			sNotifyListenersLock.lock();
			sEventListeners.add(eventListener);
		}
		finally {
			sNotifyListenersLock.unlock();
		}
	}

	public static void unRegisterEventListener(final AppCacheEventListener eventListener) {
		try {
			sNotifyListenersLock.lock();
			sEventListeners.remove(eventListener);
		}
		finally {
			sNotifyListenersLock.unlock();
		}
	}

	private static void notifyListeners(final CacheEvent event) {
		try {
			sNotifyListenersLock.lock();
			for(final AppCacheEventListener listener : sEventListeners) {
				listener.onCacheEvent(event);
			}
		}
		finally {
			sNotifyListenersLock.unlock();
		}
	}

}
