/*
 * Shows a screen whose only behaviour is setting its title and closing when the back area is
 * tapped; newInstance starts it without extras.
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

public class VisitorBrowseActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_black;
	private TextView tv_bar_title;
	private ImageView iv_content;


	public static void newInstance(Context context) {
		context.startActivity(new Intent(context, VisitorBrowseActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitor_browse);

		initView();
		initListener();
	}

	private void initView() {
		ll_black = findViewById(R.id.ll_black);
		tv_bar_title = findViewById(R.id.tv_bar_title);
		iv_content = findViewById(R.id.iv_content);

		tv_bar_title.setText("浏览记录");
	}

	private void initListener() {
		// The activity itself is the listener, so the tap goes through onClick below rather than a
		// shared back handler.
		ll_black.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_black:
				// Only ll_black is registered, so this is the single case that fires; finish
				// returns to the previous screen.
				finish();
				break;
		}
	}
}
