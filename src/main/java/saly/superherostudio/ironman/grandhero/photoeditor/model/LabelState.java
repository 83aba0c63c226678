/*
 * Holds a label and its selected flag as public fields that callers may reassign.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.model;

public class LabelState {
    public String label;
    public boolean selected;

    public LabelState(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }
}
