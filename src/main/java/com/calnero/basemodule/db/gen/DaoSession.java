/*
 * greenDAO session (generator style) holding one DAO per entity type of the app's database.
 */
package com.calnero.basemodule.db.gen;

import com.calnero.basemodule.db.entity.FetusInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * This session's own copy of the master's config, whose identity scope caches the entities
     * loaded through this session.
     */
    private final DaoConfig fetusInfoBeanDaoConfig;

    private final FetusInfoBeanDao fetusInfoBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that the identity scope set up on the next line belongs to this
        // session alone and not to the map's shared config.
        fetusInfoBeanDaoConfig = daoConfigMap.get(FetusInfoBeanDao.class).clone();
        fetusInfoBeanDaoConfig.initIdentityScope(type);

        fetusInfoBeanDao = new FetusInfoBeanDao(fetusInfoBeanDaoConfig, this);

        // Registering maps FetusInfoBean to its DAO, so the session's generic insert, load and
        // delete calls on that entity reach fetusInfoBeanDao.
        registerDao(FetusInfoBean.class, fetusInfoBeanDao);
    }

    /**
     * Empties the identity scope, so later loads read rows from the database again instead of
     * returning cached entities.
     */
    public void clear() {
        fetusInfoBeanDaoConfig.clearIdentityScope();
    }

    public FetusInfoBeanDao getFetusInfoBeanDao() {
        return fetusInfoBeanDao;
    }
}
