/*
 * Starts the system camera, gallery, video recorder, video picker and crop activities from
 * module's static activity, each under a fixed request code: 1000 gallery, 1001 camera, 1004 crop,
 * 1005 record and 1007 video pick. ActivityResult maps those codes back to NativeCall callbacks.
 * The static m_imagName carries the file path between launch and result. It is set before launch
 * for camera, recording and crop, and taken from the returned Uri for gallery and video pick.
 * m_bcrop decides whether a still image is first routed through crop. Because this state is
 * static, a second launch before a result overwrites the first one's path.
 */
package fm.fmphoto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.qtproject.qt5.android.QtNative;

public class QCamera {
    public static void callChoseVideo() {
        try {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            module.getActivity().startActivityForResult(intent, 1007);
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Holds Qt's main-activity mutex while posting, and returns whether a Qt activity existed and
     * so whether the action was posted to its UI thread.
     */
    private static boolean runAction(Runnable action) {
        synchronized(QtNative.m_mainActivityMutex) {
            if (QtNative.activity() != null)
                QtNative.activity().runOnUiThread(action);
            return QtNative.activity() != null;
        }
    }
    public static boolean m_bcrop = false;
    /**
     * imageName is stored, but callCam and callNv then replace m_imagName with a timestamped path.
     */
    private static void init(String imageName, boolean bcrop){
        m_imagName = imageName;
        m_bcrop = bcrop;
    }
    public static void callCam(String imageName, boolean bcrop) {
        init(imageName, bcrop);
        try {
            // Neither branch returns, so the capture intent below is started in every case.
            if (ContextCompat.checkSelfPermission(module.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(module.getActivity(), new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, 1);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(module.getActivity(), Manifest.permission.CAMERA)) {
                runAction(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new AlertDialog.Builder(module.getActivity())
                                    .setTitle("提示")
                                    .setMessage("相机机无法使用，请在权限管理中打开摄像头的权限")
                                    .setPositiveButton("确定", null).create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("thread error...");
                        }
                    }
                });
            }
            String path = Environment.getExternalStorageDirectory().toString();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            // The yyyyMMddHHmmss pattern gives a 14-digit name, so two captures within the same
            // second write to the same file.
            m_imagName = path + "/"  + format.format(new Date())+".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes to m_imagName, so the 1001 result reports that
            // path rather than anything from the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_imagName)));
            module.getActivity().startActivityForResult(intent,1001);
        } catch (Exception e) {
            System.out.println(e);
        }
    }
    public static QCamera m_instance = null;
    public static void callimg(String imageName, boolean bcrop) {
        init(imageName, bcrop);
        if (m_instance == null) {
            m_instance = new QCamera();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            module.getActivity().startActivityForResult(intent, 1000);
        } catch (Exception e) {
            System.out.println(e);
        }

    }

    /**
     * Behaves exactly like callimg, opening the single-image gallery picker.
     */
    public static void callimgs(String imageName, boolean bcrop) {
        callimg(imageName, bcrop);
    }
    public static void callNv(int quality ,int MaxSec)
    {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            String videopath = Environment.getExternalStorageDirectory().toString();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String fileName = format.format(new Date()) + ".3gp";
            m_imagName = videopath +"/"+ fileName;
            File out = new File(videopath,fileName);
            Uri uri = Uri.fromFile(out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Under Android's convention for EXTRA_VIDEO_QUALITY, where 1 is high and 0 is low,
            // quality 0 requests high and any other value requests low.
            if(quality == 0){
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }else{
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            }
            // EXTRA_DURATION_LIMIT is in seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MaxSec);//限制长度
            module.getActivity().startActivityForResult(intent, 1005);
        }catch (Exception e){
            System.out.println(e);
        }
    }

