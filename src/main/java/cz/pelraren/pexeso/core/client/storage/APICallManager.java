package cz.pelraren.pexeso.core.client.storage;

import cz.pelraren.pexeso.core.client.storage.request.Request;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts API tasks on worker threads and keeps the running ones until the listener finishes them.
 */
public class APICallManager {

    /**
     * Setting (JVM system property) that points the app's own placeholder hosts (*.example) at
     * another server, e.g. "http://127.0.0.1:8089" for the stand-in in stubs/server.
     */
    public static final String CLOUD_SERVER_PROPERTY = "cloud.server";

    private static final Pattern PLACEHOLDER_HOST = Pattern.compile("^[a-z]+://[^/:?#]+\\.example(?::\\d+)?(.*)$", Pattern.DOTALL);

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final List<APICallTask> mTasks = new CopyOnWriteArrayList<>();

    public APICallTask executeTask(Request request, APICallListener listener) {
        APICallTask task = new APICallTask(request, listener);
        mTasks.add(task);
        EXECUTOR.execute(task);
        return task;
    }

    public void finishTask(APICallTask task) {
        mTasks.remove(task);
    }

    public void cancelAllTasks() {
        for (APICallTask task : mTasks) {
            task.cancel();
        }
        mTasks.clear();
    }

    static String resolveAddress(String address) {
        String server = System.getProperty(CLOUD_SERVER_PROPERTY);
        Matcher m = address == null ? null : PLACEHOLDER_HOST.matcher(address);
        if (server == null || m == null || !m.matches()) {
            return address;
        }
        return server + m.group(1);
    }
}
