/*
 * Lists the user's favourite cases in a two-column grid by filling the hooks of the generic
 * FavoriteActivity. A search word queries the favourite list, each card shows the name, preview
 * image and star score, and a tap opens the case detail for a result. The detail screen reports
 * RESULT_OK after a favourite toggle, and that reply comes back through REQUEST_CODE.
 */
package com.dranonix.ld.activity.cases;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.dranonix.ld.R;
import com.dranonix.ld.activity.FavoriteActivity;
import com.dranonix.ld.adapter.BaseViewAdapter;
import com.dranonix.ld.callback.DialogCallback;
import com.dranonix.ld.manager.ApiManager;
import com.dranonix.ld.manager.CasesManager;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.utils.GridDividerItemDecoration;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.List;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;

public class CasesFavoriteActivity extends FavoriteActivity<CasesBean> {
    private ImgGlideLoader imgGlideLoader;

    /**
     * Starts for a result, so the opener can react when this screen finishes.
     */
    public static void newIntent(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CasesFavoriteActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onSearch(String word) {
        // Queries favourites matching the word; the dialog callback handles progress and errors.
        CasesManager.getInstance().getCaseFav(word,
                new DialogCallback<BaseRespone<ListBean<CasesBean>>>(this) {
                    @Override
                    public void onSuccess(Response<BaseRespone<ListBean<CasesBean>>> response) {
                        BaseRespone<ListBean<CasesBean>> baseRespone = response.body();
                        ListBean<CasesBean> listBean = baseRespone.data;
                        // A non-empty result replaces the data. Otherwise the items are cleared and
                        // the empty view shows.
                        if (listBean != null && listBean.getList() != null && !listBean.getList().isEmpty()) {
                            List<CasesBean> list = listBean.getList();
                            getAdapter().setNewData(list);
                        } else {
                            getAdapter().setNewData(null);
                            getAdapter().setEmptyView(getEmptyView());
                        }
                    }
                });
    }

    @Override
    public RecyclerView.ItemDecoration getDecoration() {
        return new GridDividerItemDecoration(ConvertUtils.dp2px(3, this));
    }

    @Override
    protected RecyclerView.LayoutManager setLayoutManager() {
        return new GridLayoutManager(this, 2);
    }

    @Override
    protected BaseViewAdapter<CasesBean> setAdapter() {
        // The loader is kept in a field and created when the base asks for the adapter.
        imgGlideLoader = new ImgGlideLoader();
        return new BaseViewAdapter<CasesBean>(R.layout.item_cases) {
            @Override
            protected void convert(BaseViewHolder helper, CasesBean item) {
                ImageView iv = helper.getView(R.id.iv_favorite);
                // Every card here is a favourite, so the heart is always drawn selected rather
                // than read from the item.
                iv.setSelected(true);
                helper.setText(R.id.tv_name, item.getCase_name());
                // The preview path is expanded to a preview-size URL.
                String url = ApiManager.createImgURL(item.getPreview(), ApiManager.IMG_PERVIEW);
                displayImg(url, helper.getView(R.id.iv_preview));
                ScaleRatingBar scaleRatingBar = helper.getView(R.id.srb_score);
                // The star string is parsed to a float for the rating bar.
                scaleRatingBar.setRating(NumberUtils.str2Float(item.getStar()));
            }
        };
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CasesBean item = getAdapter().getItem(position);
        // Passes REQUEST_CODE, so a favourite change on the detail screen comes back to this list.
        CasesDetailActivity.newInstance(this, item.getId(), REQUEST_CODE);
    }
}
