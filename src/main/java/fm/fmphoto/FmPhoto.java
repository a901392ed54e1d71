package fm.fmphoto;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmPhoto {
    /**
     * Keys are image ids as decimal strings and values are thumbnail file paths;
     * getThumbnailColumnData only adds or overwrites entries, so rows from earlier calls stay.
     */
    static HashMap<String, String> thumbnailList = new HashMap<>();

    /**
     * Doubles inSampleSize while both half-dimensions divided by it stay above the request; for a
     * 4000x3000 source and 1000x750 requested, half is 2000x1500, 1 passes, 2 fails on 750 > 750,
     * so it returns 2.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The id must parse as a long; the MICRO_KIND thumbnail is encoded as JPEG at quality 100, and
     * any exception, including a null bitmap, yields an empty array.
     */
    public static byte[] getThumbnailData(String id){
        try{
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    module.getActivity().getContentResolver(),
                    Long.parseLong(id),
                    MediaStore.Images.Thumbnails.MICRO_KIND,
                    null);
            ByteArrayOutputStream byts = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,byts);
            return byts.toByteArray();
        } catch (Exception e){
            System.out.println(e);
            return new byte[]{};
        }
    }

    /**
     * Returns a JSON object keyed by bucket display name ("" for an image without one). Each value
     * is an array of {id, name, ThumbnailUrl, path}. Any failure returns "{}".
     */
    static String getPhotoData() {
        Cursor mCursor = null;
        try {

            // The map is refreshed before the image loop so the lookups below see current
            // thumbnails; if this query fails, the catch below returns "{}".
            getThumbnail();

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            mCursor = module.getActivity().getContentResolver().query(uri,
                    columns, null, null, null);
            JSONObject obj = new JSONObject();
            if (mCursor != null) {
                mCursor.moveToFirst();
                // moveToNext past the last row leaves the position equal to getCount(), which ends
                // the loop.
                while (mCursor.getPosition() != mCursor.getCount()) {

                    String bucketName = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    if (bucketName == null) bucketName = "";
                    JSONArray arr = null;
                    // getJSONArray throws for a missing key, so a null arr marks the first image
                    // seen in this bucket.
                    try {
                        arr = obj.getJSONArray(bucketName);
                    } catch (Exception e) {
                    }
                    String _id = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media._ID));

                    JSONObject objData = new JSONObject();//创建Json对象
                    objData.put("id", _id);
                    objData.put("name", mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
                    String _path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    String _thumbnailUrl = "";
                    if (thumbnailList.containsKey(_id)) {
                        _thumbnailUrl = thumbnailList.get(_id);
                    }
                    System.out.println("_thumbnailUrl:");
                    System.out.println(_thumbnailUrl);
                    File file = new File(_thumbnailUrl);
                    if (_thumbnailUrl.equals("") || !file.exists()) {
                        objData.put("ThumbnailUrl", "image://FmPhoto/" + _id);
                    } else {
                        objData.put("ThumbnailUrl", "file:///" + _thumbnailUrl);
                    }

                    objData.put("path", "file:///" + _path);
                    // The array fetched from obj is the stored instance, so appending to it
                    // updates obj in place.
                    if (arr == null) {
                        JSONArray arr1 = new JSONArray();
                        arr1.put(objData);
                        obj.put(bucketName, arr1);
                    } else {
                        arr.put(objData);
                    }
                    mCursor.moveToNext();
                }
                mCursor.close();
            }
            return obj.toString();
        } catch (Exception e) {
            System.out.println(e);
            // The cursor is closed here on failure and inside the if-block on success.
            if (mCursor != null) mCursor.close();
        }

        return "{}";
    }

    private static void getThumbnail() {
        String[] projection = {MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA,};

        ContentResolver cr = module.getActivity().getContentResolver();
        Cursor cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null
        );
        getThumbnailColumnData(cur);

        cur.close();
    }

    /**
     * Rows are keyed by IMAGE_ID converted to a string, which is the form getPhotoData looks up
     * with _ID.
     */
    private static void getThumbnailColumnData(Cursor cur) {

        if (cur.moveToFirst()) {
            int _idColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int image_idColumn = cur.getColumnIndex
                    (MediaStore.Images.Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                cur.getInt(_idColumn);
                int image_id = cur.getInt(image_idColumn);
                String image_path = cur.getString(dataColumn);

                thumbnailList.put("" + image_id, image_path);
            } while (cur.moveToNext());
        }
    }

    /**
     * Returns the DATA path of the first thumbnail row whose IMAGE_ID equals id; with no row,
     * getString on the unpositioned cursor throws, the cursor is closed, and "" is returned.
     */
    static String getThumbnailUrl(String id) {
        String url = "";
        try {
            Uri uri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
            String[] columns = new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
            String[] ids = {id};
            Cursor mCursor = module.getActivity().getContentResolver().query(uri,
                    columns,
                    MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                    ids,
                    null);
            if (mCursor != null) {
                try {
                    mCursor.moveToFirst();
                    url = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    mCursor.close();
                } catch (Exception e){
                    mCursor.close();
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        return url;
    }
}
