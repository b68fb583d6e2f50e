/*
 * Stand-in for the event-tracking SDK's identifier holder (com.vivo.vcodeimpl.identifier.IdentifierManager),
 * which no registry serves: keeps the identifier source the app set.
 */
package com.vivo.vcodeimpl.identifier;

public final class IdentifierManager {
    private static final IdentifierManager INSTANCE = new IdentifierManager();

    private volatile IIdentifier identifier;

    private IdentifierManager() {
    }

    public static IdentifierManager getInstance() {
        return INSTANCE;
    }

    public void setIdentifier(IIdentifier identifier) {
        this.identifier = identifier;
    }

    public IIdentifier getIdentifier() {
        return identifier;
    }
}
