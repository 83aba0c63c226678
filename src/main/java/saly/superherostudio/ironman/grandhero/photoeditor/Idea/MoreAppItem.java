/*
 * Holds one more-apps entry as four strings that are set once in the constructor and read back
 * through getters. There are no setters and no checks, so any field can be null if it was passed
 * as null.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.Idea;

/**
 * One app of the more-apps list: {name, logo, package, image}.
 */
public class MoreAppItem {
    private String name;
    private String logo;
    private String packageName;
    private String image;

    /**
     * The arguments are stored as given, in the order name, logo, package, image, so a caller that
     * swaps the two picture strings swaps the logo and the banner.
     */
    public MoreAppItem(String name, String logo, String packageName, String image) {
        this.name = name;
        this.logo = logo;
        this.packageName = packageName;
        this.image = image;
    }

    public String getTitle() {
        return this.name;
    }

    /** The app's logo; shown when there is no banner. */
    public String getImageUrl() {
        return this.logo;
    }

    /** The app's banner picture. */
    public String getBannerUrl() {
        return this.image;
    }

    public String getPackageName() {
        return this.packageName;
    }
}
