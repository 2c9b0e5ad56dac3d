package cz.pelraren.pexeso;

import android.content.Context;

import java.io.File;

/**
 * Names and places of the backups made from the backup settings. The name is
 * "pexeso.db_&lt;timestamp&gt;.zip", the pattern ExportUtils and BackupManager read the time from,
 * and the internal directory is the one BackupManager lists for INTERNAL restores.
 */
public class BackupUtils {

    public static String backupFileName() {
        return "pexeso.db_" + System.currentTimeMillis() + ".zip";
    }

    public static File internalBackupDirectory(Context context) {
        File directory = new File(context.getFilesDir(), "exports");
        directory.mkdirs();
        return directory;
    }
}
