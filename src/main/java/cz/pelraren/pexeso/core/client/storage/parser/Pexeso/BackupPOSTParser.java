/*
 * Answers with a new BackupGetEntity whose file is set from reader.toString().getBytes(), encoded
 * with the platform default charset; Parser.parse then checks the entity for errors and closes the
 * reader.
 */
package cz.pelraren.pexeso.core.client.storage.parser.Pexeso;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.BackupGetEntity;
import cz.pelraren.pexeso.core.client.storage.parser.Parser;

import java.io.BufferedReader;

public class BackupPOSTParser extends Parser<BackupGetEntity> {

    public BackupPOSTParser() {
    }

    @Override
    protected BackupGetEntity getFromJson(BufferedReader reader) throws IllegalStateException {
        Gson gson = new Gson();
        BackupGetEntity backupGetEntityResponse = new BackupGetEntity();

        byte[] file = reader.toString().getBytes();

        backupGetEntityResponse.setFile(file);

        return backupGetEntityResponse;
    }

}
