package uz.shift.colorpicker;

public final class R {
    public static final class attr {
        public static final int colors=2130968735;

        public static final int orientation=2130969039;

        public static final int selectedColorIndex=2130969117;
    }
    public static final class styleable {

        public static final int[] LineColorPicker={
                2130968735, 2130969039, 2130969117
        };

        public static final int LineColorPicker_colors=0;

        public static final int LineColorPicker_orientation=1;

        public static final int LineColorPicker_selectedColorIndex=2;
    };
    public static final class id {
        public static final int horizontal=2131361990;

        public static final int vertical=2131362266;
    }
}
