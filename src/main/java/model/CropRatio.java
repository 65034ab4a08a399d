package model;

/**
 * One entry of the crop screen's ratio list: its icon, selected icon, label and width:height
 * ratio, where 0:0 stands for free cropping.
 */
public class CropRatio {

    public int iconRes;
    public int selectedIconRes;
    public String title;
    public int width;
    public int height;

    public CropRatio(int iconRes, int selectedIconRes, String title, int width, int height) {
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.title = title;
        this.width = width;
        this.height = height;
    }
}
