/*
 * Gives each session its own SkinDataDao, built from a copy of the master's config.
 */
package com.pelravo.skmine.herobrineskinsforminecraft.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** Session holding the SkinDataDao. */
public class DaoSession extends AbstractDaoSession {

    private final SkinDataDao skinDataDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope separate from the scopes of other sessions.
        DaoConfig skinDataDaoConfig = daoConfigMap.get(SkinDataDao.class).clone();
        skinDataDaoConfig.initIdentityScope(type);
        skinDataDao = new SkinDataDao(skinDataDaoConfig, this);
        // Registering maps SkinData to its DAO, so the session's generic entity calls can find it.
        registerDao(SkinData.class, skinDataDao);
    }

    public SkinDataDao getSkinDataDao() {
        return skinDataDao;
    }
}
