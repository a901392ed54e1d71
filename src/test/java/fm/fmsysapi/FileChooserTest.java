/*
 * Tests file picking: FmFileTools.openFileSelector asks for read-storage permission, opens
 * FileSelectorActivity for a result, and passes the chosen paths to the native callback as one
 * comma-joined string. A cancelled pick sends nothing. The listing is read as item texts from the
 * chooser's ListView. In that listing, directories end in "/", an up row leads back, and selected
 * files carry a "✓ " prefix. setUp creates a.txt, b.JPG, the hidden .h.jpg and sub/d.png under
 * external storage.
 */
package fm.fmsysapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.miniErp.R;

import fm.fileselector.FileSelectorActivity;
import fm.fileselector.config.FileConfig;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.telnotor.miniErp.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private File root;

    @Before
    public void setUp() throws Exception {
        NativeSide.reset();
        root = Environment.getExternalStorageDirectory();
        // These fixtures cover each listing rule the tests check: extension filtering that ignores
        // case (b.JPG), a filtered-out file (a.txt), a hidden file and a file inside a
        // subdirectory.
        new File(root, "sub").mkdirs();
        for (String name : new String[] { "a.txt", "b.JPG", ".h.jpg", "sub/d.png" })
            new File(root, name).createNewFile();
    }

    /**
     * Returns the toString of every adapter item in order, giving rows that can be compared as one
     * string.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(list.getItemAtPosition(i).toString());
        return rows;
    }

    @Test
    public void chosenFilesReachTheNativeSideAndACancelSendsNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FmFileTools.openFileSelector("jpg,png");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(module.REQUEST_PERMISSION_READ_STORAGE, request.requestCode);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(module.REQUEST_CODE_CHOOSE_FILE, started.requestCode);

        // A cancelled result is passed to the activity first; no callBack call may follow.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(NativeSide.last("fm.fmsysapi.NativeCall.callNativeFileBack"));

        FileSelectorActivity chooser = Robolectric.buildActivity(FileSelectorActivity.class, started.intent).setup().get();
        ListView list = chooser.findViewById(R.id.fileselector_list);
        // With filter "jpg,png" at the root, a.txt is filtered out and .h.jpg stays hidden.
        assertEquals("[sub/, b.JPG]", rows(list).toString());
        // Clicking the directory row opens sub, where row 0 becomes the up entry.
        shadowOf(list).performItemClick(0);
        assertEquals("[↑ 上一级, d.png]", rows(list).toString());
        // The steps are: select d.png, go up to the root, then select b.JPG. In multi mode both
        // selections stay.
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        assertEquals("✓ b.JPG", rows(list).get(1));
        chooser.findViewById(R.id.fileselector_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The paths come in selection order, d.png first, joined by a comma with no spaces.
        assertEquals(new File(root, "sub/d.png").getPath() + "," + new File(root, "b.JPG").getPath(),
                NativeSide.last("fm.fmsysapi.NativeCall.callNativeFileBack")[0]);
    }

    @Test
    public void singleModelKeepsOneFileAndHiddenOnesShowOnlyWhenAsked() {
        FileConfig config = new FileConfig();
        config.multiModel = false;
        config.showHiddenFiles = true;
        config.title = "选文件";
        // Single mode, hidden files shown, no extension filter, and a start in sub instead of the
        // root.
        config.startPath = new File(root, "sub").getPath();
        Intent intent = new Intent().putExtra(FileConfig.FILE_CONFIG, config);
        FileSelectorActivity chooser = Robolectric.buildActivity(FileSelectorActivity.class, intent).setup().get();
        assertEquals("选文件", ((TextView) chooser.findViewById(R.id.fileselector_title)).getText().toString());
        ListView list = chooser.findViewById(R.id.fileselector_list);
        // Row 0 in sub is the up entry, so the root is listed with all four entries including
        // .h.jpg.
        shadowOf(list).performItemClick(0);
        assertEquals("[sub/, .h.jpg, a.txt, b.JPG]", rows(list).toString());
        // Selecting a.txt and then b.JPG in single mode keeps only the last one.
        shadowOf(list).performItemClick(2);
        shadowOf(list).performItemClick(3);
        chooser.findViewById(R.id.fileselector_done).performClick();
        ArrayList<String> paths = shadowOf(chooser).getResultIntent().getStringArrayListExtra(FileSelectorActivity.RESULT_PATHS);
        assertEquals("[" + new File(root, "b.JPG").getPath() + "]", paths.toString());
    }
}
