/*
 * Checks how module handles content shared into MainActivity: shared text becomes the link url,
 * and a shared or viewed file becomes the file path. The onReceiveLink and onReceiveFile callbacks
 * fire only after initCallback. setUp clears NativeSide and bInitCallback, so intents handled
 * during an activity's first setup are stored but not sent. getFilepath and getReceiveLinkUrl read
 * the last value module kept, and the two reset calls empty them.
 */
package fm.fmsharefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.telnotor.miniErp.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareFileTest {
    private static final String FILE = "fm.fmsharefile.module.onReceiveFile";

    @Before
    public void setUp() {
        NativeSide.reset();
        module.bInitCallback = false;
    }

    private static Intent view(Uri uri, String type) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
    }


    @Test
    public void sharedTextAndFilesReachTheNativeSide() {
        // The manifest must route a text SEND, a pdf stream SEND and a file VIEW to some activity.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://a/1");
        Intent file = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a%20b.pdf"));
        for (Intent intent : new Intent[] { text, file, view(Uri.parse("file:///sdcard/c.txt"), "text/plain") })
            assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).isEmpty());

        // The stream uri is stored decoded, %20 becoming a space, and nothing is sent yet.
        Robolectric.buildActivity(MainActivity.class, file).setup();
        assertEquals("file:///sdcard/a b.pdf", module.getFilepath());
        assertNull(NativeSide.last(FILE));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, text).setup();
        assertEquals("http://a/1", module.getReceiveLinkUrl());
        assertNull(NativeSide.last("fm.fmsharefile.module.onReceiveLink"));
        // Once enabled, each new intent is forwarded as soon as it arrives.
        module.initCallback();
        // This SEND has no type set and is still taken as a link.
        controller.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "http://a/2"));
        assertArrayEquals(new Object[] { "http://a/2" }, NativeSide.last("fm.fmsharefile.module.onReceiveLink"));

        controller.newIntent(file);
        assertEquals("file:///sdcard/a b.pdf", module.getFilepath());
        assertArrayEquals(new Object[] { "file:///sdcard/a b.pdf" }, NativeSide.last(FILE));
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DISPLAY_NAME, "p.jpg");
        // A MediaStore content uri is turned into an absolute path to a p...jpg file, which is
        // also sent.
        controller.newIntent(view(controller.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image), "image/jpeg"));
        assertTrue(module.getFilepath(), module.getFilepath().matches("/.*/p.*[.]jpg"));
        assertArrayEquals(new Object[] { module.getFilepath() }, NativeSide.last(FILE));

        module.resetReceiveFiles();
        module.resetReceiveLinkUrl();
        // Both resets leave empty strings.
        assertEquals("", module.getFilepath() + module.getReceiveLinkUrl());
    }

    @Test
    public void pathsInTheAppsPrivateFolderAreRefused() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        module.initCallback();
        String data = controller.get().getApplicationInfo().dataDir;
        // Files under the app's data folder are refused whether given as a file uri or as a bare
        // path: the stored path stays empty and no callback fires.
        controller.newIntent(view(Uri.parse("file://" + data + "/files/a.db"), "application/octet-stream"));
        assertEquals("", module.getFilepath());
        controller.newIntent(view(Uri.parse(data + "/c.db"), "application/octet-stream"));
        assertEquals("", module.getFilepath());
        assertNull(NativeSide.last(FILE));
    }
}
