package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model;

/**
 * A saved picture. Gson carries it between screens as JSON.
 */
public class FrameItem {
    /** The picture's file path. */
    public String a;
}
