package com.renvinix.water.camera.utils;

import java.io.File;

public class FileUtils {

    /**
     * The file name in the folder dir under the app's cache storage (external when there is one).
     * The folders are made; the file itself is not.
     */
    public static File getTempFile(String dir, String name) {
        File root = BaseApplication.getInstance().getExternalCacheDir();
        if (root == null) {
            root = BaseApplication.getInstance().getCacheDir();
        }
        File folder = new File(root, dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    /**
     * "/a/b/V1.mp4" gives "V1".
     */
    public static String getFileNameNoFormat(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
