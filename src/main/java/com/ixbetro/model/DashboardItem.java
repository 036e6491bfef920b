package com.ixbetro.model;

/**
 * One dashboard tile: icon, title and the count shown on its badge (0 = no badge).
 */
public class DashboardItem {
    private final int iconRes;
    private final String title;
    private final int badgeCount;

    public DashboardItem(int iconRes, String title) {
        this(iconRes, title, 0);
    }

    public DashboardItem(int iconRes, String title, int badgeCount) {
        this.iconRes = iconRes;
        this.title = title;
        this.badgeCount = badgeCount;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getBadgeCount() {
        return badgeCount;
    }
}
