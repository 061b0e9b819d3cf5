/*
 * Input bar that inflates layout_include_bottom_input into itself. A text watcher enables the save
 * button only while the field is non-empty, and a click clears focus and then passes the current
 * text to the registered listener.
 */
package com.dranonix.ld.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.ld.R;

public class InputEditTextView extends LinearLayout implements View.OnClickListener, TextWatcher {

    private TextView btn_save;

    private EditText edt_input;

    private OnContentSaveListener listener;

    /**
     * There is no Context-only constructor, so the view must be built with attributes, as happens
     * when it is inflated from XML.
     */
    public InputEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_include_bottom_input, this);
        edt_input = view.findViewById(R.id.edt_input);
        btn_save = view.findViewById(R.id.btn_save);
        // The button starts disabled and changes only through afterTextChanged, so it stays off
        // until the text first changes.
        btn_save.setEnabled(false);
        btn_save.setOnClickListener(this);
        edt_input.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = edt_input.getText().toString();
        // Focus is cleared before the listener runs, and the text is left in the field, so the
        // listener must clear it if needed; with no listener set, a click only clears focus.
        clearEdtFocus();
        if (listener != null) {
            listener.onContentSave(content);
        }
    }

    public EditText getEditText() {
        return edt_input;
    }


    public interface OnContentSaveListener {
        void onContentSave(String content);
    }

    public void setContentSaveListener(OnContentSaveListener listener) {
        this.listener = listener;
    }

    /**
     * Setting text goes through the watcher, so it also updates the save button.
     */
    public void setText(String text) {
        edt_input.setText(text);
    }

    public void setHint(String hint) {
        edt_input.setHint(hint);
    }

    public void requestEdtFocus() {
        edt_input.requestFocus();
    }

    public void clearEdtFocus() {
        edt_input.clearFocus();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing "a" enables the button, and deleting back to "" disables it again; whitespace
        // alone counts as content.
        btn_save.setEnabled(s.length() > 0);
    }
}
