/*
 * Downloads remote images to a local directory on one background handler thread, and sends list
 * requests through OkGo while answering case and product queries offline from OkGo's cached
 * responses. Image caching lists the file names already in the target folder and derives each
 * image's local name from its URL. It fetches only images whose name is missing, blocking on Glide
 * per image and writing JPEGs through ImageUtils. The list requests store each page under a key
 * made of a per-list prefix plus the page number. getCasesLocalData and getProductLocal read the
 * entries for that prefix back through CacheData, then merge, sort, filter and re-page them the
 * way a server reply would be shaped.
 */
package com.dranonix.ld.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.dranonix.ld.app.ApiServer;
import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.app.Constants;
import com.dranonix.ld.callback.BaseCallback;
import com.dranonix.ld.model.BaseRespone;
import com.dranonix.ld.model.CacheImg;
import com.dranonix.ld.model.CasesBean;
import com.dranonix.ld.model.ListBean;
import com.dranonix.ld.model.Products;
import com.dranonix.ld.views.UIHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ql.bundle.utils.LogUtils;
import org.ql.bundle.utils.NumberUtils;
import org.ql.bundle.utils.SDCardUtils;
import org.ql.bundle.utils.TimeUtils;
import org.ql.bundle.utils.ToastUtils;
import org.ql.bundle.utils.multimedia.ImageUtils;

/**
 * Singleton reached through getInstance(); the lazy Holder class creates the single instance on
 * first access.
 */
public class CacheManager {
    /**
     * Created on first use by getBackgroundHandler() and shared by both caching methods, so their
     * tasks run one after another in the order they are posted.
     */
    private UIHandler mBackgroundHandler;
    /**
     * Receives progress from cacheImgAll as callback(200, index); it may be null, in which case no
     * progress is reported.
     */
    private BaseCallback mCallback;
    /**
     * Running count of images handled by cacheImgAll across calls; only clear() resets it to 0.
     */
    private int index = 0;
    /**
     * Set by clearHandler() and setStop(); only cacheImgAll reads it, and it stays true until
     * setStop(false) is called.
     */
    boolean isStop = false;//是否中断缓存

    public static CacheManager getInstance() {
        return CacheManager.Holder.INSTANCE;
    }

    private CacheManager() {
    }

