package com.ai.android.picker;

public final class R {

    public static final class anim {
        public static final int slide_from_right_slow = 2130968603;
        public static final int slide_to_left_slow = 2130968611;
    }

    public static final class attr {
        public static final int flingable = 2130771973;
        public static final int numberPickerDownButtonStyle = 2130771970;
        public static final int numberPickerInputTextStyle = 2130771971;
        public static final int numberPickerStyle = 2130771968;
        public static final int numberPickerUpButtonStyle = 2130771969;
        public static final int selectionDivider = 2130771974;
        public static final int selectionDividerHeight = 2130771975;
        public static final int selectionDividersDistance = 2130771976;
        public static final int solidColor = 2130771972;
    }

    public static final class drawable {
        public static final int dialog_set_time_divider = 2130837605;
        public static final int ic_launcher = 2130837874;
        public static final int np_numberpicker_down_btn_holo_dark = 2130837915;
        public static final int np_numberpicker_down_btn_holo_light = 2130837916;
        public static final int np_numberpicker_down_disabled_focused_holo_dark = 2130837917;
        public static final int np_numberpicker_down_disabled_focused_holo_light = 2130837918;
        public static final int np_numberpicker_down_disabled_holo_dark = 2130837919;
        public static final int np_numberpicker_down_disabled_holo_light = 2130837920;
        public static final int np_numberpicker_down_focused_holo_dark = 2130837921;
        public static final int np_numberpicker_down_focused_holo_light = 2130837922;
        public static final int np_numberpicker_down_longpressed_holo_dark = 2130837923;
        public static final int np_numberpicker_down_longpressed_holo_light = 2130837924;
        public static final int np_numberpicker_down_normal_holo_dark = 2130837925;
        public static final int np_numberpicker_down_normal_holo_light = 2130837926;
        public static final int np_numberpicker_down_pressed_holo_dark = 2130837927;
        public static final int np_numberpicker_down_pressed_holo_light = 2130837928;
        public static final int np_numberpicker_up_btn_holo_dark = 2130837929;
        public static final int np_numberpicker_up_btn_holo_light = 2130837930;
        public static final int np_numberpicker_up_disabled_focused_holo_dark = 2130837931;
        public static final int np_numberpicker_up_disabled_focused_holo_light = 2130837932;
        public static final int np_numberpicker_up_disabled_holo_dark = 2130837933;
        public static final int np_numberpicker_up_disabled_holo_light = 2130837934;
        public static final int np_numberpicker_up_focused_holo_dark = 2130837935;
        public static final int np_numberpicker_up_focused_holo_light = 2130837936;
        public static final int np_numberpicker_up_longpressed_holo_dark = 2130837937;
        public static final int np_numberpicker_up_longpressed_holo_light = 2130837938;
        public static final int np_numberpicker_up_normal_holo_dark = 2130837939;
        public static final int np_numberpicker_up_normal_holo_light = 2130837940;
        public static final int np_numberpicker_up_pressed_holo_dark = 2130837941;
        public static final int np_numberpicker_up_pressed_holo_light = 2130837942;
    }

    public static final class id {
        public static final int btnDark = 2131427412;
        public static final int btnLight = 2131427413;
        public static final int datePicker = 2131427409;
        public static final int date_day = 2131427423;
        public static final int date_month = 2131427422;
        public static final int date_year = 2131427421;
        public static final int decrement = 2131428351;
        public static final int get_time_btn = 2131427411;
        public static final int increment = 2131428349;
        public static final int numberpicker_input = 2131428350;
        public static final int timePicker = 2131427410;
        public static final int time_am = 2131428457;
        public static final int time_hours = 2131428454;
        public static final int time_minutes = 2131428455;
        public static final int time_pm = 2131428458;
        public static final int time_switcher = 2131428456;
        public static final int time_view = 2131427408;
    }

    public static final class integer {
        public static final int np_config_longAnimTime = 2131034112;
    }

    public static final class layout {
        public static final int activity_dark = 2130903063;
        public static final int activity_light = 2130903064;
        public static final int activity_samples = 2130903065;
        public static final int date_picker = 2130903068;
        public static final int number_picker = 2130903223;
        public static final int time_picker = 2130903242;
    }

    public static final class string {
        public static final int app_name = 2131099652;
        public static final int np_number_picker_decrement_button = 2131099651;
        public static final int np_number_picker_increment_button = 2131099650;
        public static final int np_number_picker_increment_scroll_action = 2131099649;
        public static final int np_number_picker_increment_scroll_mode = 2131099648;
    }

    public static final class style {
        public static final int AiTheme = 2131165199;
        public static final int AiThemeSample = 2131165184;
        public static final int AiThemeSample_Light = 2131165185;
        public static final int AiTheme_Light = 2131165200;
        public static final int AiWidget = 2131165186;
        public static final int AiWidget_EditText = 2131165193;
        public static final int AiWidget_EditText_NumberPickerInputText = 2131165192;
        public static final int AiWidget_EditText_NumberPickerInputText_Light = 2131165189;
        public static final int AiWidget_ImageButton = 2131165196;
        public static final int AiWidget_ImageButton_NumberPickerDownButton = 2131165195;
        public static final int AiWidget_ImageButton_NumberPickerDownButton_Light = 2131165191;
        public static final int AiWidget_ImageButton_NumberPickerUpButton = 2131165194;
        public static final int AiWidget_ImageButton_NumberPickerUpButton_Light = 2131165190;
        public static final int AiWidget_Light_NumberPicker = 2131165188;
        public static final int AiWidget_NumberPicker = 2131165187;
        public static final int AppBaseTheme = 2131165198;
        public static final int AppTheme = 2131165197;
    }

    public static final class styleable {
        public static final int[] NumberPicker = {16842948, 16842976, 16843039, 16843040, 16843071, 16843072, R.attr.solidColor, R.attr.flingable, R.attr.selectionDivider, R.attr.selectionDividerHeight, R.attr.selectionDividersDistance};
        public static final int NumberPicker_android_fadingEdgeLength = 1;
        public static final int NumberPicker_android_maxHeight = 3;
        public static final int NumberPicker_android_maxWidth = 2;
        public static final int NumberPicker_android_minHeight = 5;
        public static final int NumberPicker_android_minWidth = 4;
        public static final int NumberPicker_android_orientation = 0;
        public static final int NumberPicker_flingable = 7;
        public static final int NumberPicker_selectionDivider = 8;
        public static final int NumberPicker_selectionDividerHeight = 9;
        public static final int NumberPicker_selectionDividersDistance = 10;
        public static final int NumberPicker_solidColor = 6;
    }
}
