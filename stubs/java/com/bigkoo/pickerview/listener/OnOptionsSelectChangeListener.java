// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): told each time the wheel turns to another option.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
