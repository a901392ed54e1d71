package fm.fmphoto;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path of a chosen video: a file URI gives its path, a content URI the _data column of
 * its row (a media document's row in its type's MediaStore table), an external-storage document
 * the storage directory and its relative path; null when there is none.
 */
public class Uri2Path {
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            return null;
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equalsIgnoreCase(split[0]) && split.length > 1)
                return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri table = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
            if (table != null && split.length > 1)
                uri = ContentUris.withAppendedId(table, Long.parseLong(split[1]));
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0)
                return cursor.getString(cursor.getColumnIndex(projection[0]));
        } catch (Exception e) {
            System.out.println(e);
        }
        return null;
    }
}
