/*
 * Builds a BackupGetEntity without Gson: a new entity gets the bytes of reader.toString() as its
 * file, so getFromJson itself never returns null.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.BackupGetEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class BackupGetParser extends Parser<BackupGetEntity> {

    public BackupGetParser() {
    }

    @Override
    protected BackupGetEntity getFromJson(BufferedReader reader) throws IllegalStateException {
        BackupGetEntity backupGetEntityResponse = new BackupGetEntity();
        byte[] file = reader.toString().getBytes();
        backupGetEntityResponse.setFile(file);
        return backupGetEntityResponse;
    }
}
