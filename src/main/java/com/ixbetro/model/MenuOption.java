package com.ixbetro.model;

/**
 * One line of a legend dialog: icon, title and a colour ("#aa6eab", or "" for none).
 */
public class MenuOption {
    private final int iconRes;
    private final String title;
    private final String colorHex;

    public MenuOption(int iconRes, String title, String colorHex) {
        this.iconRes = iconRes;
        this.title = title;
        this.colorHex = colorHex;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getColorHex() {
        return colorHex;
    }
}
