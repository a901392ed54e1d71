/*
 * Streams an OkHttp response body into the file at the path given to the constructor, calling the
 * subclass hook onDownloading after each chunk with the bytes written so far. Subclasses supply
 * onFailure and onDownloading, and the parent directory is created first when the file does not
 * yet exist.
 */
package fm.fmnetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ProgressFileCallback implements Callback {

    /**
     * Runs on the thread that runs onResponse; total comes from contentLength(), which OkHttp
     * reports as -1 when the length is unknown.
     */
    abstract void onDownloading(long current, long total);

    private FmHttpExtends mExt;

    private String targetPath = "";

    public FmHttpExtends getExt() {
        return mExt;
    }

    ProgressFileCallback(String targetPath) {
        this.targetPath = targetPath;
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        FileOutputStream fos = null;
        ResponseBody body = null;
        try {
            body = response.body();
            if (body != null) {
                is = body.byteStream();
                long total = body.contentLength();
                File targetFile = new File(targetPath);
                // For a new file, createNewFile is attempted only if the parent directory exists
                // or mkdirs succeeds.
                if (!targetFile.exists()) {
                    File current = targetFile.getParentFile();
                    if (current.exists() || current.mkdirs()) {
                        targetFile.createNewFile();
                    }
                } else {
                    // An existing file whose path ends in "--tempfile" is kept for this write but
                    // deleted when the JVM exits.
                    if (targetFile.getAbsolutePath().endsWith("--tempfile")) {
                        targetFile.deleteOnExit();
                    }
                }
                fos = new FileOutputStream(targetFile);
                long sum = 0;
                // A read may return fewer than 1024 bytes, so sum adds the actual count; a
                // 2500-byte body read in full chunks reports 1024, 2048 and then 2500.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    onDownloading(sum, total);
                }
                fos.flush();
            }
        } finally {
            try {
                if (body != null) {
                    body.close();
                }
                if (is != null){
                    is.close();
                }
            } catch (IOException e) {
            }
            // fos is closed in its own try, so a failure while closing the body or its stream does
            // not skip it.
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }
}
