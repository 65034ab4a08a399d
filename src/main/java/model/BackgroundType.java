package model;

/**
 * One background category: its file name in the bgtype asset folder and the uri of that image.
 */
public class BackgroundType {

    public String fileName;
    public String imageUri;

    public BackgroundType(String fileName, String imageUri) {
        this.fileName = fileName;
        this.imageUri = imageUri;
    }
}
