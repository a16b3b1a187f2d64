// Stand-in for the colour-picker library's listener.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int c);
}
