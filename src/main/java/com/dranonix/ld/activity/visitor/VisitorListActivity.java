/*
 * Shows a screen with a title bar whose back area closes it and an image that opens a visitor
 * details screen. Callers start it through newInstance; onCreate inflates the layout, finds the
 * views and only then attaches this activity as their one click listener.
 */
package com.dranonix.ld.activity.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;

public class VisitorListActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout ll_black;
    private TextView tv_bar_title;
    private ImageView iv_1;

    /**
     * Starts this activity from any context with no extras, so onCreate reads nothing from the
     * intent.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, VisitorListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_list);
        initView();
        // Runs after initView because initView fills the view fields that initListener
        // dereferences.
        initListener();
    }

    private void initView() {
        ll_black = findViewById(R.id.ll_black);
        tv_bar_title = findViewById(R.id.tv_bar_title);
        iv_1 = findViewById(R.id.iv_1);
        tv_bar_title.setText("访客列表");

    }

    private void initListener() {
        ll_black.setOnClickListener(this);
        iv_1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_black:
                finish();
                break;
            case R.id.iv_1:
                // Opens the details screen with a fixed id string rather than one taken from a
                // list item.
                VisitorDetailsActivity.newInstance(this,"10598");
                break;
        }
    }
}
