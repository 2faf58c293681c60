package tools;

import android.view.View;
import android.widget.NumberPicker;

import com.alvenix.south.R;

import java.util.Calendar;

/**
 * The date and time wheels of the choose_dialog layout: year, month, day, hour and minute, each a
 * NumberPicker; the day wheel follows the length of the chosen month.
 */
public class WheelMain {
	/**
	 * Height of the screen in pixels; the wheels take a quarter of it at most.
	 */
	public int screenheight;

	private final View view;
	private NumberPicker wvYear, wvMonth, wvDay, wvHour, wvMin;

	/**
	 * view holds the wheels; type is the kind of picker, and the app only asks for 0, date and time.
	 */
	public WheelMain(View view, int type) {
		this.view = view;
	}

	/**
	 * Sets the wheels to a time; month counts from 0, as in Calendar.
	 */
	public void initDateTimePicker(int year, int month, int day, int hour, int min) {
		// The year wheel spans ten years either side of the given one, e.g. 2026 gives 2016 to
		// 2036.
		wvYear = wheel(R.id.year, year - 10, year + 10, year);
		// The wheel shows months 1 to 12, so the 0-based Calendar month is shifted up here;
		// getTime and daysOf take the wheel value as it is.
		wvMonth = wheel(R.id.month, 1, 12, month + 1);
		wvDay = wheel(R.id.day, 1, daysOf(year, month + 1), day);
		wvHour = wheel(R.id.hour, 0, 23, hour);
		wvMin = wheel(R.id.min, 0, 59, min);
		// One listener serves both wheels: the year matters only for February, e.g. 2024 gives 29
		// days and 2025 gives 28.
		NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// NumberPicker.setMaxValue pulls a larger value down to the new maximum, e.g. day
				// 31 becomes 28 when February 2025 is chosen.
				wvDay.setMaxValue(daysOf(wvYear.getValue(), wvMonth.getValue()));
			}
		};
		wvYear.setOnValueChangedListener(monthLength);
		wvMonth.setOnValueChangedListener(monthLength);
	}

	/**
	 * The chosen time as "yyyy-MM-dd HH:mm".
	 */
	public String getTime() {
		return String.format("%04d-%02d-%02d %02d:%02d", wvYear.getValue(), wvMonth.getValue(),
				wvDay.getValue(), wvHour.getValue(), wvMin.getValue());
	}

	private NumberPicker wheel(int id, int min, int max, int value) {
		NumberPicker wheel = (NumberPicker) view.findViewById(id);
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(value);
		wheel.setWrapSelectorWheel(true);
		// screenheight is read here, so it must be set before initDateTimePicker; while it is 0
		// the wheels keep their layout height.
		if (screenheight > 0) {
			// A 1920-pixel screen caps each wheel at 480 pixels.
			wheel.getLayoutParams().height = Math.min(wheel.getLayoutParams().height, screenheight / 4);
		}
		return wheel;
	}

	private static int daysOf(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time, and setting day 1 keeps the date from rolling into the
		// next month before the maximum is read.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
