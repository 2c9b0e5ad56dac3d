package cz.pelraren.pexeso.core.client.backup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;
import cz.pelraren.shared.repo.backup.dto.BackupDownloadDto;

import java.util.List;

/**
 * Backups kept on the backup server for one licence (answer "ok" and the list "zalohy").
 */
public class AvailableBackupsResponse extends BaseAPICallEntity {

    @Expose
    @SerializedName("response")
    private String response;
    @Expose
    @SerializedName("zalohy")
    private List<BackupDownloadDto> singleBackupResponse;

    public String getResponse() {
        return response;
    }

    public List<BackupDownloadDto> getSingleBackupResponse() {
        return singleBackupResponse;
    }
}
