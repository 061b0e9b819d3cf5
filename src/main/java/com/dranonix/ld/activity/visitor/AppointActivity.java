/*
 * Lists appointment records with a two-option sort by appointment time. onCreate wires views, then
 * listeners, then data. initData rebuilds the sort labels and fetches the list. Picking a sort in
 * the popup updates rankIndex and calls initData again, so the server returns the list in the new
 * order. Each row shows the booker's details, nickname and avatar, and its info block and call
 * button lead to visitor details or the dialer through the adapter's child-click listener.
 */
package com.dranonix.ld.activity.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.BaseActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.adapter.LinearDividerItemDecoration;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.VisitorManager;
import com.dranonix.ld.model.AppointBean;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.utils.SystemUiUtils;
import com.dranonix.ld.views.pop.RankingPopupWindows;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.ql.bundle.utils.ConvertUtils;

public class AppointActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_black;
	private TextView tv_bar_title;
	private LinearLayout ll_bar;
	private TextView tv_rank;
	private ImageView iv_rank;
	private View line;
	private RecyclerView recyclerView;

	private List<String> listRank;
	/**
	 * Index into listRank of the chosen sort. It is sent to the server as rankIndex + 1, so 0
	 * becomes "1" and 1 becomes "2".
	 */
	private int rankIndex = 0;
	private RankingPopupWindows rankingPopup;

	public static void newInstance(Context context) {
		context.startActivity(new Intent(context, AppointActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint);

		initView();
		initListener();
		initData();
	}

	private void initView() {
		ll_black = findViewById(R.id.ll_black);
		tv_bar_title = findViewById(R.id.tv_bar_title);
		ll_bar = findViewById(R.id.ll_bar);
		tv_rank = findViewById(R.id.tv_rank);
		iv_rank = findViewById(R.id.iv_rank);
		line = findViewById(R.id.line);
		recyclerView = findViewById(R.id.recyclerView);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new LinearDividerItemDecoration(ConvertUtils.dp2px(12, this), true, true, true));
		// mAdapter is a field initializer, so it already exists here even though it is declared
		// further down.
		recyclerView.setAdapter(mAdapter);
		mAdapter.setEmptyView(getEmptyView());

		tv_bar_title.setText("预约记录");
	}

	private void initListener() {
		ll_black.setOnClickListener(new OnBackClickListener());
		tv_rank.setOnClickListener(this);

		//列表点击
		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				AppointBean appointBean = mAdapter.getItem(position);
				switch (view.getId()) {
					case R.id.rl_custom_info:
						VisitorDetailsActivity.newInstance(mContext, appointBean.getMp_user_id());
						break;
					case R.id.tv_call:
						SystemUiUtils.startDial(mActivity, appointBean.getTel());
						break;
				}
			}
		});
	}

	private void initData() {
		// The list is recreated on every call, including after a sort change, and the label at
		// rankIndex is then put back into tv_rank.
		listRank = new ArrayList<>();
		listRank.add("预约时间从新到旧");
		listRank.add("预约时间从旧到新");

		tv_rank.setText(listRank.get(rankIndex));

		getAppointList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_rank:
				showSortPop();
				break;
		}
	}

	private void showSortPop() {
		// Swaps the arrow for its up version before opening, using the highlighted variant when a
		// non-default sort is active; onDismiss switches it back the same way.
		if (rankIndex > 0) {
			iv_rank.setImageResource(R.mipmap.icon_arrow_up_y);
		} else {
			iv_rank.setImageResource(R.mipmap.icon_arrow_up);
		}

		// The popup is built anew on each opening, because both the pick callback and the dismiss
		// listener set rankingPopup to null; the current rankIndex is passed in when it is
		// constructed.
		if (rankingPopup == null) {
			rankingPopup = new RankingPopupWindows(this, listRank, rankIndex, new RankingPopupWindows.OnCaseRankingPopupListener() {
				@Override
				public void onCaseRankingPopupListener(List listData, int index) {

					// Only a non-empty list applies the index and refetches, while the popup is
					// closed in either case.
					if (listData != null && !listData.isEmpty()) {
						rankIndex = index;
						tv_rank.setText(listRank.get(index));
						tv_rank.setSelected(index > 0 ? true : false);

						initData();
					}

					if (rankingPopup != null) {
						rankingPopup.dismiss();
						rankingPopup = null;
					}

				}
			});
			rankingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (rankingPopup != null) {
						rankingPopup.dismiss();
						rankingPopup = null;
					}

					if (rankIndex > 0) {
						iv_rank.setImageResource(R.mipmap.icon_arrow_y);
					} else {
						iv_rank.setImageResource(R.mipmap.icon_arrow);
					}
				}
			});
		}
		// Sized to the list's height and anchored under line, so it covers the list area.
		rankingPopup.setHeight(recyclerView.getHeight());
		rankingPopup.showAsDropDown(line);
	}

	private BaseViewAdapter<AppointBean> mAdapter = new BaseViewAdapter<AppointBean>(R.layout.item_appoint) {
		@Override
		protected void convert(BaseViewHolder helper, AppointBean item) {
			try {
				// The stored add_time is parsed and reformatted with the same day-level pattern,
				// and a suffix is appended. If parsing fails, the stack trace is printed and
				// tv_time is not set for this row.
				helper.setText(R.id.tv_time, sdf.format(sdf.parse(item.getAdd_time())) + "预约");
			} catch (ParseException e) {
				e.printStackTrace();
			}

			helper.setText(R.id.tv_realname, item.getRealname());
			helper.setText(R.id.tv_tel, item.getTel());
			helper.setText(R.id.tv_address, item.getAddress());
			helper.setText(R.id.tv_needinfo, item.getNeedinfo());

			helper.setText(R.id.tv_wx_name, item.getNickname());

			ImageView iv_wx_head = helper.getView(R.id.iv_wx_head);
			Glide(ApiManager.createImgURL(item.getHeadimg())).apply(getHeadImgRoundOptions()).into(iv_wx_head);

			helper.addOnClickListener(R.id.rl_custom_info);
			helper.addOnClickListener(R.id.tv_call);
		}
	};

	/**
	 * Declared after mAdapter but used only inside convert, which runs after construction, so it
	 * is initialized by then.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

	private void getAppointList() {
		VisitorManager.getInstance().getAppointList(String.valueOf(rankIndex + 1), new DialogCallback<BaseRespone<ListBean<AppointBean>>>(this) {
			@Override
			public void onSuccess(Response<BaseRespone<ListBean<AppointBean>>> response) {
				ListBean<AppointBean> listBean = response.body().data;
				List<AppointBean> list = listBean.getList();


				// Replaces the whole list; with an empty result the adapter shows the empty view
				// set in initView.
				mAdapter.setNewData(list);
			}
		});
	}
}
