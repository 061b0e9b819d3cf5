/*
 * Holds the greenDAO session for the DownloadBean entity: the constructor takes the shared config
 * map, builds this session's own DAO config and DAO, and registers them so session-level calls
 * reach DownloadBeanDao. clear() empties that DAO's identity cache.
 */
package com.dranonix.ld.entity.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downloadBeanDaoConfig;

    private final DownloadBeanDao downloadBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope stays apart from other sessions built from the
        // same map; initIdentityScope then sets up the cache kind passed in.
        downloadBeanDaoConfig = daoConfigMap.get(DownloadBeanDao.class).clone();
        downloadBeanDaoConfig.initIdentityScope(type);

        downloadBeanDao = new DownloadBeanDao(downloadBeanDaoConfig, this);

        registerDao(DownloadBean.class, downloadBeanDao);
    }
    
    public void clear() {
        downloadBeanDaoConfig.clearIdentityScope();
    }

    public DownloadBeanDao getDownloadBeanDao() {
        return downloadBeanDao;
    }

}
