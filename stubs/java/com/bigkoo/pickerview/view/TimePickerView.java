// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): a date/time picker, a labelled wheel for each field the type turns on.
package com.bigkoo.pickerview.view;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final NumberPicker[] mWheels = new NumberPicker[6];
    private final Calendar mStartDate;
    private final Calendar mEndDate;

    /**
     * The wheels start at the builder's date (now when none is set); the years span the range
     * (1900 to 2100 when none is set).
     */
    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        Calendar date = pickerOptions.date != null ? pickerOptions.date : Calendar.getInstance();
        mStartDate = pickerOptions.startDate;
        mEndDate = pickerOptions.endDate;
        int startYear = mStartDate != null ? mStartDate.get(Calendar.YEAR) : 1900;
        int endYear = mEndDate != null ? mEndDate.get(Calendar.YEAR) : 2100;
        // Months, days and times always run across their whole span, even in the first and last
        // year of the range, where the library narrows them; a choice outside the range is only
        // pulled back when the user submits.
        int[] min = {startYear, 1, 1, 0, 0, 0};
        int[] max = {endYear, 12, 31, 23, 59, 59};
        int[] value = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH),
                date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};

        LinearLayout row = new LinearLayout(pickerOptions.context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < mWheels.length; i++) {
            NumberPicker wheel = createWheel();
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            wheel.setValue(Math.max(min[i], Math.min(max[i], value[i])));
            wheel.setWrapSelectorWheel(pickerOptions.cyclic);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays());
            TextView label = new TextView(pickerOptions.context);
            label.setText(LABELS[i]);
            label.setTextColor(pickerOptions.textColorCenter);
            label.setTextSize(pickerOptions.textSizeContent);
            label.setPadding(dp(4), 0, dp(8), 0);
            int visibility = pickerOptions.type[i] ? View.VISIBLE : View.GONE;
            wheel.setVisibility(visibility);
            label.setVisibility(visibility);
            row.addView(wheel);
            row.addView(label);
            mWheels[i] = wheel;
        }
        updateDays();
        initViews(row);
    }

    /** The day wheel ends at the last day of the chosen month. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, 1);
        mWheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The wheels' date, moved into the range when it lies outside it. */
    @Override
    protected void returnData(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, mWheels[2].getValue(),
                mWheels[3].getValue(), mWheels[4].getValue(), mWheels[5].getValue());
        if (mStartDate != null && calendar.before(mStartDate)) {
            calendar = mStartDate;
        } else if (mEndDate != null && calendar.after(mEndDate)) {
            calendar = mEndDate;
        }
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), v);
        }
    }
}
