/*
 * Gson fills these public fields by matching their names to the JSON keys. A missing key leaves 0,
 * and a missing update object leaves update null.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model;

/**
 * The app-data response that Gson reads: status 1/2 ads on, 3 no service; flag 1 ads removed.
 */
public class SplashResponse {
    public int status;
    public int flag;
    public Update update;

    /** type 1 or 2 offers an update to version, with message. */
    public static class Update {
        public int type;
        public int version;
        public String message;
    }
}
