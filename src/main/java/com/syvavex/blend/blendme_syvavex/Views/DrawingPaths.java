/*
 * Two static path lists shared app-wide; the editor's back clears both.
 */
package com.syvavex.blend.blendme_syvavex.Views;

import android.graphics.Path;

import java.util.ArrayList;

public class DrawingPaths {

    public static ArrayList<Path> paths = new ArrayList<>();
    public static ArrayList<Path> undonePaths = new ArrayList<>();
}
