// Stand-in for the predator mod's ClientNetState: only what this project calls.
package com.predator.client.net;

/** Entities caught in a net, as the client knows them; the predator mod is not here, so none. */
public final class ClientNetState {
    private ClientNetState() {}

    public static boolean isNetted(int entityId) { return false; }
}
