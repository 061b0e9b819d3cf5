// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): an options picker, one wheel showing the items' toString().
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker mWheel;
    private List<T> mOptions1Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        mWheel = createWheel();
        mWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mPickerOptions.optionsSelectChangeListener != null) {
                mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(newVal, 0, 0);
            }
        });
        initViews(mWheel);
    }

    public void setTitleText(String text) {
        mTitleView.setText(text);
    }

    /**
     * Shows options1Items on the wheel, turned to the builder's option1. The app passes no linked
     * second and third levels, and the stand-in shows none.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items;
        String[] labels = new String[Math.max(options1Items.size(), 1)];
        labels[0] = "";
        for (int i = 0; i < options1Items.size(); i++) {
            labels[i] = String.valueOf(options1Items.get(i));
        }
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(labels.length - 1);
        mWheel.setDisplayedValues(labels);
        mWheel.setWrapSelectorWheel(mPickerOptions.cyclic);
        mWheel.setValue(Math.min(mPickerOptions.option1, labels.length - 1));
    }

    /** An empty list offers nothing to choose, so the listener is not told. */
    @Override
    protected void returnData(View v) {
        if (mPickerOptions.optionsSelectListener != null && !mOptions1Items.isEmpty()) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mWheel.getValue(), 0, 0, v);
        }
    }
}
