/*
 * Shared integer request codes, and SharedPreferences key names that are read through AppUtils.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.StaticUitls;

/**
 * Request codes (distinct, under 0x10000) and preference keys.
 */
public class AppConstants {
    /**
     * Distinct codes let onActivityResult and onRequestPermissionsResult tell which request
     * answered; 111 from AdRequestConstants lies outside 101..107.
     */
    public static final int STORAGE_PERMISSION = 101;
    public static final int STORAGE_PERMISSION_REQUEST = 102;
    public static final int REQUEST_CODE_STORAGE = 103;
    public static final int REQUEST_MY_WORKS = 104;
    public static final int REQUEST_GALLERY = 105;
    public static final int REQUEST_CAMERA = 106;
    public static final int REQUEST_IDEAS = 107;

    /** true: the server turned ads off. */
    public static final String AD_DISABLED = "ad_disabled";
    /** true: ads are removed for this user. */
    public static final String ADS_REMOVED = "ads_removed";
}