    public static String m_imagName;
    public static void ActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is also module.REQUEST_CODE_CHOOSE_PHOTO, so a cancelled picker lands here too.
        if (  (requestCode == 1000 || requestCode == 1) && resultCode == Activity.RESULT_CANCELED ){
            NativeCall.fromJavaCancelBack(requestCode, resultCode);
        }
        // The request codes are checked independently, but each result matches at most one of
        // them.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                if (m_bcrop) postDelayedcrop();
                else NativeCall.callNativeImgBack(m_imagName);
            }
            // The thumbnail is written next to the video as its name plus ".jpg", e.g.
            // "x.3gp.jpg"; native code receives that path even when no thumbnail could be made.
            if (requestCode == 1005){
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(m_imagName, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                if(thumbnail != null) {
                    QCamera.bitToFile(thumbnail, m_imagName + ".jpg");
                }
                NativeCall.callNativeNvBack(m_imagName, m_imagName + ".jpg");
            }
            // The picked video's path is resolved through Uri2Path, and native code is called only
            // when a thumbnail was produced.
            if (requestCode == 1007){
                try {
                    Uri uri = data.getData();
                    m_imagName = Uri2Path.getPath(module.getActivity(),uri);
                    Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(m_imagName, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    if(thumbnail != null) {
                        QCamera.bitToFile(thumbnail, m_imagName + ".jpg");
                        System.out.println("视频路径:"+m_imagName );
                        NativeCall.callNativeNvBack(m_imagName, m_imagName + ".jpg");
                    }
                }catch (Exception e){
                    System.out.println(e);
                }
            }
            // crop set m_imagName to its destination before launching, so this reports the cropped
            // file.
            if (requestCode == 1004) {
                NativeCall.callNativeImgBack(m_imagName);
            }
            // The picked Uri's DATA column gives a file path; any failure, such as a null cursor,
            // is printed and no callback is made.
            if (requestCode == 1000) {
                Uri selectedImage = data.getData();
                try {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = module.getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    m_imagName = picturePath;
                    if (m_bcrop) postDelayedcrop();
                    else NativeCall.callNativeImgBack(m_imagName);
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
    }

    /**
     * Returns false when the source is missing or anything throws; an existing destination is
     * overwritten from its start.
     */
    public static boolean filecopy(String filesrc, String fileDest){
        try {
            File file = new File(filesrc);
            if (!file.exists()) return false;

            // The streams, and with them their channels, close also when opening the destination or
            // the transfer fails.
            try (FileInputStream fsIn = new FileInputStream(filesrc);
                 FileOutputStream fsOut = new FileOutputStream(fileDest)) {
                FileChannel in = fsIn.getChannel();//得到对应的文件通道
                FileChannel out = fsOut.getChannel();//得到对应的文件通道
                in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
            }
            return true;
        }catch (Exception e){
            System.out.println(e);
           return false;
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a looper thread;
     * crop starts 200 ms later with a timestamped "_crop.jpg" destination.
     */
    public static void postDelayedcrop(){
        new Handler().postDelayed(new Runnable(){
            public void run() {
                String path = Environment.getExternalStorageDirectory().toString();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String retPath = path + "/"  + format.format(new Date())+"_crop.jpg";
                QCamera.crop(m_imagName,retPath);
            }
        }, 200);
    }
    /**
     * aspectX and aspectY are both 200, which requests a square crop; the result is written to
     * dest through EXTRA_OUTPUT instead of being returned as data.
     */
    public static void crop(String src, String dest) {
        try{
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(new File(src)), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 200);
            intent.putExtra("aspectY",200);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            Uri path = Uri.fromFile(new File(dest));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
            m_imagName = dest;
            module.getActivity().startActivityForResult(intent, 1004);
        }catch (Exception e){
            System.out.println(e);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90; returns false on any exception.
     */
    public static boolean bitToFile(Bitmap photo, String fileName) {
        try {
            File file = new File(fileName);
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return true;
        }catch (Exception e){
            System.out.println(e);
            return false;
        }
    }

}
