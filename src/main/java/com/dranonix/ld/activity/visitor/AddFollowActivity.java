/*
 * Collects a follow-up note for one visitor and posts it through VisitorManager. The caller starts
 * it with newInstance, which passes the visitor id as the "mp_user_id" extra, and onCreate reads
 * that extra back. A non-empty note that the server accepts ends the screen with RESULT_OK, so the
 * caller's onActivityResult can react.
 */
package com.dranonix.ld.activity.visitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.VisitorManager;
import com.dranonix.ld.model.BaseRespone;

public class AddFollowActivity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_confirm;
	private EditText et_content;

	private String mp_user_id;

	/**
	 * Starts the screen for a result, so the caller gets RESULT_OK under its own requestCode after
	 * a successful save.
	 */
	public static void newInstance(Activity context, String mp_user_id, int requestCode) {
		Intent intent = new Intent(context, AddFollowActivity.class);
		intent.putExtra("mp_user_id", mp_user_id);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_follow);

		iv_back = findViewById(R.id.iv_back);
		tv_confirm = findViewById(R.id.tv_confirm);
		et_content = findViewById(R.id.et_content);

		mp_user_id = getIntent().getStringExtra("mp_user_id");

		iv_back.setOnClickListener(new OnBackClickListener());

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a note of only spaces counts as empty and is rejected with
				// a toast instead of being sent.
				String content = et_content.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showToast("内容不能空");
					return;
				}
				addFollowInfo(content);
			}
		});
	}

	private void addFollowInfo(String content) {
		VisitorManager.getInstance().addFollowInfo(mp_user_id, content, new DialogCallback<BaseRespone>(this) {
			@Override
			public void onSuccess(Response<BaseRespone> response) {
				// The OK result is set only in this success branch, so the caller sees RESULT_OK
				// only after the server accepted the note.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
}
