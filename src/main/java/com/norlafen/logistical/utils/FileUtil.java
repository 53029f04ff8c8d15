/*
 * Returns the photo directory under the app's external files folder, creating it on demand;
 * callers append a file name to it directly.
 */
package com.norlafen.logistical.utils;

import com.norlafen.logistical.app.App;
import com.norlafen.logistical.app.ConfigData;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 拍照保存目录，不存在时创建，以分隔符结尾
     */
    public static String getPhotoPath() {
        File dir = new File(App.getContext().getExternalFilesDir(null), ConfigData.FILE_ROOT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
