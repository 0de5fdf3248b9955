package com.sytenia;

import net.fabricmc.loader.impl.launch.StandInStart;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Tests share one server and its player, and other tests read the player's surroundings: a test class that moves the
 * player boots the server, remembers where the player stands before each test and puts it back after it
 * ({@code @ExtendWith(PlayerGoesBack.class)}), facing as a fresh move does.
 */
public class PlayerGoesBack implements BeforeEachCallback, AfterEachCallback {
    private static final ExtensionContext.Namespace WHERE = ExtensionContext.Namespace.create(PlayerGoesBack.class);

    @Override
    public void beforeEach(ExtensionContext context) {
        StandInStart.boot();
        context.getStore(WHERE).put("home", StandInStart.player().position());
    }

    @Override
    public void afterEach(ExtensionContext context) {
        putBack(StandInStart.player(), context.getStore(WHERE).get("home", Vec3.class));
    }

    protected void putBack(ServerPlayer player, Vec3 home) {
        player.moveTo(home.x, home.y, home.z, 0.0F, 0.0F);
    }

    /** Puts the player back by teleport: it keeps its look and carries its passengers along. */
    public static final class KeepingItsLook extends PlayerGoesBack {
        @Override
        protected void putBack(ServerPlayer player, Vec3 home) {
            player.teleportTo(home.x, home.y, home.z);
        }
    }
}
