package model;

/**
 * One background image of a category, as a uri string.
 */
public class BackgroundImage {

    public String path;

    public BackgroundImage(String path) {
        this.path = path;
    }
}
