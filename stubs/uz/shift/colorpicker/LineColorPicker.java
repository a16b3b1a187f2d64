// Stand-in for the colour-picker library's LineColorPicker: its colours as equal segments in a
// line, the selected one marked; a touch selects the colour under it and reports it. Attributes
// are read through the library's R (src/main/java/uz/shift/colorpicker/R.java).
package uz.shift.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LineColorPicker extends View {

    private final Paint paint = new Paint();
    private int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.BLACK, Color.WHITE};
    private int orientation;
    private int selectedColorIndex;
    private OnColorChangedListener onColorChangedListener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineColorPicker);
        int colorsId = a.getResourceId(R.styleable.LineColorPicker_colors, 0);
        if (colorsId != 0) {
            colors = getResources().getIntArray(colorsId);
        }
        orientation = a.getInt(R.styleable.LineColorPicker_orientation, LinearLayout.HORIZONTAL);
        selectedColorIndex = a.getInt(R.styleable.LineColorPicker_selectedColorIndex, 0);
        a.recycle();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        onColorChangedListener = listener;
    }

    private boolean vertical() {
        return orientation == LinearLayout.VERTICAL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float length = vertical() ? getHeight() : getWidth();
        float depth = vertical() ? getWidth() : getHeight();
        float step = length / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // The selected segment fills the whole depth, the others leave a margin.
            float inset = i == selectedColorIndex ? 0 : depth / 5;
            if (vertical()) {
                canvas.drawRect(inset, i * step, depth - inset, (i + 1) * step, paint);
            } else {
                canvas.drawRect(i * step, inset, (i + 1) * step, depth - inset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = vertical() ? event.getY() / getHeight() : event.getX() / getWidth();
        int index = Math.max(0, Math.min(colors.length - 1, (int) (position * colors.length)));
        if (index != selectedColorIndex || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            selectedColorIndex = index;
            invalidate();
            if (onColorChangedListener != null) {
                onColorChangedListener.onColorChanged(colors[index]);
            }
        }
        return true;
    }
}
