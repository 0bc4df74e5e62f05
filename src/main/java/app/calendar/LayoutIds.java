package app.calendar;

import com.google.android.material.R;

public final class LayoutIds {
    public static final int mtrl_calendar_year = R.layout.mtrl_calendar_year;
}
