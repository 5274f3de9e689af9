package com.soldaren.commons.utils;

import java.io.File;

public class IOUtils {

    /**
     * Deletes a file, or a folder with everything in it. A missing file is left alone.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
