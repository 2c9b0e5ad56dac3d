/*
 * Checks the SQLite layer behind AppStorage under Robolectric: a fresh database at version 208
 * with its core tables, init leaving one open work shift while VAT rates load in the background,
 * shift rollover, and an upgrade from version 207. Each test starts from fresh preferences and a
 * reset AppStorage. waitFor polls up to 200 × 50 ms, about 10 seconds, for background work and
 * then asserts once more, so a timeout fails as an assertion.
 */
package cz.pelraren.pexeso.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.storage.StorageJobsTest;
import cz.pelraren.pexeso.core.database.config.DatabaseHelper;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.shared.repo.Preferences;

/** The database: created on first start with a work shift, upgraded from 207, shifts closed in turn. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context context;

    @Before
    public void freshDatabase() throws Exception {
        StorageJobsTest.freshPrefs();
        AppStorage.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void firstStartCreatesTheDatabaseWithOneOpenShiftAndTheVatRates() throws Exception {
        SQLiteDatabase db = AppStorage.get().getWritableDatabase();
        assertEquals(DatabaseHelper.DATABASE_VERSION, db.getVersion());
        assertEquals(208, db.getVersion());
        // lower(name) makes the check ignore table-name case; a count of 5 means all five tables
        // exist.
        try (Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND lower(name) IN (?,?,?,?,?)",
                new String[]{"storageitem", "zakaznik", "workshift", "receipt", "progressdiscount"})) {
            c.moveToFirst();
            assertEquals(5, c.getInt(0));
        }

        DeviceConfig.isTablet(); // the screens use it on the main thread before the first start's background work
        VatManagerWrapper vats = new VatManagerWrapper(new Preferences(PreferenceManager.getDefaultSharedPreferences(context)));
        AppStorage.init(vats);
        // Called twice on purpose: one shift afterwards shows a repeated init does not open
        // another.
        AppStorage.init(vats);
        List<WorkShift> shifts = AppStorage.WorkShiftHandler.getAll();
        assertEquals(1, shifts.size());
        // An open shift carries DEFAULT_END_TIME as its end.
        assertEquals(WorkShift.DEFAULT_END_TIME, shifts.get(0).getEnd());
        // VAT rates fill in asynchronously, so the test waits rather than asserting at once.
        waitFor(() -> !AppStorage.VATHandler.getAll().isEmpty());
    }

    @Test
    public void endingAShiftClosesItAndOpensTheNext() {
        AppStorage.WorkShiftHandler.startShift();
        WorkShift first = AppStorage.WorkShiftHandler.getLast();
        AppStorage.WorkShiftHandler.endShift();
        WorkShift next = AppStorage.WorkShiftHandler.getLast();
        assertTrue(next.getId() > first.getId());
        // The closed shift now ends after the default end-time marker; an unknown id such as 999
        // yields null.
        assertTrue(AppStorage.WorkShiftHandler.getWorkShift(first.getId()).getEnd().after(WorkShift.DEFAULT_END_TIME));
        assertNull(AppStorage.WorkShiftHandler.getWorkShift(999));
    }

    private static User user(String name) {
        for (User u : AppStorage.UserHandler.getAll()) if (name.equals(u.getName())) return u;
        return null;
    }

    @Test
    public void upgradeFrom207PadsPermissionsGivesOwnersTheNewOneAndAddsTheServiceWorker() throws Exception {
        // Opening the helper at version 207 builds the old schema, and the users get one
        // permission fewer than the current count.
        DatabaseHelper old = new DatabaseHelper(context, 207);
        boolean[] perms = new boolean[User.USER_PERMISSION_COUNT - 1];
        old.getUserDao().create(User.UserBuilder.newBuilder().withName("Majitel").withRole(User.UserRole.OWNER).withPermission(perms).build());
        old.getUserDao().create(User.UserBuilder.newBuilder().withName("Cisnik").withRole(User.UserRole.WAITER).withPermission(perms).build());
        old.close();

        // Opening through AppStorage runs the upgrade to 208.
        assertEquals(208, AppStorage.get().getWritableDatabase().getVersion());
        // The owner's new permission is set in the background, hence the wait; the waiter's stays
        // false.
        waitFor(() -> user("Majitel").getPermission()[11]);
        assertEquals(User.USER_PERMISSION_COUNT, user("Majitel").getPermission().length);
        assertEquals(false, user("Cisnik").getPermission()[11]);
        // The upgrade adds exactly one service account.
        assertEquals(1, AppStorage.UserHandler.getServiceAccounts().size());
    }
}
