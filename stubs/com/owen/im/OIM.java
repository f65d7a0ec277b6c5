// Stand-in for the IM SDK (com.owen.im), which no registry serves, written from the project's
// calls. It keeps the session's messages, conversations and groups in memory and talks to the
// backend stand-in over HTTP (the server address and token of SpManager): sends, history pages,
// read receipts, group info; ConnectManager polls the backend for what is new for the user.
package com.owen.im;

import com.owen.im.internal.ConnectManager;
import com.owen.im.internal.ConversationManager;
import com.owen.im.internal.GroupManager;
import com.owen.im.internal.MessageManager;

/**
 * The SDK's entry: its managers.
 */
public final class OIM {
    private static final OIM INSTANCE = new OIM();
    private final MessageManager messageManager = new MessageManager();
    private final ConnectManager connectManager = new ConnectManager();
    private final ConversationManager conversationManager = new ConversationManager();
    private final GroupManager groupManager = new GroupManager();
    private final RoleConfigManager roleConfigManager = new RoleConfigManager();

    public static OIM getInstance() {
        return INSTANCE;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public ConnectManager getConnectManager() {
        return connectManager;
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    /** The group members are kept with the groups: the same manager. */
    public GroupManager getGroupMemberManager() {
        return groupManager;
    }

    /** Starts the SDK against the server at the address. */
    public void init(String serverUrl) {
        roleConfigManager.load(serverUrl);
    }

    public RoleConfigManager getRoleConfigManager() {
        return roleConfigManager;
    }
}
