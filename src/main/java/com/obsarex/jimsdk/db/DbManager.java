package com.obsarex.jimsdk.db;

import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.db.entity.MessageTempEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's local store, kept in memory for the session: the messages sent so far and the
 * contacts the server described.
 */
public final class DbManager {
    private static final DbManager INSTANCE = new DbManager();
    private final MessageTempDao messageTempDao = new MessageTempDao();
    private final ContactDao contactDao = new ContactDao();

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public MessageTempDao getMessageTempDao() {
        return messageTempDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    /** The messages sent, by client sequence. */
    public static final class MessageTempDao {
        private final Map<String, MessageTempEntity> rows = new HashMap<>();

        public synchronized void insert(MessageTempEntity entity) {
            rows.put(entity.getClientSeq(), entity);
        }
    }

    /** The contacts, by user id. */
    public static final class ContactDao {
        private final Map<String, ContactEntity> rows = new HashMap<>();

        public synchronized ContactEntity queryByUid(String uid) {
            return rows.get(uid);
        }

        public synchronized void insertOrReplace(ContactEntity entity) {
            rows.put(entity.getUserUid(), entity);
        }
    }
}
