/*
 * Base for the app's fragments: it caches the host activity and context in onCreate and offers
 * subclasses toasts, a progress HUD, an empty view, a spacer and Glide image options. Lazy loading
 * runs through prepareFetchData, which calls the subclass's fetchData once the view is ready
 * (onActivityCreated) and the fragment is visible (setUserVisibleHint), in whichever order those
 * two arrive. onViewCreated then fixes the screen to portrait and calls getBundle and initData,
 * which subclasses override as hooks.
 */
package com.dranonix.ld.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dranonix.ld.R;

import me.yokeyword.fragmentation.SupportFragment;

import org.ql.bundle.utils.ConvertUtils;
import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.utils.imgloader.ImgGlideLoader;
import org.ql.bundle.utils.imgloader.RoundedCornersTransform;

public abstract class BaseFragment extends SupportFragment {
    protected Activity mActivity;
    protected Context mContext;
    protected String TAG;
    /**
     * Visibility as last reported by setUserVisibleHint; together with the two flags below it
     * gates prepareFetchData.
     */
    protected boolean isVisible;
    //View是否初始化过
    protected boolean isViewInitiated = false;
    //数据是否初始化过
    protected boolean isDataInitiated = false;
    private View mEmptyView;
    private KProgressHUD mProgress;
    private ImgGlideLoader mImgLoader;
    private RequestOptions options;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so later callbacks such as onViewCreated and showToast can use them; they
        // are still null if read before onCreate.
        mActivity = getActivity();
        mContext = getContext();
    }

    protected void initSwipeRefreshColors(SwipeRefreshLayout srl) {
        if (srl != null)
            srl.setColorSchemeResources(R.color.color_72497C,
                    android.R.color.holo_red_light, android.R.color.holo_blue_light,
                    R.color.color_72497C);
    }

    protected View getSpaceView() {
        Space spaceView = new Space(mContext);
        // 1 pixel wide and 30 dp tall.
        spaceView.setLayoutParams(new ViewGroup.LayoutParams(1, ConvertUtils.dp2px(30, mContext)));
        return spaceView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass instead of using the argument, then retries the
        // lazy load, since the view may already be ready.
        isVisible = getUserVisibleHint();
        //数据懒加载
        prepareFetchData();
    }

    protected View getEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = getLayoutInflater().inflate(R.layout.layout_emptyview, null);
        }
        // A View may have only one parent, so the cached view is detached by clearing its old
        // parent's children before it is handed out again.
        ViewGroup parent = (ViewGroup) mEmptyView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }

        return mEmptyView;
    }

    public ImgGlideLoader getImgLoader() {
        if (mImgLoader == null) mImgLoader = new ImgGlideLoader();
        return mImgLoader;
    }

    public void displayImg(final Object url, final View view) {
        if (view instanceof ImageView) {
            getImgLoader().dispalyImg(_mActivity, url, (ImageView) view);
        }
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    //Fragment数据懒加载(ViewPager + Fragment情况下)
    public boolean prepareFetchData(boolean forceUpdate) {
        // All three conditions must hold. For example, if the fragment is visible and the view is
        // ready but the data is already loaded, this returns false unless forceUpdate is true,
        // which reloads.
        if (isVisible && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            fetchData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    public void fetchData() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Locks the host activity to portrait each time a view is created; mActivity must already
        // be set by onCreate.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TAG = getClass().getSimpleName();
        getBundle(getArguments());
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //生成Fragment视图
    public View getLayoutView() {
        return null;
    }

    public void getBundle(Bundle bundle) {
    }

    public void initData() {
    }

    public void showToast(final String msg) {
        // Posted to the UI thread so it can be called from any thread; the destroyed check avoids
        // showing a toast on a finished activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isDestroyed()) ToastUtils.showLongToast(mActivity, msg);
            }
        });
    }


    public void showToast(@StringRes int strId) {
        showToast(getResources().getString(strId));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Pops this fragment only when more than one entry is on the back stack; returning false
        // lets the activity handle the back press itself.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            pop();
            return true;
        }
        return false;

    }

    protected RequestOptions getGlideOptions() {
        // Built once and shared; the round variants clone it before changing it.
        if (options == null) {
            options = new RequestOptions()
                    .error(R.drawable.ic_default_image)
                    .placeholder(R.drawable.ic_default_image)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        return options;
    }

    protected RequestOptions getRoundOptions() {
        // Cloned, so the shared options of getGlideOptions() keep their placeholder and transform.
        return getGlideOptions().clone()
                .centerCrop()
                .error(R.drawable.ic_placeholder)
                .placeholder(R.drawable.ic_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new RoundedCornersTransform(50, RoundedCornersTransform.CornerType.ALL));
    }

    /**
     * Same as getRoundOptions but with the default photo drawable for errors and while loading.
     */
    protected RequestOptions getHeadImgRoundOptions() {
        return getGlideOptions().clone()
                .centerCrop()
                .error(R.mipmap.ic_def_photo)
                .placeholder(R.mipmap.ic_def_photo)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new RoundedCornersTransform(50, RoundedCornersTransform.CornerType.ALL));
    }

    /**
     * Starts a Glide load for any source Glide accepts, with the shared default options applied.
     */
    protected RequestBuilder Glide(Object o) {
        return Glide
                .with(mContext)
                .load(o)
                .apply(getGlideOptions());
    }

    protected void showProgress() {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The HUD is created lazily on the UI thread and reused; a second call while it is
                // showing does nothing.
                if (mProgress == null)
                    mProgress = KProgressHUD.create(_mActivity)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                if (mProgress.isShowing() || mActivity.isDestroyed()) return;
                mProgress.show();
            }

        });
    }

    protected void hideProgress() {
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if showProgress never ran or the HUD is already hidden.
                if (mProgress == null) return;
                if (mProgress.isShowing() && !_mActivity.isDestroyed()) {
                    mProgress.dismiss();
                }
            }

        });
    }
}
