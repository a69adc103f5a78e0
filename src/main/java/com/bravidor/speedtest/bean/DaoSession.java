/*
 * Builds one RecordDao and one UserDao over a shared database, each from its own copy of the
 * master's config with the requested identity scope. Both are registered by entity class so that
 * generic session calls reach the right DAO.
 */
package com.bravidor.speedtest.bean;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO session holding one DAO per entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final RecordDao recordDao;
    private final UserDao userDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning first means the identity scope set next belongs to this session, not to the map
        // shared by every session.
        DaoConfig recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);
        DaoConfig userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        recordDao = new RecordDao(recordDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        registerDao(Record.class, recordDao);
        registerDao(User.class, userDao);
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
