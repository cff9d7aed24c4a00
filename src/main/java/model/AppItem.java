/*
 * Immutable record of one listed app: title, description, package name and icon resource id, fixed
 * in the constructor and read through getters.
 */
package model;

/**
 * One of the other apps listed on the Learn English screen.
 */
public class AppItem {
    private final String title;
    private final String description;
    private final String packageName;
    private final int iconResId;

    public AppItem(String title, String description, String packageName, int iconResId) {
        this.title = title;
        this.description = description;
        this.packageName = packageName;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getIconResId() {
        return iconResId;
    }
}
