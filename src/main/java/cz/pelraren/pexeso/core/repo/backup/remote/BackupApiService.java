/*
 * Retrofit endpoints for the backup server. Listing and uploading share one path resolved from the
 * host root: GET with a licence query, or POST with a body. Download takes a full URL through @Url
 * and streams the body instead of buffering it in memory.
 */
package cz.pelraren.pexeso.core.repo.backup.remote;

import cz.pelraren.pexeso.core.client.backup.AvailableBackupsResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BackupApiService {

    @GET("/backup.php")
    Call<AvailableBackupsResponse> list(@Query("licence") String licenceKey);

    @Streaming
    @GET()
    Call<ResponseBody> download(@Url String backupDownloadUrl);

    @POST("/backup.php")
    Call<ResponseBody> backup(@Body RequestBody body);
}
