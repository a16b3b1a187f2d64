// Stand-in for the guided-tour library's dismiss callbacks.
package me.toptas.fancyshowcase;

public interface DismissListener {
    void onDismiss(String id);

    void onSkipped(String id);
}
