/*
 * Pairs a key with a visibility flag that stays false until a caller sets it.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.model;

public class ToggleOption {
    public String key;
    public boolean visible = false;
}
