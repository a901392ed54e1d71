package fm.fileselector.config;

import android.os.Environment;

import fm.fileselector.utils.FileType;

import java.io.Serializable;

/**
 * 用户自定义配置文件，此类用来设计模块UI，功能等需求
 */

public class FileConfig implements Serializable {

    /**
     * 常量键值
     */
    public static final String FILE_CONFIG = "fileConfig";
    /**
     * 设置是否显示隐藏文件
     */
    public boolean showHiddenFiles = false;
    /**
     * 设置主题
     */
    public int theme = 1;

    /**
     * 设置过滤模式，此处参照FileType.java 类值
     */
    public int filterModel = FileType.FOLDER;

    /**
     * 积极过滤策略，即只显示限定的文件类型，消极过滤则相反
     */
    public boolean positiveFiter = true;
    /**
     * 设置标题的值，默认值为 选择文件
     */
    public String title = "选择文件";
    /**
     * 设置为简易模式
     */
    public boolean easyMode = false;

    /**
     * 设置根目录
     */
    public String rootPath = Environment.getExternalStorageDirectory().getPath();

    /**
     * 设置起始目录
     */
    public String startPath = rootPath;

    /**
     * 多选模式，否则单选
     */
    public boolean multiModel = true;


    /**
     * 选择模式，此处参照FileType.java 类值
     */
    public int selectType = FileType.FILE;


    /**
     * 将ActionBar模式代替主题模式
     */
    public boolean actionBarMode = false;

    /**
     * 过滤后缀参数
     */

    public String []filter;
}
