package utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's saved images: the folder that crops are saved in and My Creations lists, and the
 * paths last scanned from it.
 */
public class GalleryStore {

    public static String savedImagesPath = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "BackgroundEraser").getAbsolutePath();

    public static ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Adds the image files of the folder to imagePaths; a missing folder adds nothing.
     */
    public static void scanDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isFile() && (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".png"))) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
    }
}