    /**
     * Glide keeps no disk copy of its own, so the only stored copy is the JPEG that loadImageByUrl
     * writes through ImageUtils.
     */
    private final RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE);

    /**
     * 缓存图片
     */
    public void cacheImg(List<? extends CacheImg> imgs, final String dir) {
        if (imgs == null || imgs.isEmpty()) {
            return;
        }
        // Drops any cacheImg or cacheImgAll tasks still waiting in the queue, so only this newest
        // batch runs after the current one.
        getBackgroundHandler().removeCallbacksAndMessages(null);
        getBackgroundHandler().post(() -> {
            // Existing names are listed once per batch from Constants.SDCARD_PRODUCT_PATH. A null
            // result, for a missing or unreadable folder, makes isNotCached treat every image as
            // uncached.
            List<String> fileNames = getFilesName(Constants.SDCARD_PRODUCT_PATH);//获取所有缓存过的
            for (CacheImg t : imgs) {
                // When getRef() returns null, the rest of the batch is skipped.
                if (getBackgroundHandler().getRef() == null) {
                    break;
                }
                // The batch stops at the first image where the free external space reported by
                // SDCardUtils is at or below 50. Images already saved stay on disk.
                if (SDCardUtils.getAvailableExternalMemorySize() <= 50) {
                    ToastUtils.showToast("手机内存不够, 停止缓存");
                    LogUtils.e("内存不够");
                    break;
                }
                if (isNotCached(fileNames, t)) {
                    loadImageByUrl(t.getImgPath(), dir);
                }
            }
        });
    }

    /**
     * Restarts the progress count that cacheImgAll reports, so the next batch counts from 1.
     */
    public void clear() {
        index = 0;
    }

    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }

    /**
     * The JVM initializes this nested class only when getInstance() first reads INSTANCE, which
     * makes creation lazy and done once without locking.
     */
    private static class Holder {
        private static final CacheManager INSTANCE = new CacheManager();
    }


    /**
     * 缓存图片
     */
    public void cacheImgAll(List<? extends CacheImg> imgs, final String dir) {
        if (imgs == null || imgs.isEmpty()) {
            return;
        }
        // No earlier tasks are removed here, so a second batch queues behind the first and index
        // keeps rising across both.
        getBackgroundHandler().post(() -> {

            // Unlike cacheImg, existing names come from the same dir the images are written to.
            List<String> fileNames = getFilesName(dir);

            for (CacheImg t : imgs) {
                // isStop is checked before each image, so clearHandler() halts a running batch at
                // the next item.
                if (!isStop && getBackgroundHandler().getRef() != null) {
                    if (SDCardUtils.getAvailableExternalMemorySize() <= 50) {
                        LogUtils.e("内存不够");
                        break;
                    }
                    // Both branches add 1 to index and report it, so progress counts every item,
                    // whether it was downloaded, skipped as present, or failed inside
                    // loadImageByUrl. For a list of 5 with nothing on disk, the callback sees 1
                    // through 5.
                    if (isNotCachedString(fileNames, t.getImgPath())) {
                        loadImageByUrl(t.getImgPath(), dir);
                        index++;
                        if (mCallback != null) {
                            mCallback.callback(200, index);
                        }
                    } else {
                        index++;
                        if (mCallback != null) {
                            mCallback.callback(200, index);
                        }
                    }
                } else {
                    break;
                }
            }
        });
    }

    /**
     * Returns true only for a non-empty path whose derived file name is absent from fileNames, or
     * when fileNames is null; an empty path counts as cached, so nothing is fetched for it.
     */
    private boolean isNotCachedString(List<String> fileNames, String t) {
        if (!TextUtils.isEmpty(t)) {
            // 目录不存在时视为未缓存
            return fileNames == null || !fileNames.contains(t.replace(ApiManager.IMAGES_HOST, "").replace("/", "_"));//反向判断用
        } else {
            return false;
        }
    }

    //只返回不存在的
    private boolean isNotCached(List<String> fileNames, CacheImg t) {
        // Same test as isNotCachedString, reading the path from the CacheImg; the name derivation
        // must match the one in loadImageByUrl or every image would be fetched again.
        if (!TextUtils.isEmpty(t.getImgPath())) {
            // 目录不存在时视为未缓存
            return fileNames == null || !fileNames.contains(t.getImgPath().replace(ApiManager.IMAGES_HOST, "").replace("/", "_"));//反向判断用
        } else {
            return false;
        }
    }


    private boolean loadImageByUrl(String path, String savePath) {
        if (!TextUtils.isEmpty(path)) {
            try {
                // The download URL carries the IMG_BIG suffix, but the file name below is built
                // from the bare path, so the stored name matches what the cache checks look for.
                String url = path + ApiManager.IMG_BIG;
                // The image host is stripped and slashes become underscores: a path of IMAGES_HOST
                // + "a/b.jpg" is saved as savePath + "a_b.jpg". savePath is joined by plain
                // concatenation, so it must end with a separator for the file to land inside the
                // folder.
                String savePaths = savePath + path.replace(ApiManager.IMAGES_HOST, "").replace("/", "_");

                // submit().get() blocks until Glide finishes the download, which is why this is
                // only called from tasks on the background handler thread.
                Bitmap bitmap = Glide
                        .with(AppApplication.getInstance().getApplicationContext())
                        .asBitmap()
                        .load(url)
                        .apply(options)
                        .submit()
                        .get();
                // The returned boolean reports whether ImageUtils wrote the file; the callers in
                // this class ignore it.
                return ImageUtils.save(bitmap, savePaths, Bitmap.CompressFormat.JPEG, true);
            } catch (Exception e) {
                // Any download, decode or save error is logged and reported as false, so one bad
                // image does not end the batch.
                LogUtils.e("cache img error:" + e.getMessage());
            }
        }
        return false;
    }

    public void setCallback(BaseCallback callback) {
        mCallback = callback;
    }

    /*
     * 获取目录下所有文件名
     */
    public List<String> getFilesName(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        // File.listFiles() returns null when the path does not exist or is not a directory. Null
        // is returned here, and the callers read it as "nothing cached yet", not as an empty list.
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        List<String> fileList = new ArrayList<>();
        for (File f : files) {
            fileList.add(f.getName());
        }
        return fileList;
    }

    public UIHandler getBackgroundHandler() {
        if (mBackgroundHandler == null) {
            // The thread is started before getLooper() is read, because the looper only exists
            // once the thread runs.
            HandlerThread handlerThread = new HandlerThread("imgCache");
            handlerThread.start();
            mBackgroundHandler = new UIHandler(AppApplication.getInstance().getContext(), handlerThread.getLooper());
        }
        return mBackgroundHandler;
    }

    /**
     * Removes queued tasks and sets isStop. A task already running finishes its current image and
     * then sees isStop in cacheImgAll; cacheImg does not check the flag.
     */
    public void clearHandler() {
        isStop = true;
        if (mBackgroundHandler != null) {
            mBackgroundHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Ends the looper thread and clears the field, so the next getBackgroundHandler() call starts
     * a fresh thread.
     */
    private void destroyBackgroundHandler() {
        if (mBackgroundHandler != null) {
            // quitSafely lets messages already due run before stopping; older platforms only offer
            // quit(), which drops them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mBackgroundHandler.getLooper().quitSafely();
            } else {
                mBackgroundHandler.getLooper().quit();
            }
            mBackgroundHandler = null;
        }
    }

    /*
     * 保存图片到指定目录下
     */
    public static void saveImageToFilesDir(Context context, Bitmap bitmap,
                                           String filePath, String fileName) {
        //目录不存在则创建
        File dirFile = new File(filePath);
        // Missing parent folders are created first, or FileOutputStream would throw
        // FileNotFoundException.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(filePath, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes JPEG at quality 100 into the given file. Errors are only printed, and the
            // stream is closed in finally on every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The body always sends mode "3", whatever the mode argument is. If a JSON put fails, the
     * error is logged and the request still goes out with the fields added before it.
     */
    public void getProductList(int page, String type_id, String rankType, String attr, String str, String mode, AbsCallback callback) {
        JSONObject params = new JSONObject();

        try {
            params.put("type_id", type_id);//一级菜单
            params.put("ranktype", rankType);//过滤方法
            params.put("attrs", attr);//过滤方法
            params.put("searchtxt", str);//过滤方法
            // page and pagecount are sent as strings here, while getCaseList sends page as a
            // number.
            params.put("page", page + "");
            params.put("pagecount", ApiServer.sPageSize + "");
            params.put("mode", "3");
            params.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());//品牌ID
        } catch (JSONException e) {
            LogUtils.e("getProductList 参数错误");
        }

        // Each page is cached under the list prefix plus the page number, for example prefix +
        // "2". getProductLocal later reads the entries for the bare prefix back through CacheData.
        OkGo.<BaseRespone<ListBean<CasesBean>>>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTLIST))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(params)
                .cacheKey(createProductListKey() + page)//自定义key
                .execute(callback);

    }

    /**
     * Built from UserManager's cache key, so the network cache keys and the local readers stay in
     * step as long as both use this method.
     */
    public String createProductListKey() {
        return UserManager.getInstance().getCacheKey() + "_getProductList_";
    }

    public void getCaseList(int page, String type_id, String ranktype, String attrs, String search, String mode, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("type_id", type_id);//一级菜单
            params.put("ranktype", ranktype);//过滤方法
            params.put("attrs", attrs);//过滤方法
            params.put("searchtxt", search);
            // page is put as an int here, unlike the string form in the product request.
            params.put("page", page);
            params.put("pagecount", ApiServer.sPageSize + "");
            params.put("mode", "3");
            params.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());
        } catch (JSONException e) {
            LogUtils.e("getSms 参数错误");
        }

        OkGo.<BaseRespone<ListBean<CasesBean>>>post(ApiManager.createRequestURL(ApiServer.STR_GET_CASELIST))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(params)
                .cacheKey(createCaseListKey() + page)//自定义key
                .execute(callback);
    }

    public String createCaseListKey() {
        return UserManager.getInstance().getCacheKey() + "_getCaseList_";
    }

    /**
     * Reads every cached case page, then sorts, filters and pages them locally into the same shape
     * as a server reply; the mode argument is not used.
     */
    public BaseRespone<ListBean<CasesBean>> getCasesLocalData(int page, String typeid, String ranktype, String attrs, String search, String mode) {
        // The CacheData result is cast to a list of cache entries, and each entry's data is cast
        // to a case ListBean. The pages are concatenated in list order before sorting.
        List<CacheEntity<BaseRespone>> cacheEntities = (List<CacheEntity<BaseRespone>>) CacheData.getInstance().get(createCaseListKey());
        List<CasesBean> tempCasess = new ArrayList<>();
        for (CacheEntity<BaseRespone> cacheEntity : cacheEntities) {
            ListBean<CasesBean> resopne = (ListBean<CasesBean>) cacheEntity.getData().data;
            tempCasess.addAll(resopne.getList());
        }

        // Sorting happens before filtering, so each page slice comes out already ordered.
        Collections.sort(tempCasess, new Comparator<CasesBean>() {
            @Override
            public int compare(CasesBean p1, CasesBean p2) {
                // ranktype "1" orders p1 ahead of p2 when getTimeSpan returns a positive value;
                // any other ranktype sorts by click count, highest first, with str2Int converting
                // the strings.
                if (ranktype.equals("1")) {//最新
                    return Long.compare(0, TimeUtils.getTimeSpan(p1.getCreate_time(), p2.getCreate_time(), 1000));
                } else {
                    if (NumberUtils.str2Int(p1.getClick_num()) > NumberUtils.str2Int(p2.getClick_num())) {
                        return -1;
                    } else if (NumberUtils.str2Int(p1.getClick_num()) == NumberUtils.str2Int(p2.getClick_num())) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        });

        List<CasesBean> temp = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < tempCasess.size(); i++) {
            CasesBean casesBean = tempCasess.get(i);
            // A case must contain search in its name (an empty search matches all) and its type_id
            // must equal typeid exactly; unlike products, an empty typeid matches nothing.
            if ((TextUtils.isEmpty(search) || casesBean.getCase_name().contains(search)) && casesBean.getType_id().equals(typeid)) {
                // attrs is a plain string tested with contains, so one matching attribute value id
                // is enough, and an id of "1" also matches when attrs holds "12".
                if (!TextUtils.isEmpty(attrs)) {
                    boolean matched = false;
                    for (CasesBean.AttrsBean attrsBean : casesBean.getAttrs()) {
                        for (CasesBean.AttrsBean.SattrDataBean s : attrsBean.getSattr_data()) {
                            if (attrs.contains(s.getId())) {
                                matched = true;
                                break;
                            }
                        }
                        if (matched) {
                            break;
                        }
                    }
                    if (matched) {
                        // Only matches with a running index inside the requested page are kept.
                        // With a page size of 10, page 2 keeps matches 10 to 19. count keeps
                        // rising past the page so it ends as the total number of matches.
                        if (count >= (page - 1) * ApiServer.sPageSize && count < (page) * ApiServer.sPageSize) {
                            temp.add(casesBean);
                        }
                        count++;
                    }
                } else {
                    if (count >= (page - 1) * ApiServer.sPageSize && count < (page) * ApiServer.sPageSize) {
                        temp.add(casesBean);
                    }
                    count++;
                }
            }
        }

        BaseRespone<ListBean<CasesBean>> baseRespone = new BaseRespone<ListBean<CasesBean>>();
        ListBean<CasesBean> productList = new ListBean<>();
        productList.setList(temp);
        productList.setCount(count);

        // Page count rounds up: 25 matches with a size of 10 gives 25 % 10 = 5 > 0, so 2 + 1 = 3
        // pages; 20 gives 2; 0 gives 0.
        if (count % ApiServer.sPageSize > 0) {
            productList.setPages(count / ApiServer.sPageSize + 1);
        } else {
            productList.setPages(count / ApiServer.sPageSize);
        }
        baseRespone.data = productList;

        return baseRespone;
    }

    /**
     * Returns the first cached case whose id equals id across all cached pages, or null when none
     * match.
     */
    public CasesBean getCasesLocal(String id) {
        List<CacheEntity<BaseRespone>> cacheEntities = (List<CacheEntity<BaseRespone>>) CacheData.getInstance().get(createCaseListKey());
        List<CasesBean> resopneData = new ArrayList<>();
        for (CacheEntity<BaseRespone> cacheEntity : cacheEntities) {
            ListBean<CasesBean> resopne = (ListBean<CasesBean>) cacheEntity.getData().data;
            resopneData.addAll(resopne.getList());
        }
        for (CasesBean casesBean : resopneData) {
            if (casesBean.getId().equals(id)) {
                return casesBean;
            }
        }
        return null;
    }

    /**
     * 读本地缓存数据并处理
     */
    public BaseRespone<ListBean<Products>> getProductLocal(int page, String typeid, String ranktype, String attrs, String search, String mode) {
        // Same merge, sort, filter and page steps as getCasesLocalData, applied to the cached
        // product pages.
        List<CacheEntity<BaseRespone>> cacheEntities = (List<CacheEntity<BaseRespone>>) CacheData.getInstance().get(createProductListKey());
        List<Products> tempProducts = new ArrayList<>();
        for (CacheEntity<BaseRespone> cacheEntity : cacheEntities) {
            ListBean<Products> resopne = (ListBean<Products>) cacheEntity.getData().data;
            tempProducts.addAll(resopne.getList());
        }
        Collections.sort(tempProducts, new Comparator<Products>() {
            @Override
            public int compare(Products p1, Products p2) {
                if (ranktype.equals("1")) {//最新
                    return Long.compare(0, TimeUtils.getTimeSpan(p1.getCreate_time(), p2.getCreate_time(), 1000));
                } else {
                    if (NumberUtils.str2Int(p1.getClick_num()) > NumberUtils.str2Int(p2.getClick_num())) {
                        return -1;
                    } else if (NumberUtils.str2Int(p1.getClick_num()) == NumberUtils.str2Int(p2.getClick_num())) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        });

        List<Products> temp = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < tempProducts.size(); i++) {
            Products s = tempProducts.get(i);


            // For products an empty typeid matches every type, and search is matched against
            // the name and the model number.
            if ((TextUtils.isEmpty(search) || s.getProduct_name().contains(search) || s.getModel_number().contains(search)) && (TextUtils.isEmpty(typeid) || s.getType_id().equals(typeid))) {
                // Attribute matching and paging work exactly as for cases; the running count gives
                // the total and the page bounds.
                if (!TextUtils.isEmpty(attrs)) {
                    boolean matched = false;
                    for (Products.AttrsBean attrsBean : s.getAttrs()) {
                        for (Products.AttrsBean.SattrDataBean ss : attrsBean.getSattr_data()) {
                            if (attrs.contains(ss.getId())) {
                                matched = true;
                                break;
                            }
                        }
                        if (matched) {
                            break;
                        }
                    }
                    if (matched) {
                        if (count >= (page - 1) * ApiServer.sPageSize && count < (page) * ApiServer.sPageSize) {
                            temp.add(s);
                        }
                        count++;
                    }
                } else {
                    if (count >= (page - 1) * ApiServer.sPageSize && count < (page) * ApiServer.sPageSize) {
                        temp.add(s);
                    }
                    count++;
                }
            }
        }
        BaseRespone<ListBean<Products>> baseRespone = new BaseRespone<ListBean<Products>>();
        ListBean<Products> productList = new ListBean<Products>();
        productList.setList(temp);
        productList.setCount(count);

        if (count % ApiServer.sPageSize > 0) {
            productList.setPages(count / ApiServer.sPageSize + 1);
        } else {
            productList.setPages(count / ApiServer.sPageSize);
        }
        baseRespone.data = productList;

        return baseRespone;
    }


    /**
     * Linear search over every cached product page; the first id match wins, and null means it was
     * not found.
     */
    public Products getProductLocal(String id) {
        List<CacheEntity<BaseRespone>> cacheEntities = (List<CacheEntity<BaseRespone>>) CacheData.getInstance().get(createProductListKey());
        List<Products> resopneData = new ArrayList<>();
        for (CacheEntity<BaseRespone> cacheEntity : cacheEntities) {
            ListBean<Products> resopne = (ListBean<Products>) cacheEntity.getData().data;
            resopneData.addAll(resopne.getList());
        }
        for (Products s : resopneData) {
            if (s.getId().equals(id)) {
                return s;
            }
        }
        return null;
    }


    /**
     * Sends otime with the caller's mode and sets no cacheKey, so these replies never reach the
     * entries that the local readers use.
     */
    public void getCaseUpdate(int page, String type_id, String rankType, String attr, String str, String mode, String time, AbsCallback callback) {

        JSONObject params = new JSONObject();
        try {
            params.put("type_id", type_id);//一级菜单
            params.put("ranktype", rankType);//过滤方法
            params.put("attrs", attr);//过滤方法
            params.put("searchtxt", str);//过滤方法
            params.put("page", page + "");
            params.put("pagecount", ApiServer.sPageSize + "");
            params.put("mode", mode);
            params.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());//品牌ID
            params.put("otime", time);
        } catch (JSONException e) {
            LogUtils.e("getSms 参数错误");
        }

        // Posted with the user token header like the list calls; the result goes straight to the
        // caller's callback.
        OkGo.<BaseRespone<ListBean<CasesBean>>>post(ApiManager.createRequestURL(ApiServer.STR_GET_CASEUPDATE))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(params)
                .execute(callback);
    }

    public void getProductUpdate(int page, String type_id, String rankType, String attr, String str, String mode, String time, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("type_id", type_id);//一级菜单
            params.put("ranktype", rankType);//过滤方法
            params.put("attrs", attr);//过滤方法
            params.put("searchtxt", str);//过滤方法
            params.put("page", page + "");
            params.put("pagecount", ApiServer.sPageSize + "");
            params.put("mode", mode);
            params.put("brand_id", UserManager.getInstance().getUserInfo().getBrand_id());//品牌ID
            params.put("otime", time);
        } catch (JSONException e) {
            LogUtils.e("getProductList 参数错误");
        }

        OkGo.<BaseRespone<ListBean<CasesBean>>>post(ApiManager.createRequestURL(ApiServer.STR_GET_PRODUCTUPDATE))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(params)
                .execute(callback);
    }

    /**
     * Asks for image changes since time; only otime is sent.
     */
    public void getImgUpdate(String time, AbsCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("otime", time);
        } catch (JSONException e) {
            LogUtils.e("getProductList 参数错误");
        }
        // NO_CACHE makes OkGo neither read nor write a cached copy, so each call goes to the
        // server.
        OkGo.post(ApiManager.createRequestURL(ApiServer.STR_GET_IMGUPDATE))
                .headers("Access-User-Token", UserManager.getInstance().getUserInfo().getAccess_user_token())
                .upJson(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callback);
    }

}
