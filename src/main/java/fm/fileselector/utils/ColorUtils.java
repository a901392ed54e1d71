package fm.fileselector.utils;

import android.content.Context;

public class ColorUtils {

    /**
     * 由应用程序上下文获取颜色
     * @param context 应用程序上下文
     * @param colorId 颜色Id
     * @return 返回int类型颜色值
     */
    public static int getColorFromResources(Context context , int colorId){
        // Reads through the resources without a theme; an unknown id throws
        // Resources.NotFoundException.
        return context.getResources().getColor(colorId);
    }
}
