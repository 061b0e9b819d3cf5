/*
 * Stores and reads per-user course download records in the greenDAO DownloadBean table, behind a
 * single lazily created instance. Both query methods clear the DaoSession before querying, so
 * entities come back freshly loaded from the database rather than from the session's cached
 * objects.
 */
package com.dranonix.ld.manager;

import android.content.Context;

import com.dranonix.ld.app.AppApplication;
import com.dranonix.ld.entity.dao.DownloadBean;
import com.dranonix.ld.entity.dao.DownloadBeanDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class MyDownloadManager {

    /**
     * Fetched once from the application's DaoSession in the constructor and reused by every call.
     */
    private DownloadBeanDao mDownloadDao;
    private static MyDownloadManager instance;
    private final Context mContext;

    private MyDownloadManager() {
        mDownloadDao = AppApplication.getInstance().getDaoSession().getDownloadBeanDao();
        mContext = AppApplication.getInstance().getApplicationContext();
    }

    public static MyDownloadManager getInstance() {
        if (instance == null) {
            synchronized (MyDownloadManager.class) {
                if (instance == null) {
                    instance = new MyDownloadManager();
                }
            }
        }
        return instance;
    }

    public void insertDownload(DownloadBean downloadBean) {
        // insertOrReplace overwrites a row that has the same key instead of failing, so saving a
        // download twice updates it.
        mDownloadDao.insertOrReplace(downloadBean);
    }

    public void delete(List<DownloadBean> downloadBeanList) {
        mDownloadDao.deleteInTx(downloadBeanList);
    }

    /**
     * 查询该用户下的所有下载的课程
     */
    public List<DownloadBean> queryDownload(String userId) {
        AppApplication.getInstance().getDaoSession().clear();
        return mDownloadDao.queryBuilder()
                .where(DownloadBeanDao.Properties.UserID.eq(userId))
                .build()
                .list();
    }

    /**
     * 查询该用户下的该课程的下载信息
     */
    public DownloadBean queryDownload(String userId, String courseId) {
        AppApplication.getInstance().getDaoSession().clear();
        QueryBuilder qb = mDownloadDao.queryBuilder();
        Query q = qb.where(qb.and(DownloadBeanDao.Properties.UserID.eq(userId),
                DownloadBeanDao.Properties.CourseID.eq(courseId))).build();
        List<DownloadBean> downloadBeansList = q.list();
        // Returns the first matching row, or null when the user has no download for that course.
        if (downloadBeansList != null && q.list().size() > 0) {
            return downloadBeansList.get(0);
        } else {
            return null;
        }
    }

}
