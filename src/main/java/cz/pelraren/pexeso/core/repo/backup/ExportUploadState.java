package cz.pelraren.pexeso.core.repo.backup;

/**
 * Result of one backup upload: whether the server accepted it and whether the local file was
 * removed.
 */
public class ExportUploadState {
    public boolean uploaded;
    public boolean deleted;

    /**
     * Export is considered as "successful" if zip file was "uploaded" and deleted from local directory afterwards
     */
    public boolean isSuccessful() {
        return uploaded && deleted;
    }
}
