// Stand-in for Firebase Storage (not the real library): writes the bytes to a local file on a
// background thread. Progress events (at least one) and then success or the IOException are
// delivered on the main looper. It is a real play-services Task delegating to a
// TaskCompletionSource's task; the listener adders return this UploadTask for chaining.
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    private static final int CHUNK = 64 * 1024;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "storage-upload");
        t.setDaemon(true);
        return t;
    });

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners =
            new CopyOnWriteArrayList<>();

    UploadTask(final File file, final byte[] bytes) {
        WORKER.execute(() -> upload(file, bytes));
    }

    private void upload(File file, byte[] bytes) {
        Uri uri = Uri.fromFile(file);
        try {
            File parent = file.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create folder " + parent);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                int done = 0;
                do {
                    int n = Math.min(CHUNK, bytes.length - done);
                    out.write(bytes, done, n);
                    done += n;
                    final TaskSnapshot progress = new TaskSnapshot(uri, done, bytes.length);
                    onMain(() -> {
                        for (OnProgressListener<? super TaskSnapshot> l : progressListeners) {
                            l.onProgress(progress);
                        }
                    });
                } while (done < bytes.length);
            }
            final TaskSnapshot result = new TaskSnapshot(uri, bytes.length, bytes.length);
            onMain(() -> source.setResult(result));
        } catch (final IOException e) {
            onMain(() -> source.setException(e));
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor,
            OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity,
            OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        task.addOnCompleteListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnCompleteListener(Activity activity,
            OnCompleteListener<TaskSnapshot> listener) {
        task.addOnCompleteListener(activity, listener);
        return this;
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        // Always false here, since this stub has no cancel, unlike Firebase's UploadTask.
        return task.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    /** The state of an upload: bytes written so far, the total and the stored file's Uri. */
    public static class TaskSnapshot {
        private final Uri downloadUrl;
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(Uri downloadUrl, long bytesTransferred, long totalByteCount) {
            this.downloadUrl = downloadUrl;
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
