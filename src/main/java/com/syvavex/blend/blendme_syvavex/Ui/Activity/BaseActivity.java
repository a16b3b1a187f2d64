/*
 * A plain Activity, adding nothing, that the shown screens extend.
 */
package com.syvavex.blend.blendme_syvavex.Ui.Activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
