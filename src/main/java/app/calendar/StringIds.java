package app.calendar;

import com.google.android.material.R;

public final class StringIds {
    public static final int mtrl_picker_navigate_to_year_description = R.string.mtrl_picker_navigate_to_year_description;
}
