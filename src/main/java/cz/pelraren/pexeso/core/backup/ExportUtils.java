/*
 * Backs up and restores the app's database and preferences as password-protected ZIP archives, to
 * app storage, external storage, a user-picked document or a cloud upload. Full backups go through
 * zipMultiFiles, which copies every entry of the databases directory and one preferences XML into
 * the cache dir and streams the copies into an encrypted archive. Quick and partial backups
 * instead serialize an ExportFile to JSON in the tmp directory, zip it with createZipFile, then
 * upload it or copy it out. Restores download cloud archives first, then either copy raw files
 * over the database and preferences or parse the JSON into an ImportFile, rewriting old date
 * strings if Gson rejects them. Paths, a Gson instance and the current input stream live in static
 * fields shared by all methods, and several restore paths save the licence key and fake HWID and
 * write them back around the preference import.
 */
package cz.pelraren.pexeso.core.backup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.DateRepairer;
import cz.pelraren.pexeso.core.backup.screen.PexesoScreenConfigDeserializer;
import cz.pelraren.pexeso.core.backup.screen.PexesoScreenConfigExclusionStrategy;
import cz.pelraren.pexeso.core.backup.screen.PexesoScreenConfigSerializer;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.backup.BackupApiCalls;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.BackupSettingsActivity;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;

/**
 * All members but createFile are static, and the path fields below call App.getContext() when the
 * class is first loaded, so the application context must already exist by then.
 */
@SuppressWarnings({"deprecation", "resource", "unused", "RedundantCollectionOperation"})
public class ExportUtils {

	// Multiplied by the user's backup interval in shouldExecuteMonthlyExport; an interval of 2
	// gives a wait of 2 * 86400001 = 172800002 ms.
	private static final long ONE_MONTH_TIME = 86400001L;

	// Request code sent with the ACTION_CREATE_DOCUMENT picker in zipMultiFiles, so a result
	// carrying this code comes from that picker.
	public static final int WRITE_REQUEST_CODE = 4234;
	public static final String ZIP_PASSWORD = "PeXeSo.489";
	// Relative path with no leading slash, built from the package name.
	public static final String CURRENT_DATABASE_PATH = "data/data/" + App.getContext().getPackageName() + "/databases/pexeso.db";

	// Built by stripping "/files" from the files dir, so /data/user/0/pkg/files becomes
	// /data/user/0/pkg/databases; String.replace removes every "/files" in the path, not only the
	// last one.
	public static String dbPath = (App.getContext().getFilesDir() + "/databases").replace("/files", "");
	// Same stripping as dbPath, giving the shared_prefs directory next to it.
	private static String prefPath = (App.getContext().getFilesDir() + "/shared_prefs").replace("/files", "");

	// These names start with a slash, so they are appended straight to dbPath, prefPath or
	// toPatch.
	public static String dbName = "/pexeso.db";
	private static String prefName = "/cz.pelraren.pexeso_preferences.xml";
	// Preferences name used in archives of BASIC-type apps and in migration archives and restores.
	private static String pref2Name = "/cz.ekobit.kalkulacka_preferences.xml";

	// Absolute files dir; importNewBackUP extracts archives here, and cloud backups are zipped
	// here before upload.
	private static String toPatch = App.getContext().getFilesDir().getAbsolutePath();

	// Gson with the screen-config adapters and exclusion strategy; writePlainBackup and
	// importDatabaseFile each build a plain new Gson, so these registrations do not apply to them.
	public static Gson sGson = new GsonBuilder()
			.registerTypeAdapter(PexesoScreenConfig.class, new PexesoScreenConfigDeserializer())
			.registerTypeAdapter(PexesoScreenConfig.class, new PexesoScreenConfigSerializer())
			.setExclusionStrategies(new PexesoScreenConfigExclusionStrategy())
			.create();

	public static String tempMigrationFile = "";
	// Shared with zipMultiFiles, whose finally block closes whatever stream is left here;
	// zipMultiFiles sets it to null before each build so that an older stream is not closed again.
	public static InputStream inputStream = null;
	// Replaced with a new list on each zipMultiFiles call; it then holds the cache-dir copies that
	// go into the archive.
	public static ArrayList<File> filesToAdd = new ArrayList<>();

	// Returns true only for MEDIA_MOUNTED; a read-only mount marks storage readable but not
	// writeable, so it still returns false.
	public static boolean isExternalStorageAvailable() {
		boolean mExternalStorageAvailable;
		boolean mExternalStorageWriteable;
		String state = Environment.getExternalStorageState();

		switch (state) {
			case Environment.MEDIA_MOUNTED:
				// We can read and write the media
				mExternalStorageAvailable = mExternalStorageWriteable = true;
				break;
			case Environment.MEDIA_MOUNTED_READ_ONLY:
				// We can only read the media
				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;
				break;
			default:
				// Something else is wrong. It may be one of many other states, but all we need
				// to know is we can neither read nor write
				mExternalStorageAvailable = mExternalStorageWriteable = false;
				break;
		}

		return mExternalStorageAvailable && mExternalStorageWriteable;
	}

	// Cuts the name down to the part between "pexeso.db_" and ".zip" and parses it, so
	// "pexeso.db_1234.zip" gives 1234. A name that does not match stays whole, and Long.valueOf
	// then throws NumberFormatException.
	public static long extractTimestamp(String fileName) {
		return Long.valueOf(fileName.replaceAll("pexeso.db_(.*).zip", "$1"));
	}

	// No extension is added here; createZipFile appends ".zip", which yields names that
	// extractTimestamp can parse.
	private static String createExportName() {
		return getTmpDirectory() + "/pexeso.db_" + System.currentTimeMillis();

	}

