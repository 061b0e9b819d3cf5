/*
 * Shows sharing statistics and a list of shared items. onCreate looks up the views and attaches
 * the adapter, then sets the back handler, then sets the title and requests the record. One
 * response fills four text fields with overall and weekly figures and replaces the adapter's rows.
 * Each row shows a name and a cached cover image.
 */
package com.dranonix.ld.activity.visitor;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.VisitorManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ShareRecord;
import com.dranonix.ld.utils.LinearItemDecoration;

import org.ql.bundle.utils.ConvertUtils;

public class ShareRecordActivity extends BaseActivity {
	private LinearLayout ll_black;
	private TextView tv_bar_title, tv_time_select, tv_share_time, tv_share_time_week;
	private TextView tv_share_people_num, tv_share_people_num_week;
	private LinearLayout ll_all_user;
	private RecyclerView recyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_record);

		initView();
		initListener();
		initData();
	}

	private void initView() {
		ll_black = findViewById(R.id.ll_black);
		tv_bar_title = findViewById(R.id.tv_bar_title);
		tv_time_select = findViewById(R.id.tv_time_select);
		ll_all_user = findViewById(R.id.ll_all_user);
		tv_share_time = findViewById(R.id.tv_share_time);
		tv_share_time_week = findViewById(R.id.tv_share_time_week);
		tv_share_people_num = findViewById(R.id.tv_share_people_num);
		tv_share_people_num_week = findViewById(R.id.tv_share_people_num_week);
		recyclerView = findViewById(R.id.recyclerView);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// 8dp spacing between rows, converted to pixels for this screen's density.
		recyclerView.addItemDecoration(new LinearItemDecoration(ConvertUtils.dp2px(8, this)));
		recyclerView.setAdapter(mAdapter);
	}

	private void initListener() {
		ll_black.setOnClickListener(new OnBackClickListener());

	}

	private void initData() {
		tv_bar_title.setText("分享记录");
		// The title is set before the request, so it shows while the response is pending.
		getShareRecord();
	}

	/**
	 * Created as a field initializer, so it exists before onCreate calls initView and attaches it
	 * to the list.
	 */
	BaseViewAdapter<ShareRecord.Record> mAdapter = new BaseViewAdapter<ShareRecord.Record>(R.layout.item_share_record) {
		@Override
		protected void convert(BaseViewHolder helper, ShareRecord.Record item) {
			helper.setText(R.id.tv_name, item.getName());

			ImageView iv_cover = helper.getView(R.id.iv_cover);
			displayCacheImg(ApiManager.createImgURL(item.getPreview()), iv_cover);
		}
	};

	private void getShareRecord() {
		VisitorManager.getInstance().getShareRecord(new DialogCallback<BaseRespone<ShareRecord>>(this) {
			@Override
			public void onSuccess(Response<BaseRespone<ShareRecord>> response) {
				ShareRecord record = response.body().data;

				// A null data payload leaves the four fields as the layout defined them and shows
				// no rows.
				if (record == null) return;

				tv_share_time.setText(record.getShare_time());
				tv_share_time_week.setText(record.getShare_time_week());
				tv_share_people_num.setText(record.getShare_people_num());
				tv_share_people_num_week.setText(record.getShare_people_num_week());

				// Replaces any previous rows with the returned list in one step.
				mAdapter.setNewData(record.getShare_record_list());
			}
		});
	}
}
