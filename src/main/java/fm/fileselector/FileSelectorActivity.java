/*
 * Browses the file system from the config's startPath and keeps a set of chosen file paths that
 * survives moving between folders. show rebuilds the adapter for one folder: an up row, then
 * folders, then files that pass accepts. A tap either toggles a file's path in the selection or
 * calls show on the tapped folder or parent. Done returns the selection as an ArrayList of paths
 * under RESULT_PATHS.
 */
package fm.fileselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalio.miniErp.R;

import fm.fileselector.config.FileConfig;
import fm.fileselector.utils.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件选择页：列出startPath下的文件夹和符合filter的文件，点文件夹进入，点文件选中，"完成"返回所选路径。
 */
public class FileSelectorActivity extends Activity {
    /**
     * The chosen paths (an ArrayList of String) in the result Intent.
     */
    public static final String RESULT_PATHS = "paths";

    /**
     * Read from the start intent; without one, a default FileConfig supplies the title, paths,
     * filter and flags.
     */
    private FileConfig config;
    /**
     * Paths rather than rows, so the selection outlives each rebuild of the adapter; Item.toString
     * reads it to draw the check mark.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private ArrayAdapter<Item> adapter;

    /** One row: the up row, a folder or a file. */
    private class Item {
        final File file;
        final int type;

        Item(File file, int type) {
            this.file = file;
            this.type = type;
        }

        @Override
        public String toString() {
            if (type == FileType.UPTO)
                return "↑ 上一级";
            if (type == FileType.FOLDER)
                return file.getName() + "/";
            // The check mark is worked out on every redraw, so notifyDataSetChanged is enough to
            // show a toggle.
            return (selected.contains(file.getPath()) ? "✓ " : "") + file.getName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileselector_activity);
        config = (FileConfig) getIntent().getSerializableExtra(FileConfig.FILE_CONFIG);
        if (config == null)
            config = new FileConfig();
        setTitle(config.title);
        ((TextView) findViewById(R.id.fileselector_title)).setText(config.title);
        adapter = new ArrayAdapter<Item>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.fileselector_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = adapter.getItem(position);
                // Only file rows toggle; up and folder rows navigate, because an up row stores the
                // parent as its file.
                if (item.type == FileType.FILE) {
                    String path = item.file.getPath();
                    // remove reports whether the path was already chosen. In single mode, with [a]
                    // chosen, tapping b gives false, then clear, then add, so [b]; tapping b again
                    // gives true, then clear, and nothing is added, so [].
                    boolean wasSelected = selected.remove(path);
                    if (!config.multiModel)
                        selected.clear();
                    if (!wasSelected)
                        selected.add(path);
                    adapter.notifyDataSetChanged();
                } else {
                    show(item.file);
                }
            }
        });
        findViewById(R.id.fileselector_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list may be empty; the caller still gets RESULT_OK.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_PATHS, selected));
                finish();
            }
        });
        show(new File(config.startPath));
    }

    private void show(File dir) {
        adapter.clear();
        // There is no up row at rootPath or at a directory without a parent, so browsing can't
        // climb above either.
        if (!dir.getPath().equals(new File(config.rootPath).getPath()) && dir.getParentFile() != null)
            adapter.add(new Item(dir.getParentFile(), FileType.UPTO));
        // listFiles gives null for an unreadable path or a non-directory; the folder then shows
        // only its up row.
        File[] files = dir.listFiles();
        if (files == null)
            return;
        // File sorts by pathname, so rows are in name order within one folder.
        Arrays.sort(files);
        // Files wait here so every folder row comes before any file row.
        List<Item> plain = new ArrayList<Item>();
        for (File file : files) {
            // Hidden folders are skipped as well as hidden files.
            if (file.isHidden() && !config.showHiddenFiles)
                continue;
            if (file.isDirectory())
                adapter.add(new Item(file, FileType.FOLDER));
            else if (accepts(file.getName()))
                plain.add(new Item(file, FileType.FILE));
        }
        adapter.addAll(plain);
    }

    /** True when the name's extension is in filter, or when filter names none. */
    private boolean accepts(String name) {
        // Example: with filter ["jpg", " png"], "A.JPG" passes because the match ignores case, and
        // "README" fails because it has no dot. A filter of only blank entries leaves any false,
        // so every file passes.
        int dot = name.lastIndexOf('.');
        boolean any = false;
        if (config.filter != null) {
            for (String f : config.filter) {
                if (f.trim().length() == 0)
                    continue;
                any = true;
                if (dot >= 0 && name.substring(dot + 1).equalsIgnoreCase(f.trim()))
                    return true;
            }
        }
        return !any;
    }
}