	// Throws IllegalStateException for any destination other than INTERNAL and EXTERNAL, CLOUD
	// included, so logToFile and getAvailableBackups also throw in that case. mkdir creates only
	// the last folder, so its parent must already exist.
	public static File getExportDirectory(boolean isFile) {
		File dir;
		switch (PrefUtils.getExportDestination()) {
			case INTERNAL: {
				dir = new File(App.getContext().getFilesDir() + "/exports");
				Logger.log("Pozice PEXESA", dir.getAbsolutePath());
				break;
			}
			case EXTERNAL: {
				if (PrefUtils.getExternalStorage() != null) {
					dir = new File(PrefUtils.getExternalStorage());
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + "/Downloads/exports");
				}
				break;
			}
			default: {
				throw new IllegalStateException("Not supported solution yet");
			}
		}

		if (!dir.exists()) {
			dir.mkdir();
		}
		return dir;
	}

	// Returns a path string rather than a File. On API 26+ with the EXTERNAL destination it
	// returns the stored external path, or the Downloads/exports default, without creating it.
	// Otherwise isFile true always uses external storage whatever the destination, and false
	// follows the same switch as getExportDirectory, creating the final folder.
	public static String getExportDirectoryS(boolean isFile) {
		try {
			// Runs on every call whatever path is returned; mkdir fails quietly when the Downloads
			// parent is missing.
			new File(Environment.getExternalStorageDirectory() + "/Downloads/exports/").mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String dir;
		if (PrefUtils.getExportDestination().equals(BackupPreferenceFragment.ExportDestination.EXTERNAL) && Build.VERSION.SDK_INT >= 26) {
			return PrefUtils.getExternalStoragePath() != null ? PrefUtils.getExternalStoragePath() : Environment.getExternalStorageDirectory() + "/Downloads/exports";
		}
		if (isFile) {
			if (PrefUtils.getExternalStorage() != null) {
				dir = PrefUtils.getExternalStorage();
			} else {
				dir = Environment.getExternalStorageDirectory() + "/Downloads/exports";
			}
		} else {
			switch (PrefUtils.getExportDestination()) {
				case INTERNAL: {
					dir = App.getContext().getFilesDir() + "/exports";
					Logger.log("Pozice PEXESA", dir);
					break;
				}
				case EXTERNAL: {
					if (PrefUtils.getExternalStorage() != null) {
						dir = PrefUtils.getExternalStorage();
					} else {
						dir = Environment.getExternalStorageDirectory() + "/Downloads/exports";
					}
					break;
				}
				default: {
					throw new IllegalStateException("Not supported solution yet");
				}
			}
		}

		File file = new File(dir);
		if (!file.exists()) {
			file.mkdir();
		}
		return dir;

	}

	// Builds an ExportFile from tags, entities and preferences, writes it as JSON, zips it in the
	// tmp directory and uploads the archive path. Every Exception and OutOfMemoryError is caught,
	// so nothing escapes despite the throws clause, and failures are reported through
	// uploadBackupAsyncNull(null).
	public static void exportDBQuick() throws Exception {
		try {
			ExportFile exp = new ExportFile();
			exp.prepareTags();
			exp.prepareEntities();
			exp.preparePreferences(false);
			String dbJsonPath = writePlainBackup(exp);
			String zipPath = createZipFile(dbJsonPath);
			BackupApiCalls.uploadBackupAsync(zipPath);

		} catch (Exception | OutOfMemoryError s) {
			BackupApiCalls.uploadBackupAsyncNull(null);
		}
	}

	// Exports 40 parts (a = 0..39). Each part holds all tags and preferences but only the entities
	// for index a, and it is copied to its own folder in the export directory before the tmp
	// directory is cleared. A part that throws an Exception is skipped silently. An
	// OutOfMemoryError calls uploadBackupAsync("3"), and the loop still goes on.
	public static void exportDBQuickPartly() {
		for (int a = 0; a <= 39; a++) {
			try {
				ExportFile exp = new ExportFile();
				exp.prepareTags();
				exp.prepareEntities(a);
				exp.preparePreferences(false);
				String dbJsonPath = writePlainBackup(exp);
				String zipPath = createZipFile(dbJsonPath);
				moveFileExter(zipPath, false);
				cleanTmpDirectory();

			} catch (Exception ignored) {
			} catch (OutOfMemoryError s) {
				BackupApiCalls.uploadBackupAsync("3");
			}
		}
	}

	// Exports 41 parts (a = 0..40) with entities only. Every zip stays in the tmp directory until
	// moveFiles copies them all out at the end. Failing parts are skipped, so the export can hold
	// fewer than 41 archives.
	public static void exportDBQuickPartlyFull() {
		for (int a = 0; a <= 40; a++) {
			try {
				ExportFile exp = new ExportFile();
				exp.prepareEntities(a);
				writeToFile(exp, a);
			} catch (Exception | OutOfMemoryError s) {
			}
		}
		moveFiles();
	}

	// Writes one part of the full partial export and zips it in the tmp directory
	public static void writeToFile(ExportFile exp, int part) throws Exception {
		Logger.log("backup", "part " + part);
		// The plain JSON file stays in the tmp directory; moveFiles later deletes it without
		// copying it, because its name lacks ".zip".
		createZipFile(writePlainBackup(exp));
	}

	// Moves the zipped parts to the export directory, then clears the tmp directory
	public static void moveFiles() {
		// Only the zipped parts match the filter; listFiles returns null when the directory cannot
		// be read, which is why the result is checked.
		File[] parts = getTmpDirectory().listFiles((dir, name) -> name.startsWith("pexeso.db_") && name.endsWith(".zip"));
		if (parts != null) {
			for (File part : parts) {
				try {
					moveFileExter(part.getPath(), false);
				} catch (IOException e) {
					Logger.logE(e);
				}
			}
		}
		// On API 26+ the tmp directory is the app data directory itself, so this deletes every
		// plain file directly inside it; subdirectories that still hold files survive, because
		// File.delete removes only empty ones.
		cleanTmpDirectory();
	}

	// Chooses the regular or the migration backup; activity and s are used only on the regular
	// path.
	public static void exportDB(BackupSettingsActivity activity, BackupPreferenceFragment.ExportDestination dest, Boolean isMig, String s) throws SQLException, IOException, ZipException, OutOfMemoryError, Exception, Error {
		Logger.log("backup", "export DB, migration = " + isMig);
		if (!isMig) {
			ExportUtils.makeNewBackUp(activity, dest, s);
		} else {
			ExportUtils.makeNewBackUpMigration(dest);
		}
	}

	// Deletes only direct children; a child directory that still holds files is not removed.
	public static void cleanTmpDirectory(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			if (files.length > 0) {
				for (File toDelete : files) {
					toDelete.delete();
				}
			}
		}
	}

	// On API 26+ getTmpDirectory() is the app data directory, so this clears every file directly
	// under it, not a dedicated temp folder.
	public static void cleanTmpDirectory() {
		File file = getTmpDirectory();
		if (file != null) {
			File[] files = file.listFiles();
			if (files != null) {
				if (files.length > 0) {
					for (File toDelete : files) {
						toDelete.delete();
					}
				}
			}
		}
	}

	// Serializes with a default Gson, encodes the result as UTF-8 and writes it to a new
	// timestamped file in the tmp directory, returning that path. The whole JSON sits in memory
	// twice, as a String and as bytes, which is where large exports can hit OutOfMemoryError.
	public static String writePlainBackup(ExportFile exp) throws Exception, OutOfMemoryError, Error {
		byte[] jsonDb = new Gson().toJson(exp).getBytes("UTF-8");
		String exportFilePath = createExportName();
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(exportFilePath));
		out.write(jsonDb);
		out.flush();
		out.close();
		return exportFilePath;
	}

	// Extracts every archive entry into the files dir, then copies pexeso.db over the live
	// database and copies the preferences file to prefName, or to pref2Name when migrating. Those
	// entries must sit at the archive root under exactly these names, or the copy throws
	// FileNotFoundException. Cloud backups are downloaded first and the local path is used.
	public static void importNewBackUP(String dbPath, boolean isMigration) throws Exception {
		String path = dbPath;
		if (PrefUtils.getExportDestination() == BackupPreferenceFragment.ExportDestination.CLOUD) {
			path = BackupApiCalls.loadBackupSync(dbPath);
		}
		ZipFile zipFile = new ZipFile(path);
		zipFile.setPassword("PeXeSo.489".toCharArray());
		zipFile.extractAll(toPatch);
		if (!isMigration) {
			moveFile(toPatch + dbName, ExportUtils.dbPath + dbName);
			moveFile(toPatch + prefName, prefPath + prefName);
		} else {
			moveFile(toPatch + dbName, ExportUtils.dbPath + dbName);
			moveFile(toPatch + prefName, prefPath + pref2Name);
		}
	}

	// Restores a raw-file archive through a folder named zipe on external storage. The licence key
	// and fake HWID are read first and written back at the end, but only when not migrating. Each
	// extracted file goes into the databases directory unless its path contains the preferences
	// name. That file goes to shared_prefs instead, or to migrate.xml when migrating, and is then
	// loaded into the live SharedPreferences.
	public static void importNewBackUP2(String dbPath, boolean isMigration) throws Exception {
		Logger.log("backup", "import new backup 2");
		String path = dbPath;
		if (PrefUtils.getExportDestination() == BackupPreferenceFragment.ExportDestination.CLOUD) {
			path = BackupApiCalls.loadBackupSync(dbPath);
		}
		String licence = PrefUtils.getLicenceKey();
		String hwid = PrefUtils.getFakeHwid();

		// Extraction target; mkdirs and mkdir are both tried and any failure is only printed, so a
		// missing folder shows up later as a failure in extractAll.
		File zipe = new File(Environment.getExternalStorageDirectory() + "/zipe");
		ZipFile zipFile = new ZipFile(path);
		zipFile.setPassword("PeXeSo.4892".toCharArray());
		try {
			zipe.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			zipe.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
		}
		zipFile.extractAll(zipe.getAbsolutePath());
		File zipeToMove = new File(Environment.getExternalStorageDirectory() + "/zipe");
		// Each target path is the entry's path with the zipe prefix swapped for dbPath or
		// prefPath, so an entry pexeso.db lands at dbPath/pexeso.db.
		for (File c : Arrays.asList(zipeToMove.listFiles())) {
			String backupPath = new String(c.getAbsolutePath());
			c.getCanonicalPath();
			c.getName();
			c.getAbsoluteFile().toString();
			c.getCanonicalFile().toString();
			if (!isMigration) {
				if (!c.getAbsoluteFile().toString().contains(prefName)) {
					moveFile(backupPath, backupPath.replace(Environment.getExternalStorageDirectory() + "/zipe", ExportUtils.dbPath));
				} else {
					moveFile(backupPath, backupPath.replace(Environment.getExternalStorageDirectory() + "/zipe", prefPath));
					try {
						Logger.log("backup", "without migration");
						ImportExportSharedPreferences.importFromFile(PrefUtils.getPrefs(), new File(prefPath + "/" + prefName));
					} catch (Exception e) {
						e.printStackTrace();
						e.printStackTrace();
					}
				}
			} else {
				if (!c.getAbsoluteFile().toString().contains(pref2Name)) {
					moveFile(backupPath, backupPath.replace(Environment.getExternalStorageDirectory() + "/zipe", ExportUtils.dbPath));
				} else {
					if (new File(backupPath.replace(Environment.getExternalStorageDirectory() + "/zipe", prefPath).replace(pref2Name, "/migrate.xml")).exists()) {
						new File(backupPath.replace(Environment.getExternalStorageDirectory() + "/zipe", prefPath).replace(pref2Name, "/migrate.xml")).delete();
					}
					// In migration the pref2Name file is copied into prefPath as migrate.xml and
					// imported from there.
					moveFile(backupPath, backupPath.replace(Environment.getExternalStorageDirectory() + "/zipe", prefPath).replace(pref2Name, "/migrate.xml"));
					try {
						Logger.log("backup", "with migration");
						ImportExportSharedPreferences.importFromFile(PrefUtils.getPrefs(), new File(backupPath.replace(Environment.getExternalStorageDirectory() + "/zipe", prefPath).replace(pref2Name, "/migrate.xml")));
					} catch (Exception e) {
						e.printStackTrace();
						e.printStackTrace();
					}
				}
			}
		}
		try {
			// Removes the zipe folder only if it is empty; the files were copied out, not moved,
			// so the extracted copies are still inside it.
			zipeToMove.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Written back only outside migration; a migration keeps the values that came in with the
		// imported preferences.
		if (!isMigration) {
			PrefUtils.setLicenceKey(licence);
			PrefUtils.setFakeHWID(hwid);
		}
	}

	// Appends one line, "<Date.toString()>: message", to mcc_log.txt in the export directory and
	// creates the file when needed. IOExceptions are logged and dropped, but getExportDirectory
	// still throws for a CLOUD destination.
	public static void logToFile(String logMessage) {
		File publicDir = getExportDirectory(false);
		File logFile = new File(publicDir.getPath() + "/mcc_log.txt");
		try {
			if (logFile.exists() || logFile.createNewFile()) {
				// true sets the append flag
				FileWriter fileWriter = new FileWriter(logFile, true);
				fileWriter.append(new Date().toString());
				fileWriter.append(": ");
				fileWriter.append(logMessage);
				fileWriter.append("\n");
				fileWriter.close();
			}
		} catch (IOException e) {
			Logger.log(e);
		}
	}

	// Non-cloud: writes px_migration.zip into the public Downloads/exports folder, dismisses
	// LoginFragment.matt if present, then upgrades the database through AppStorage.makeUpgradeDb.
	// Cloud: builds the archive in the files dir and uploads it, with no database upgrade on that
	// path. With a null activity, zipMultiFiles always writes the archive itself and never opens
	// the picker.
	public static void makeNewBackUpMigration(BackupPreferenceFragment.ExportDestination exportDestination) throws Exception {
		if (exportDestination != BackupPreferenceFragment.ExportDestination.CLOUD) {
			String targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "exports";
			new File(targetPath).mkdirs();
			zipMultiFiles(null, targetPath, true, "");
			if (LoginFragment.matt != null) {
				try {
					LoginFragment.matt.dismiss();
				} catch (Exception ignored) {
				}
			}
			AppStorage.makeUpgradeDb();
		} else {
			File result = zipMultiFiles(null, toPatch, true, "");
			BackupApiCalls.uploadBackupAsync(result);
		}
	}

	// With a non-null activity, zipMultiFiles may open the document picker and return null instead
	// of a file. Cloud backups pass null, so they are always written to the files dir and
	// uploaded. A selectedPath longer than three characters replaces the target folder.
	public static void makeNewBackUp(BackupSettingsActivity activity, BackupPreferenceFragment.ExportDestination exportDestination, String selectedPath) throws Exception {
		Logger.log("backup", "make new backup, destination = " + exportDestination + ", force path = " + selectedPath);
		if (exportDestination != BackupPreferenceFragment.ExportDestination.CLOUD) {
			File file = zipMultiFiles(activity, getExportDirectoryS(exportDestination == BackupPreferenceFragment.ExportDestination.EXTERNAL), false, selectedPath);
			Logger.log("backup", "file = " + file);
			if (LoginFragment.matt != null) {
				try {
					LoginFragment.matt.dismiss();
				} catch (Exception ignored) {
				}
			}
		} else {
			File result = zipMultiFiles(null, toPatch, false, selectedPath);
			BackupApiCalls.uploadBackupAsync(result);
		}
	}

	// Opens a create-document picker for the given MIME type and file name, with request code
	// 5656.
	private void createFile(BackupSettingsActivity activity, String mimeType, String fileName) {
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_TITLE, fileName);
		activity.startActivityForResult(intent, 5656);
	}

	// Returns the written archive, or null when the picker was opened instead. The target is
	// px_migration.zip for migration, otherwise pexeso.db_<millis>.zip, both under directory.
	// Every entry of the databases directory plus one preferences file are first copied to the
	// cache dir, and the archive is built from those copies, each encrypted with ZIP standard
	// encryption and deflated at ULTRA level.
	private static File zipMultiFiles(BackupSettingsActivity activity, String directory, boolean migration, String selectedPath) throws Exception {
		inputStream = null;
		Date d = new Date();
		d.getTime();
		if (PrefUtils.getExportDestination().equals(BackupPreferenceFragment.ExportDestination.EXTERNAL)) {
			switch (Build.VERSION.SDK_INT) {
				case 30:
				case 31:
					break;
			}
		}
		if (migration){
			directory = directory + "/px_migration.zip";
		} else {
			directory = directory + "/pexeso.db_" + System.currentTimeMillis() + ".zip";
		}
		// selectedPath must not be null; three characters or fewer keeps the default name built
		// above.
		if (selectedPath.length() > 3 ) {
			directory = selectedPath + "/px_backup.zip";
		}
		ZipFile zipFile = new ZipFile(directory, "PeXeSo.4892".toCharArray());
		ZipOutputStream outputStream = null;
		File file = null;

		try {
			filesToAdd = new ArrayList<>();

			// Takes every entry in the databases directory, not only pexeso.db; if the directory
			// is missing, listFiles returns null and Arrays.asList throws NullPointerException.
			filesToAdd.addAll(Arrays.asList(new File(dbPath).listFiles()));
			// Non-BASIC apps archive prefName; BASIC apps archive pref2Name.
			if (!PrefUtils.getAppType().equals(AppType.BASIC)) {
				filesToAdd.add(new File(prefPath + prefName));
			} else {
				filesToAdd.add(new File(prefPath + pref2Name));
			}
			for (int a = 0; a < filesToAdd.size(); a++) {
				// Each copy goes to the cache dir under the same name, and its list slot is
				// switched to point at the copy.
				File dep = new File(App.getContext().getCacheDir(), filesToAdd.get(a).getName());
				FileUtils.copyFile(filesToAdd.get(a), dep);
				filesToAdd.set(a, dep);
			}
			// Overwrites pref2Name in shared_prefs with the main preferences file and archives
			// that file from prefPath, not from the cache.
			if (migration) {
				FileUtils.copyFile(new File(prefPath + prefName), new File(prefPath + pref2Name));
				filesToAdd.add(new File(prefPath + pref2Name));
			}
			// Picker branch: on API 26+ with the EXTERNAL destination and an activity, nothing is
			// written here; the picker is shown with the zip name as its default title, and file
			// stays null.
			if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PrefUtils.getExportDestination().equals(BackupPreferenceFragment.ExportDestination.EXTERNAL)) {
				Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("application/x-zip-compressed");
				intent.putExtra(Intent.EXTRA_TITLE, new File(directory).getName());
				activity.startActivityForResult(intent, WRITE_REQUEST_CODE);
			} else {

				file = new File(directory);
				outputStream = new ZipOutputStream(new FileOutputStream(file),"PeXeSo.4892".toCharArray());

				ZipParameters parameters1 = new ZipParameters();
				parameters1.setIncludeRootFolder(false);

				parameters1.setCompressionMethod(CompressionMethod.DEFLATE);

				parameters1.setCompressionLevel(CompressionLevel.ULTRA);

				parameters1.setEncryptFiles(true);

				// Set the encryption method to Standard Zip Encryption
				parameters1.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);


				if (!file.exists()) {
					file.mkdir();
				}
				for (int a = 0; a < filesToAdd.size(); a++) {
					File file1 = filesToAdd.get(a);
					// Entry names are bare file names, so the archive is flat, and two sources
					// with the same name would give two entries with that name.
					parameters1.setFileNameInZip(file1.getName());
					outputStream.putNextEntry(parameters1);

					if (!file1.isDirectory()) {
						// Reads each file through the content resolver using a file URI and writes
						// it to the zip stream in chunks of up to 4096 bytes; directories get an
						// empty entry instead.
						inputStream = App.getContext().getContentResolver().openInputStream(Uri.fromFile(file1));
						byte[] readBuff = new byte[4096];
						int readLen = -1;

						while ((readLen = inputStream.read(readBuff)) != -1) {
							outputStream.write(readBuff, 0, readLen);
						}

						outputStream.closeEntry();
						// Closed per entry; the finally block has to close a stream only when an
						// exception skipped this line.
						inputStream.close();
					}else{
						outputStream.closeEntry();
					}
				}
			}
		} catch (Exception e) {
			// Logged and rethrown, so the caller gets the original exception after the finally
			// block has closed the streams.
			Logger.logE(e);
			throw e;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// null when the document picker was launched instead of writing the archive
		if (file != null && !file.exists()) {
			file.mkdir();
		}
		return file;
	}

	// The archive path is the tmp dir plus the source's name plus ".zip", so tmp/pexeso.db_1234
	// becomes tmp/pexeso.db_1234.zip. The source file is added through zipFile.addFile, and the
	// new archive's path is returned.
	public static String createZipFile(String path) throws ZipException, IOException {
		String directory = getTmpDirectory().getPath() + "/" + new File(path).getName() + ".zip";
		ZipFile zipFile = new ZipFile(directory,"PeXeSo.489".toCharArray());
		ZipOutputStream outputStream = null;

		try {
			File file = new File(directory);
			outputStream = new ZipOutputStream(new FileOutputStream(file));

			ZipParameters parameters1 = new ZipParameters();
			parameters1.setIncludeRootFolder(false);

			parameters1.setCompressionMethod(CompressionMethod.DEFLATE);

			parameters1.setCompressionLevel(CompressionLevel.ULTRA);

			parameters1.setEncryptFiles(true);

			// Set the encryption method to Standard Zip Encryption
			parameters1.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);

			zipFile.addFile(new File(path));
			return directory;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}

	}

	// Copies the file under its own name into the stored external path, or into external storage
	// /exports when none is stored, creating only the last folder if it is missing; the source
	// file is kept.
	public static void moveMigrationFileExter(String from) throws IOException {
		FileInputStream fis = new FileInputStream(from);

		ExportUtils.getExportDirectory(false);
		File export = new File(ExportUtils.getExportDirectory(false) + "/" + from.split("/")[from.split("/").length - 1].replace(".zip", ""));
		File export2;
		if (PrefUtils.getExternalStorage() != null) {
			export2 = new File(PrefUtils.getExternalStorage());
		} else {
			export2 = new File(Environment.getExternalStorageDirectory() + "/exports");
		}

		if (!export2.exists()) {
			export2.mkdir();
		}


		FileOutputStream fos = new FileOutputStream(export2.getPath() + "/" + new File(from).getName());

		copyFile(fis, fos);
	}

	// Copies the file into a folder named after it, without ".zip", inside the export directory,
	// so /x/pexeso.db_1234.zip ends up at <exports>/pexeso.db_1234/pexeso.db_1234.zip. The source
	// is not deleted despite the method name.
	public static void moveFileExter(String from, boolean directory) throws IOException {
		FileInputStream fis = new FileInputStream(from);

		File export = ExportUtils.getExportDirectory(directory);
		export = new File(ExportUtils.getExportDirectory(directory) + "/" + from.split("/")[from.split("/").length - 1].replace(".zip", ""));

		if (!export.exists()) {
			export.mkdir();
		}

		FileOutputStream fos = new FileOutputStream(export.getPath() + "/" + new File(from).getName());

		copyFile(fis, fos);
	}

	// Same target as moveFileExter but the per-file folder is not created, so it must already
	// exist or FileOutputStream throws FileNotFoundException.
	public static void moveMigrationFile(String from) throws IOException {
		FileInputStream fis = new FileInputStream(from);

		File export = ExportUtils.getExportDirectory(false);
		export = new File(ExportUtils.getExportDirectory(false) + "/" + from.split("/")[from.split("/").length - 1].replace(".zip", ""));

		FileOutputStream fos = new FileOutputStream(export.getPath() + "/" + new File(from).getName());

		copyFile(fis, fos);
	}

	// Copies the file under its own name into the root of the export directory.
	public static void moveFile(String from) throws IOException {
		FileInputStream fis = new FileInputStream(from);

		File export = ExportUtils.getExportDirectory(false);
		FileOutputStream fos = new FileOutputStream(export.getPath() + "/" + new File(from).getName());

		copyFile(fis, fos);
	}

	// API 26+ uses the app data directory as it is; older versions use files/tmp, created on
	// demand.
	private static File getTmpDirectory() {
		if (Build.VERSION.SDK_INT >= 26) {
			return new File(App.getContext().getApplicationInfo().dataDir);
		}
		File tmpDir = new File(App.getContext().getFilesDir() + "/tmp");

		if (!tmpDir.exists()) {
			tmpDir.mkdir();
		}
		return tmpDir;
	}

	// Copies without deleting the source; FileOutputStream creates or truncates the target file.
	private static void moveFile(String oldPath, String newPath) throws IOException {
		File file = new File(oldPath);

		FileInputStream fis = new FileInputStream(file);

		FileOutputStream fos = new FileOutputStream(newPath);

		copyFiles(fis, fos);
	}

	// The nested finally blocks close the target channel even when closing the source channel
	// throws. A single transferTo call copies from position 0 for the source's full size.
	private static void copyFiles(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
		FileChannel fromChannel = null;
		FileChannel toChannel = null;

		try {
			fromChannel = fromFile.getChannel();
			toChannel = toFile.getChannel();
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		} finally {
			try {
				if (fromChannel != null) {
					fromChannel.close();
				}
			} finally {
				if (toChannel != null) {
					toChannel.close();
				}
			}
		}
	}

	// Has three routes. In service mode the archive is restored raw by importNewBackUP and the
	// install screen is opened. Otherwise cloud archives are downloaded, and a non-migration
	// archive that isNewBackUp classes as new is restored raw by importNewBackUP2, between two
	// database upgrades. Any other archive has its first entry extracted and parsed as JSON into
	// the returned ImportFile, and if extraction throws, the raw route is tried instead. Every raw
	// route returns null.
	public static ImportFile importDatabaseFile(String dbPath, boolean isMigration) throws IOException, Exception, NullPointerException, SQLException, ZipException, ParseException {
		Logger.log("backup", "import database file, dbPath = " + dbPath + ", migration = " + isMigration);
		if (PrefUtils.isSerivice()) {
			String licence = PrefUtils.getLicenceKey();
			String hwid = PrefUtils.getFakeHwid();
			importNewBackUP(dbPath, isMigration);
			BackupSettingsActivity.getContext().startActivity(new Intent(BackupSettingsActivity.getContext(), InstallActivity.class));
			ToastManager.cancelAllToast();
			return null;
		}
		String path = dbPath;

		if (PrefUtils.getExportDestination() == BackupPreferenceFragment.ExportDestination.CLOUD) {
			path = BackupApiCalls.loadBackupSync(dbPath);
		}
		if (isNewBackUp(path) && !isMigration) {
			String licence = PrefUtils.getLicenceKey();
			String hwid = PrefUtils.getFakeHwid();
			AppStorage.makeUpgradeDb();

			// Gets the original dbPath; importNewBackUP2 resolves the cloud download again by
			// itself.
			importNewBackUP2(dbPath, isMigration);

			AppStorage.makeUpgradeDb();
			BackupSettingsActivity.getContext().startActivity(new Intent(BackupSettingsActivity.getContext(), InstallActivity.class));
			ToastManager.cancelAllToast();
			PrefUtils.setLicenceKey(licence);
			PrefUtils.setFakeHWID(hwid);
			return null;
		}

		InputStream dbFileStream = null;

		try {
			// extractZipFile opens only the first entry, so the JSON must be the archive's first
			// entry.
			dbFileStream = extractZipFile(path, isMigration);
		} catch (Exception e) {
			e.printStackTrace();

			String licence = PrefUtils.getLicenceKey();
			String hwid = PrefUtils.getFakeHwid();

			importNewBackUP2(dbPath, isMigration);
			if (isMigration) {
				AppStorage.makeUpgradeDb();
			}
			ToastManager.cancelAllToast();
			if (!isMigration) {
				PrefUtils.setLicenceKey(licence);
				PrefUtils.setFakeHWID(hwid);
			}

			return null;
		}
		if (dbFileStream != null) {
			Reader reader = new InputStreamReader(dbFileStream);
			// available() only sizes the initial buffer; the loop below reads to the end of the
			// stream anyway.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(dbFileStream.available());
			byte[] dbByteBuff = new byte[4096];

			int readLen;

			while ((readLen = dbFileStream.read(dbByteBuff)) != -1) {
				buffer.write(dbByteBuff, 0, readLen);
			}
			dbFileStream.close();

			String json = new String(buffer.toByteArray(), "UTF-8");
			buffer.close();

			Gson gson = new Gson();
			ImportFile imp = null;
			try {
				imp = gson.fromJson(json, ImportFile.class);
			} catch (JsonSyntaxException jex) {
				// The toasts run through runOnUiThread on BackupSettingsActivity.getContext(),
				// which must be a BackupSettingsActivity, or the cast throws ClassCastException.
				jex.printStackTrace();
				((BackupSettingsActivity) BackupSettingsActivity.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BackupSettingsActivity.getContext(), R.string.pairing_db, Toast.LENGTH_SHORT).show();
					}
				});
				String editedJson = repairDB(json);
				((BackupSettingsActivity) BackupSettingsActivity.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(BackupSettingsActivity.getContext(), R.string.db_repaired, Toast.LENGTH_SHORT).show();
					}
				});
				// A second syntax error here is not caught and passes to the caller.
				imp = gson.fromJson(editedJson, ImportFile.class);
			}
			return imp;
		}
		throw new IllegalStateException("Nothing to import");
	}

	// Rewrites dates from the "MMM dd, yyyy H:m:s" form into the "MMM dd, yyyy hh:mm:ss aa" form
	// and returns the edited JSON. It records the index of every three-letter month abbreviation
	// anywhere in the text, even inside other words, and tries to parse a date starting at each
	// one. Hits that do not parse are printed and skipped.
	private static String repairDB(String json) throws IOException, ClassCastException, NullPointerException, SQLException, ZipException, ParseException {
		List<Integer> datesIndexes = new ArrayList<>();
		List<DateRepairer> repairedList = new ArrayList<>();

		int index = -1;
		while ((index = json.indexOf("Jan", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("Feb", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("Mar", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("Apr", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("May", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("Jun", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("Jul", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("Aug", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("Sep", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("Oct", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("Nov", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log("Repir" + index);
		}
		index = -1;
		while ((index = json.indexOf("Dec", index + 1)) != -1) {
			datesIndexes.add(index);
			Logger.log(index);
		}

		SimpleDateFormat sdfOld = new SimpleDateFormat("MMM dd, yyyy H:m:s", Locale.ROOT);
		SimpleDateFormat sdfNew = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.ROOT);
		for (int i : datesIndexes) {
			// Points at the character just before the next double quote. A value ending in 'M', as
			// AM or PM do, is treated as already in the new format and left alone; otherwise the
			// substring runs from the month up to, but not including, that character.
			int nextQuation = json.indexOf("\"", i) - 1;
			if (json.charAt(nextQuation) == 'M') {
				continue;
			}
			String sub = json.substring(i, nextQuation);
			Logger.log("Repir" + sub);
			try {
				Date possibleOldDate = sdfOld.parse(sub);
				String newDate = sdfNew.format(new Date(possibleOldDate.getTime()));
				Logger.log("Repir" + newDate);
				DateRepairer repaired = new DateRepairer();
				repaired.setDateNew(newDate);
				repaired.setDateOld(sub);
				repairedList.add(repaired);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Each json.replace swaps every occurrence of that old string, not only the one found at
		// its index.
		Collections.reverse(repairedList);
		int a = 0;
		for (DateRepairer inst : repairedList) {
			json = json.replace(inst.getDateOld(), inst.getDateNew());
			Logger.log("Repir" + a);
			a++;
		}
		return json;
	}

	// Extracts only the first entry into the tmp directory and returns an open stream on it, which
	// the caller must close. The password is set only for encrypted archives, and an archive with
	// no entries throws IndexOutOfBoundsException.
	private static InputStream extractMigrationZipFile(String zipFilePath) throws ZipException, FileNotFoundException {
		ZipFile zipFile = new ZipFile(zipFilePath);

		if (zipFile.isEncrypted()) {
			zipFile.setPassword("PeXeSo.4892".toCharArray());
		}

		String destPath = getTmpDirectory().getAbsolutePath() + "/";

		FileHeader fileHeader = (FileHeader) zipFile.getFileHeaders().get(0);
		String destFileName = fileHeader.getFileName();
		zipFile.extractFile(fileHeader, destPath);
		return new FileInputStream(destPath + destFileName);
	}

	// Same steps as extractMigrationZipFile; a ZipException from an unreadable archive sends
	// importDatabaseFile to its raw-file fallback.
	private static InputStream extractZipFile(String zipFilePath, boolean isMigration) throws ZipException, FileNotFoundException {
		ZipFile zipFile = new ZipFile(zipFilePath);

		if (zipFile.isEncrypted()) {
			zipFile.setPassword("PeXeSo.4892".toCharArray());
		}

		String destPath = getTmpDirectory().getAbsolutePath() + "/";

		FileHeader fileHeader = (FileHeader) zipFile.getFileHeaders().get(0);
		String destFileName = fileHeader.getFileName();
		zipFile.extractFile(fileHeader, destPath);
		return new FileInputStream(destPath + destFileName);
	}

	// Classes an archive as new when zip4j cannot read its encryption flag or its headers, and as
	// old when it has a first entry, unencrypted readable archives included. An archive with no
	// entries throws IndexOutOfBoundsException from get(0), which is not caught here.
	private static boolean isNewBackUp(String zipFilePath) {
		Logger.log("backup", "isNewBackUp(" + zipFilePath + ")");
		ZipFile zipFile = new ZipFile(zipFilePath);

		try {
			if (zipFile.isEncrypted()) {
				zipFile.setPassword("PeXeSo.489".toCharArray());
			}
		} catch (Exception e) {
			Logger.log("backup", "not encrypted, is new");
			return true;
		}

		String destPath = getTmpDirectory().getAbsolutePath() + "/";
		FileHeader fileHeader;
		try {
			fileHeader = (FileHeader) zipFile.getFileHeaders().get(0);
		} catch (ZipException e) {
			Logger.log("backup", "can't get header, is new");
			return true;
		}
		if (fileHeader != null) {
			Logger.log("backup", "is old");
			return false;
		}
		Logger.log("backup", "no header, is new");
		return true;
	}

	// Same channel copy as copyFiles; the export copy helpers use this one.
	private static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException {
		FileChannel fromChannel = null;
		FileChannel toChannel = null;

		try {
			fromChannel = fromFile.getChannel();
			toChannel = toFile.getChannel();
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		} finally {
			try {
				if (fromChannel != null) {
					fromChannel.close();
				}
			} finally {
				if (toChannel != null) {
					toChannel.close();
				}
			}
		}
	}

	// Returns null if the export directory cannot be listed. Every entry is returned, including
	// mcc_log.txt and the per-backup folders made by moveFileExter.
	public static File[] getAvailableBackups() {
		return getExportDirectory(false).listFiles();
	}

	// Holds the whole response body in memory, writes it to import.zip in the tmp directory,
	// overwriting any earlier one, and returns that path. Any failure is logged and null is
	// returned.
	public static String saveZipFile(HttpResponse response) {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			response.getEntity().writeTo(byteArrayOutputStream);
			String destPath = getTmpDirectory() + "/import.zip";
			FileOutputStream outputStream = new FileOutputStream(destPath);
			byteArrayOutputStream.writeTo(outputStream);
			outputStream.close();
			byteArrayOutputStream.close();
			return destPath;
		} catch (Exception e) {
			Logger.log(e);
			return null;
		}
	}

	public static boolean shouldExecuteMonthlyExport() {
		// True only when the user agreed to monthly backups, the interval has passed and the
		// device is online. For a last backup at time T and an interval of 3, the export is due
		// after T + 3 * 86400001 = T + 259200003 ms, and the network is checked only after the
		// time test passes.
		boolean shouldExport = PrefUtils.getAgreeWithMonthlyBackup() && (PrefUtils.getLastMonthlyBackupTime() + ((long) PrefUtils.getBackupInterval() * ONE_MONTH_TIME) < System.currentTimeMillis());
		if (!shouldExport) {
			return false;
		}
		return NetworkingUtils.isOnline();
	}

	// Extracts the archive into tempDB_<last export timestamp> next to it and imports the
	// preferences file from there. It then closes AppStorage and copies the extracted pexeso.db
	// over the live database, removes the temp folder and temp_backup.zip, stores the current time
	// as the last export timestamp and restarts the app. An extraction failure is only printed, so
	// the later steps still run on whatever was extracted.
	public static void alternativeImportBackup(String zipFileName) {
		Logger.log("backup", "alternative import backup, path = " + zipFileName);
		ZipFile zipFile = new ZipFile(zipFileName, "PeXeSo.4892".toCharArray());
		String destDir = zipFile.getFile().getParent() + "/tempDB_" + PrefUtils.getLastExportTimestamp();
		try {
			zipFile.extractAll(destDir);
		} catch (net.lingala.zip4j.exception.ZipException e) {
			e.printStackTrace();
		}

		// Saved before the preference import and written back right after it, so these two values
		// end up as they were before the restore.
		String licence = PrefUtils.getLicenceKey();
		String hwid = PrefUtils.getFakeHwid();
		try {
			ImportExportSharedPreferences.importFromFile(PrefUtils.getPrefs(), new File(zipFile.getFile().getParent() + "/tempDB_" + PrefUtils.getLastExportTimestamp() + "/" + prefName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		PrefUtils.setLicenceKey(licence);
		PrefUtils.setFakeHWID(hwid);
		// THE DANGER ZONE
		AppStorage.get().close();
		File oldDB = new File(zipFile.getFile().getParent() + "/tempDB_" + PrefUtils.getLastExportTimestamp() + "/pexeso.db");
		try {
			// dbName already starts with a slash, so the target has a double slash, which the file
			// system reads as one.
			FileUtils.copyFile(oldDB, new File(ExportUtils.dbPath + "/" + ExportUtils.dbName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// This path is built again from the stored timestamp, so the timestamp must stay unchanged
		// until the deletes below are done.
		File dirToDelete = new File(zipFile.getFile().getParent() + "/tempDB_" + PrefUtils.getLastExportTimestamp() + "/");
		try {
			// File.delete fails on a non-empty directory; deleteDirectory below does the recursive
			// removal.
			dirToDelete.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			FileUtils.deleteDirectory(dirToDelete);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			File zipToDelete = new File(zipFile.getFile().getParent() + "/temp_backup.zip");
			zipToDelete.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			FileUtils.forceDelete(new File(zipFile.getFile().getParent() + "/temp_backup.zip"));
		} catch (Exception ignored) {
		}
		// Updated only after every temp path above has been built from the old value.
		PrefUtils.setLastExportTimestamp(new Date().getTime());

		restartApp();
	}

	// Schedules InstallActivity 100 ms ahead with an RTC alarm, then ends the process with
	// System.exit(0), so the alarm starts the app again. FLAG_CANCEL_CURRENT replaces any pending
	// intent with the same request code 2232, and FLAG_IMMUTABLE meets the mutability flag that
	// Android 12 and later require.
	private static void restartApp() {
		Intent intent = new Intent(App.getContext(), InstallActivity.class);
		PendingIntent pinedIntent = PendingIntent.getActivity(App.getContext(), 2232, intent, PendingIntent.FLAG_CANCEL_CURRENT |
				PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pinedIntent);
		System.exit(0);
	}
}
