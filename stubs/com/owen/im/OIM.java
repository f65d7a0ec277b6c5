// Stand-in for the IM SDK (com.owen.im), which no registry serves: only the members the project
// calls, working against the backend stand-in whose address the app gives at start.
package com.owen.im;

public final class OIM {
    private static final OIM INSTANCE = new OIM();
    private final RoleConfigManager roleConfigManager = new RoleConfigManager();

    public static OIM getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK against the server at the address. */
    public void init(String serverUrl) {
        roleConfigManager.load(serverUrl);
    }

    public RoleConfigManager getRoleConfigManager() {
        return roleConfigManager;
    }
}
