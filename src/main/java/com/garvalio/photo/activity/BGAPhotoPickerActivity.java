/*
 * Picks images for a caller in one of two modes chosen in onCreate: with takePhoto it starts the
 * camera app on a new timestamped file and shows no list, otherwise it fills a checkable list from
 * MediaStore image paths. mPath is shared state: it holds the camera's output file and is then
 * overwritten with the crop destination, and onActivityResult returns whatever it holds last.
 * mList stays null in photo mode, which is how onActivityResult tells the two modes apart. Both
 * modes end in done, which returns the paths, or in crop, which goes through the system cropper
 * first.
 */
package com.garvalio.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.garvalio.miniErp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The photo picker that fm.fmphoto opens. It lists the device's images (MediaStore) to choose up
 * to maxChooseCount, with a done button; with takePhoto it takes a photo into imageDir instead.
 * With crop the chosen or taken image goes through the system crop first. The result is RESULT_OK
 * with the chosen paths, read back with getSelectedImages.
 */
public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_IMAGE_DIR = "EXTRA_IMAGE_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    /**
     * One key serves both directions: the preselected paths in the start intent and the chosen
     * paths in the result.
     */
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private static final String EXTRA_TAKE_PHOTO = "EXTRA_TAKE_PHOTO";
    private static final String EXTRA_CROP = "EXTRA_CROP";
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_CROP = 2;

    /**
     * Only newFile reads this directory, for photo and crop output files.
     */
    private File mImageDir;
    private int mMaxChooseCount;
    private boolean mCrop;
    // the photo being taken, then the crop's destination
    private String mPath;
    private ListView mList;
    /**
     * Image paths in MediaStore order; an index here is the same as a list position, so checked
     * positions map straight onto paths.
     */
    private final ArrayList<String> mImages = new ArrayList<>();

    /**
     * selectedImages only matters in list mode, where the matching rows start checked.
     */
    public static Intent newIntent(Context context, File imageDir, int maxChooseCount, ArrayList<String> selectedImages, boolean takePhoto, boolean crop) {
        Intent intent = new Intent(context, BGAPhotoPickerActivity.class);
        intent.putExtra(EXTRA_IMAGE_DIR, imageDir);
        intent.putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount);
        intent.putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
        intent.putExtra(EXTRA_TAKE_PHOTO, takePhoto);
        intent.putExtra(EXTRA_CROP, crop);
        return intent;
    }

    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mImageDir = (File) intent.getSerializableExtra(EXTRA_IMAGE_DIR);
        // A missing count defaults to 1, which gives single-choice mode.
        mMaxChooseCount = intent.getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
        mCrop = intent.getBooleanExtra(EXTRA_CROP, false);
        // Photo mode returns before setContentView, so mList is never assigned and stays null.
        if (intent.getBooleanExtra(EXTRA_TAKE_PHOTO, false)) {
            mPath = newFile(".jpg");
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath)));
            startActivityForResult(capture, REQUEST_CODE_TAKE_PHOTO);
            return;
        }
        setContentView(R.layout.fmphoto_picker);
        // No selection, so every external image row is read; with a one-column projection, column
        // 0 is the DATA path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A null cursor leaves the list empty; the done button then finds nothing checked and
        // cancels.
        if (cursor != null) {
            while (cursor.moveToNext())
                mImages.add(cursor.getString(0));
            cursor.close();
        }
        mList = findViewById(R.id.fmphoto_list);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mImages));
        // One image to choose: a new choice replaces the old one.
        mList.setChoiceMode(mMaxChooseCount == 1 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> selected = getSelectedImages(intent);
        if (selected != null) {
            for (String path : selected) {
                // Preselected paths that MediaStore doesn't list are skipped; indexOf checks the
                // first row with that path.
                if (mImages.contains(path))
                    mList.setItemChecked(mImages.indexOf(path), true);
            }
        }
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The count already includes the tapped row, so the tap that goes over the limit
                // is undone. Example: with a maximum of 3, a fourth check gives 4 > 3, so that row
                // is unchecked and the toast shows. Unchecking only lowers the count, so it never
                // triggers this.
                if (mList.getCheckedItemCount() > mMaxChooseCount) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(BGAPhotoPickerActivity.this, getString(R.string.fmphoto_max, mMaxChooseCount), Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.fmphoto_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<>();
                // Scanning indices 0 to size-1 keeps the result in list order, not in tap order.
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                for (int i = 0; i < mImages.size(); i++) {
                    if (checked.get(i))
                        chosen.add(mImages.get(i));
                }
                // Nothing chosen is a cancel.
                if (chosen.isEmpty())
                    finish();
                else if (mCrop)
                    crop(chosen.get(0));
                else
                    done(chosen);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In photo mode a cancelled camera closes the picker; in list mode a cancelled crop
        // returns to the list with its checks kept.
        if (resultCode != RESULT_OK) {
            // A cancelled photo cancels the picker; a cancelled crop goes back to the list.
            if (mList == null)
                finish();
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO && mCrop) {
            // The photo becomes the crop source, and crop replaces mPath with the crop
            // destination.
            crop(mPath);
        } else {
            // This covers an uncropped photo and any finished crop; in both cases mPath holds the
            // file that was just written.
            ArrayList<String> chosen = new ArrayList<>();
            chosen.add(mPath);
            done(chosen);
        }
    }

    private String newFile(String suffix) {
        mImageDir.mkdirs();
        // The name is the current time to the second plus the suffix. A crop and its source photo
        // can share a timestamp but still differ because their suffixes differ.
        return new File(mImageDir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + suffix).getPath();
    }

    /** A square crop of src into a new file, as fm.fmphoto.QCamera.crop asks it. */
    private void crop(String src) {
        // mPath must be set before the cropper starts, because onActivityResult reads the crop
        // result from it.
        mPath = newFile("_crop.jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(src)), "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values ask the cropper for a square.
        intent.putExtra("aspectX", 200);
        intent.putExtra("aspectY", 200);
        // With return-data false, the cropper writes to EXTRA_OUTPUT instead of putting a bitmap
        // in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mPath)));
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private void done(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, paths));
        finish();
    }
}
