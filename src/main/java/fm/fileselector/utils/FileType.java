/*
 * Plain integer codes shared across the selector: FOLDER and FILE are the defaults of
 * FileConfig.filterModel and selectType, the media kinds run 1 to 5, and each constant has a
 * distinct value.
 */
package fm.fileselector.utils;

/**
 * 文件类型过滤
 */

public class FileType {
    public static final int FOLDER =        10;//文件夹
    public static final int FILE =          20;//文件
    public static final int All =        100;//所有文件
    public static final int UPTO  =        30;//向上返回目录
    public static final int AUDIO =  1;//声音文件
    public static final int VIDEO =  2;//视频文件
    public static final int IMAGE =  3;//图片
    public static final int TEX   =  4;//文本
    public static final int OTHER =  5;//其他

    public static final int forbid = 10000;//禁用此选项

    public static final int selected = 10086;
    public static final int unselect = 10010;

}
