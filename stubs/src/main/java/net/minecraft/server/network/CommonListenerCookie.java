// Stand-in for Minecraft 1.21.1's CommonListenerCookie: only what this project calls.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

public record CommonListenerCookie(GameProfile gameProfile, int latency, boolean transferred) {
    public static CommonListenerCookie createInitial(GameProfile profile, boolean transferred) { return new CommonListenerCookie(profile, 0, transferred); }
}
