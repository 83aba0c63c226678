/*
 * Mutable pairing of a text label with a selected flag, both set by the constructor.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.model;

public class LabelEntry {
    public boolean selected;
    public String label;

    public LabelEntry(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }
}
