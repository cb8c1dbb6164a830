/*
 * Builds one database session that owns a DAO for each of nine entity types and hands each out
 * through a getter. The constructor works in a fixed order: for every DAO it clones the config
 * found in the map and sets up an identity scope of the given type on the clone, then builds each
 * DAO from its config, then registers each DAO under its entity class so the base session can
 * route entity-level calls. clear() empties all nine identity scopes that the DAOs use.
 */
package com.belnevia.db.dao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import android.database.sqlite.SQLiteDatabase;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs from the constructor's map; each DAO below reads its
     * settings and identity scope from its own copy.
     */
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig rosterGroupDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig rosterDaoConfig;
    private final DaoConfig roomDaoConfig;
    private final DaoConfig roomInfoDaoConfig;
    private final DaoConfig consultationDaoConfig;
    private final DaoConfig roomItemDaoConfig;
    private final DaoConfig friendListDaoConfig;

    private final ConversationDao conversationDao;
    private final RosterGroupDao rosterGroupDao;
    private final MessageDao messageDao;
    private final RosterDao rosterDao;
    private final RoomDao roomDao;
    private final RoomInfoDao roomInfoDao;
    private final ConsultationDao consultationDao;
    private final RoomItemDao roomItemDao;
    private final FriendListDao friendListDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from touching the config held in the map, so several
        // sessions built from one map do not share a scope; if the map has no entry for a DAO
        // class, get returns null and clone throws a NullPointerException.
        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        rosterGroupDaoConfig = daoConfigMap.get(RosterGroupDao.class).clone();
        rosterGroupDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        rosterDaoConfig = daoConfigMap.get(RosterDao.class).clone();
        rosterDaoConfig.initIdentityScope(type);

        roomDaoConfig = daoConfigMap.get(RoomDao.class).clone();
        roomDaoConfig.initIdentityScope(type);

        roomInfoDaoConfig = daoConfigMap.get(RoomInfoDao.class).clone();
        roomInfoDaoConfig.initIdentityScope(type);

        consultationDaoConfig = daoConfigMap.get(ConsultationDao.class).clone();
        consultationDaoConfig.initIdentityScope(type);

        roomItemDaoConfig = daoConfigMap.get(RoomItemDao.class).clone();
        roomItemDaoConfig.initIdentityScope(type);

        friendListDaoConfig = daoConfigMap.get(FriendListDao.class).clone();
        friendListDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, since each DAO takes its
        // config and this session at construction.
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        rosterGroupDao = new RosterGroupDao(rosterGroupDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        rosterDao = new RosterDao(rosterDaoConfig, this);
        roomDao = new RoomDao(roomDaoConfig, this);
        roomInfoDao = new RoomInfoDao(roomInfoDaoConfig, this);
        consultationDao = new ConsultationDao(consultationDaoConfig, this);
        roomItemDao = new RoomItemDao(roomItemDaoConfig, this);
        friendListDao = new FriendListDao(friendListDaoConfig, this);

        // Registering maps each entity class to its DAO, which lets the generic AbstractDaoSession
        // methods such as insert or load find the right DAO from an entity's class; an entity
        // class left unregistered could not be handled through them.
        registerDao(Conversation.class, conversationDao);
        registerDao(RosterGroup.class, rosterGroupDao);
        registerDao(Message.class, messageDao);
        registerDao(Roster.class, rosterDao);
        registerDao(Room.class, roomDao);
        registerDao(RoomInfo.class, roomInfoDao);
        registerDao(Consultation.class, consultationDao);
        registerDao(RoomItem.class, roomItemDao);
        registerDao(FriendList.class, friendListDao);
    }
    
    /**
     * Empties the cached entities in every identity scope, so later loads go back to the database
     * instead of returning instances already held in memory; nothing is closed and the DAOs stay
     * usable.
     */
    public void clear() {
        conversationDaoConfig.getIdentityScope().clear();
        rosterGroupDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        rosterDaoConfig.getIdentityScope().clear();
        roomDaoConfig.getIdentityScope().clear();
        roomInfoDaoConfig.getIdentityScope().clear();
        consultationDaoConfig.getIdentityScope().clear();
        roomItemDaoConfig.getIdentityScope().clear();
        friendListDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the one DAO instance built in the constructor, so all callers share it
     * and its identity scope.
     */
    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public RosterGroupDao getRosterGroupDao() {
        return rosterGroupDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public RosterDao getRosterDao() {
        return rosterDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public RoomInfoDao getRoomInfoDao() {
        return roomInfoDao;
    }

    public ConsultationDao getConsultationDao() {
        return consultationDao;
    }

    public RoomItemDao getRoomItemDao() {
        return roomItemDao;
    }

    public FriendListDao getFriendListDao() {
        return friendListDao;
    }

}
