/*
 * Builds image-loader URI strings by plain concatenation, without escaping or checking anything.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.uri;

import android.content.Context;

import saly.superherostudio.ironman.grandhero.photoeditor.CommonDataUtils.stickerview.model.FrameItem;

/**
 * URIs for the image loader.
 */
public class UriBuilder {

    /** "file://" + the frame's path. */
    public static String buildFileUri(Context context, FrameItem frame) {
        return "file://" + frame.a;
    }

    /** "assets://" + folder + "/" + name; the folder may end in "/" or not. */
    public static String buildAssetUri(Context context, String folder, String name) {
        if (folder.endsWith("/")) {
            return "assets://" + folder + name;
        }
        return "assets://" + folder + "/" + name;
    }
}
