/*
 * Upload body that copies a file into the OkHttp sink in reads of up to 1024 bytes and calls
 * onUploading with the running total after each one. Its content type is the MediaType passed in,
 * and its length is the file's size at the moment it is asked for.
 */
package fm.fmnetwork;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public abstract class ProgressFileRequest extends RequestBody {

    abstract void onUploading(long current, long total);

    private MediaType type;
    private File file;

    ProgressFileRequest(MediaType type, File file) {
        this.type = type;
        this.file = file;
        create(type, file);
    }


    @Override
    public MediaType contentType() {
        return type;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(file)) {
            Buffer buf = new Buffer();
            long currentSum = 0;
            long readCount;
            // contentLength() re-reads file.length() on every chunk; a 3000-byte file reports
            // 1024, 2048 and 3000 against 3000.
            while ((readCount = source.read(buf, 1024)) != -1) {
                sink.write(buf, readCount);
                currentSum += readCount;
                onUploading(currentSum, contentLength());
            }
        } catch (Exception e) {
            System.out.println("onUploadProgress:" + e.toString());
            // Rethrown so OkHttp fails the call instead of sending a body shorter than its length.
            throw e;
        }
    }

}
