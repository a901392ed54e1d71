/*
 * Covers the photo and video requests that QCamera and FmEngine start for native code. Each test
 * starts a request and takes the intent MainActivity or the picker launched, with its request
 * code. It then feeds a result back and checks the path recorded for the image, video or cancel
 * callback. Media is registered under the MediaStore authority so queries, inserts and scanner
 * calls resolve against in-memory tables, and video primes the media retriever for a path. setUp
 * clears NativeSide, grants camera and storage permissions, builds MainActivity and registers a
 * fresh Media, so every test starts with empty tables.
 */
package fm.fmphoto;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.ListView;

import com.garvalio.miniErp.R;
import com.garvalio.photo.activity.BGAPhotoPickerActivity;

import java.io.File;
import java.time.Duration;
import java.util.*;

import nativeside.NativeSide;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaStore;
import org.telnotor.miniErp.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Recorded callback names: the image path, the video path with its thumbnail, and the cancel
     * notice carrying request and result codes.
     */
    private static final String IMG = "fm.fmphoto.NativeCall.callNativeImgBack";
    private static final String NV = "fm.fmphoto.NativeCall.callNativeNvBack";
    private static final String CANCEL = "fm.fmphoto.NativeCall.fromJavaCancelBack";
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private MainActivity activity;

    /** The device's MediaStore: images, their thumbnails and videos, with the _data paths. */
    public static class Media extends ContentProvider {
        final Map<String, List<ContentValues>> tables = new HashMap<>();

        List<ContentValues> rows(Uri uri) {
            // A table's list is created on first use.
            return tables.computeIfAbsent(uri.getPathSegments().subList(1, 3).toString(), k -> new ArrayList<>());
        }

        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // A uri with more than three segments names one row by its _id; otherwise a where
            // clause of the form column=? gives the column and args[0] its value, and a null where
            // returns every row.
            boolean one = uri.getPathSegments().size() > 3;
            String key = one ? "_id" : where == null ? null : where.replace("=?", "");
            String value = one ? uri.getLastPathSegment() : args == null ? null : args[0];
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only the requested columns are copied, and a column a row lacks comes out null.
            for (ContentValues row : rows(uri)) {
                if (key == null || value.equals(row.getAsString(key))) {
                    Object[] out = new Object[columns.length];
                    for (int i = 0; i < out.length; i++)
                        out[i] = row.get(columns[i]);
                    cursor.addRow(out);
                }
            }
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Ids start at 1 and follow insertion order per table, so the returned uri ends in the
            // new row's id; the third image inserted gets id 3.
            values.put("_id", rows(uri).size() + 1);
            rows(uri).add(values);
            return ContentUris.withAppendedId(uri, rows(uri).size());
        }

        /** The media scanner, which targetSdk 23 asks for a capture's file:// output: it keeps the file's uri. */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            // Answers any method by wrapping arg as a file uri under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String w, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        NativeSide.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private static Uri add(Uri table, String... pairs) {
        // Registers Media again when the authority has another provider or none, as after
        // albumListsImagesByBucketWithTheirThumbnails clears it; pairs alternate column and value.
        if (!(ShadowContentResolver.getProvider(table) instanceof Media))
            Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2)
            values.put(pairs[i], pairs[i + 1]);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    /** What the device's media retriever finds in the video at path: one frame. */
    private static void video(String path) {
        // A 64x48 clip of 2000 ms with one 64x48 frame at 1,000,000 microseconds, halfway through.
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    /**
     * Takes the next activity started for a result by the given activity and fails if its request
     * code differs.
     */
    private static Intent next(android.app.Activity from, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /**
     * Delivers a result to MainActivity as if the started activity had finished.
     */
    private void back(Intent sent, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(sent, resultCode, data);
    }

    /**
     * Forwards whatever result code and intent the picker set back to MainActivity.
     */
    private void back(Intent open, BGAPhotoPickerActivity picker) {
        back(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static BGAPhotoPickerActivity picker(Intent open) {
        return Robolectric.buildActivity(BGAPhotoPickerActivity.class, open).setup().get();
    }

    /**
     * The path of the file uri passed as EXTRA_OUTPUT.
     */
    private static String output(Intent intent) {
        return ((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
    }

    @Test
    public void photoSendsItsPathOrTheCroppedOne() {
        // Without crop: no dialog appears, a capture intent with code 1001 writes to a jpg with a
        // 14-digit name, and that same path is sent back.
        QCamera.callCam("a", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Intent capture = next(activity, 1001);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        String photo = output(capture);
        assertTrue(photo, photo.matches(".*/\\d{14}\\.jpg"));
        back(capture, RESULT_OK, null);
        assertEquals(photo, NativeSide.last(IMG)[0]);

        // With crop, the capture result leads after 200 ms of looper time to a CROP intent with
        // code 1004 on the captured file with equal aspect values, and the crop's output path is
        // what gets sent.
        QCamera.callCam("a", true);
        capture = next(activity, 1001);
        back(capture, RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent crop = next(activity, 1004);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(output(capture), crop.getData().getPath());
        assertEquals(crop.getIntExtra("aspectX", 0), crop.getIntExtra("aspectY", 1));
        back(crop, RESULT_OK, null);
        assertEquals(output(crop), NativeSide.last(IMG)[0]);
    }

    @Test
    public void galleryPickSendsTheImagePathAndCancelIsReported() {
        // The picked image uri is resolved through Media's _data column to its file path.
        Uri image = add(IMAGES, "_data", "/sdcard/DCIM/a.jpg");
        QCamera.callimg("a", false);
        Intent pick = next(activity, 1000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        back(pick, RESULT_OK, new Intent().setData(image));
        assertEquals("/sdcard/DCIM/a.jpg", NativeSide.last(IMG)[0]);

        // Cancelling the multi-image pick reports request 1000 with result code 0.
        QCamera.callimgs("a", false);
        back(next(activity, 1000), RESULT_CANCELED, null);
        assertArrayEquals(new Object[]{1000, 0}, NativeSide.last(CANCEL));
    }

    @Test
    public void videoGetsAThumbnailBesideIt() {
        // Recording uses request 1005 with quality 1 and the 15-second limit passed in.
        QCamera.callNv(0, 15);
        Intent record = next(activity, 1005);
        assertEquals(1, record.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
        assertEquals(15, record.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, -1));
        String video = output(record);
        // Primed before the result arrives, so the thumbnail can be made from the recorded file
        // and written beside it with .jpg appended.
        video(video);
        back(record, RESULT_OK, null);
        assertArrayEquals(new Object[]{video, video + ".jpg"}, NativeSide.last(NV));
        assertTrue(new File(video + ".jpg").length() > 0);
    }

    @Test
    public void chosenVideoIsFoundByItsUri() {
        String video = new File(Environment.getExternalStorageDirectory(), "v.mp4").getPath();
        video(video);
        // The chosen video is found through its MediaStore uri's _data value.
        Uri uri = add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", video);
        QCamera.callChoseVideo();
        Intent choose = next(activity, 1007);
        assertEquals("video/*", choose.getType());
        back(choose, RESULT_OK, new Intent().setData(uri));
        assertArrayEquals(new Object[]{video, video + ".jpg"}, NativeSide.last(NV));

        NativeSide.reset();
        QCamera.callChoseVideo();
        // Appending 9 makes a uri whose last segment matches no row, so nothing is sent.
        back(next(activity, 1007), RESULT_OK, new Intent().setData(ContentUris.withAppendedId(uri, 9)));
        assertNull(NativeSide.last(NV));

        String other = new File(Environment.getExternalStorageDirectory(), "w.mp4").getPath();
        video(other);
        String id = add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", other).getLastPathSegment();
        QCamera.callChoseVideo();
        // A documents-provider uri of the form video:id is resolved too; here id is 2, the second
        // video row in this test.
        back(next(activity, 1007), RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "video:" + id)));
        assertArrayEquals(new Object[]{other, other + ".jpg"}, NativeSide.last(NV));
    }

    @Test
    public void pickerChoosesUpToMaxAndSendsThePathsJoined() {
        // The three images get ids 1 to 3 in the order a, b, c.
        for (String name : new String[]{"a", "b", "c"})
            add(IMAGES, "_data", "/sdcard/" + name + ".jpg");
        FmEngine.openMulti(2);
        Intent open = next(activity, 1);
        assertEquals(BGAPhotoPickerActivity.class.getName(), open.getComponent().getClassName());
        BGAPhotoPickerActivity picker = picker(open);
        ListView list = picker.findViewById(R.id.fmphoto_list);
        // Clicks rows 0 and 2, then 1; with a maximum of 2 the third click does not take, leaving
        // a and c, which are sent joined by a comma.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        shadowOf(list).performItemClick(1);
        assertEquals(2, list.getCheckedItemCount());
        picker.findViewById(R.id.fmphoto_done).performClick();
        back(open, picker);
        assertEquals("/sdcard/a.jpg,/sdcard/c.jpg", NativeSide.last(IMG)[0]);

        // Pressing done with nothing chosen reports request 1 as cancelled.
        FmEngine.openSingleByAlbum(false);
        open = next(activity, 1);
        picker = picker(open);
        picker.findViewById(R.id.fmphoto_done).performClick();
        back(open, picker);
        assertArrayEquals(new Object[]{1, RESULT_CANCELED}, NativeSide.last(CANCEL));
    }

    @Test
    public void takeCropPickerAsksPermissionThenSendsTheCroppedPhoto() {
        // With camera denied, openTakeCrop first asks for the permission; the request is also
        // started for a result with its code and is consumed here, and granting it opens the
        // picker, which captures with code 1 and then crops with code 2.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        FmEngine.openTakeCrop(true);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        next(activity, module.REQUEST_PERMISSION_OPEN_TAKE_CROP);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent open = next(activity, 1);
        BGAPhotoPickerActivity picker = picker(open);
        Intent capture = next(picker, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(picker).receiveResult(capture, RESULT_OK, null);
        Intent crop = next(picker, 2);
        assertEquals(output(capture), crop.getData().getPath());
        shadowOf(picker).receiveResult(crop, RESULT_OK, null);
        back(open, picker);
        assertEquals(output(crop), NativeSide.last(IMG)[0]);
        // The cropped photo is kept under an FmPhotos folder.
        assertTrue(output(crop).contains("/FmPhotos/"));
    }

    @Test
    public void albumListsImagesByBucketWithTheirThumbnails() throws Exception {
        // With no provider for the authority the album is an empty JSON object.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        assertEquals("{}", FmPhoto.getPhotoData());
        File thumb = new File(Environment.getExternalStorageDirectory(), "t1.jpg");
        thumb.createNewFile();
        // Image 1 has a name, bucket Camera and a thumbnail row; image 2 has a bucket but no
        // thumbnail; image 3 has no bucket, so it lands under the empty key.
        add(IMAGES, "_data", "/sdcard/a.jpg", "_display_name", "a.jpg", "bucket_display_name", "Camera");
        add(IMAGES, "_data", "/sdcard/b.png", "bucket_display_name", "Screenshots");
        add(IMAGES, "_data", "/sdcard/c.jpg");
        add(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, "image_id", "1", "_data", thumb.getPath());
        JSONObject album = new JSONObject(FmPhoto.getPhotoData());
        JSONObject a = album.getJSONArray("Camera").getJSONObject(0);
        assertEquals("1", a.getString("id"));
        assertEquals("a.jpg", a.getString("name"));
        assertEquals("file:///" + thumb.getPath(), a.getString("ThumbnailUrl"));
        assertEquals("file:////sdcard/a.jpg", a.getString("path"));
        assertEquals("image://FmPhoto/2", album.getJSONArray("Screenshots").getJSONObject(0).getString("ThumbnailUrl"));
        assertEquals("3", album.getJSONArray("").getJSONObject(0).getString("id"));
        assertEquals(thumb.getPath(), FmPhoto.getThumbnailUrl("1"));
        assertEquals("", FmPhoto.getThumbnailUrl("2"));
        // With no stub bitmap getThumbnailData returns an empty array; once one is set it returns
        // JPEG bytes, which begin with the FF D8 start marker.
        assertEquals(0, FmPhoto.getThumbnailData("1").length);
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        byte[] jpeg = FmPhoto.getThumbnailData("1");
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
