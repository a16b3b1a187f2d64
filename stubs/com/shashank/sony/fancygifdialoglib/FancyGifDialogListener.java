// Stand-in for the GIF dialog library's button listener.
package com.shashank.sony.fancygifdialoglib;

public interface FancyGifDialogListener {
    void OnClick();
}
