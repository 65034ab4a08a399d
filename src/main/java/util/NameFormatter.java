package util;

/**
 * Turns an asset file name into a category label: "beach.png" becomes "Beach".
 */
public class NameFormatter {

    public static String format(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String name = dot < 0 ? fileName : fileName.substring(0, dot);
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
