/*
 * Public-field holder tying an option's label text to whether it is selected.
 */
package saly.superherostudio.ironman.grandhero.photoeditor.model;

public class TextOption {
    public boolean selected;
    public String label;

    public TextOption(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }
}
