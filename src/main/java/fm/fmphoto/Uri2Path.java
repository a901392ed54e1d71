package fm.fmphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path of a chosen video: a file URI gives its path, a content URI the _data column of
 * its row; null when there is none.
 */
public class Uri2Path {
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))
            return null;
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
