package com.sytenia.client.gun;

import com.sytenia.Human;
import com.sytenia.client.screen.ChemWheelScreen;
import com.sytenia.client.sound.ChemThrowerSound;
import com.sytenia.common.gameplay.item.gun.chem.ChemCone;
import com.sytenia.common.gameplay.item.gun.chem.ChemThrowerReloading;
import com.sytenia.common.gameplay.vapor.VaporKind;
import com.sytenia.common.gameplay.vapor.VaporLook;
import com.sytenia.common.gameplay.vapor.VaporParticleOptions;
import com.sytenia.common.gameplay.vapor.VaporStyle;
import com.sytenia.common.network.packet.C2SGunReloadPayload;
import com.sytenia.common.network.packet.S2CChemBlastPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Client side of the chem thrower: drawing the cone the server reports, answering
 * its reload with the wheel.
 */
public final class ChemThrowerClient {
    /** How far away the reported blasts are still made into vapor on our side. */
    private static final int VIEW_DISTANCE = 64;

    /** Puffs laid into the cone per delivered tick. */
    private static final int PUFFS_PER_TICK = 14;

    private ChemThrowerClient() {}

    /**
     * The reload key was pressed on a chem thrower.
     *
     * Normally the reload is handed to the server. With nothing loaded on the gun
     * and a choice to make, the wheel opens instead.
     */
    public static void onReloadKey(Player player, ItemStack gun) {
        // On cooldown the key does nothing: no wheel and no reload sent.
        if (player.getCooldowns().isOnCooldown(gun.getItem())) return;

        // If openWheel then declines, because a screen is open or fewer than two kinds remain,
        // nothing is sent to the server either.
        if (ChemThrowerReloading.onGun(gun) == null
                && ChemThrowerReloading.needsChoice(player)) {
            openWheel(player, gun);
            return;
        }
        Human.MOD.networking().sendToServer(C2SGunReloadPayload.INSTANCE);
    }

    /** The wheel key was pressed: open the wheel for the held item. */
    public static void onOpenWheel() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) openWheel(player, player.getMainHandItem());
    }

    private static void openWheel(Player player, ItemStack gun) {
        Minecraft mc = Minecraft.getInstance();
        // Only with nothing else open.
        if (mc.screen != null) return;
        if (!ChemThrowerReloading.isChemThrower(gun)) return;
        if (ChemThrowerReloading.onGun(gun) != null) return;
        // Fewer than two kinds leave nothing to choose between.
        if (ChemThrowerReloading.choiceKinds(player).size() < 2) return;
        mc.setScreen(new ChemWheelScreen());
    }

    public static void onBlast(S2CChemBlastPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        VaporKind kind = VaporKind.byOrdinal(payload.vapor());
        // An unknown vapor ordinal drops the whole blast, sound included.
        if (level == null || mc.player == null || kind == null) return;
        ChemThrowerSound.onBlast(payload.shooter());

        Vec3 nozzle = new Vec3(payload.x(), payload.y(), payload.z());
        // Far shots are heard but not drawn.
        if (mc.player.position().distanceToSqr(nozzle) > VIEW_DISTANCE * (double) VIEW_DISTANCE) return;

        Vec3 fwd = new Vec3(payload.dx(), payload.dy(), payload.dz()).normalize();
        // A vertical throw is parallel to world up, so the cross product is near zero and the x
        // axis stands in.
        Vec3 side = fwd.cross(new Vec3(0, 1, 0));
        if (side.lengthSqr() < 1.0E-6) side = new Vec3(1, 0, 0);
        side = side.normalize();
        // up is perpendicular to both fwd and side, so su and sv spread puffs across the throw,
        // not along it.
        Vec3 up = side.cross(fwd).normalize();

        VaporLook look = VaporLook.of(kind);
        RandomSource random = level.random;
        // A negative reach is clamped to zero, which puts every puff at the nozzle.
        double reach = Math.max(0, payload.reach());
        for (int i = 0; i < PUFFS_PER_TICK; i++) {
            double t = random.nextDouble() * reach;
            double half = ChemCone.halfAt(t, payload.farHalf());
            // Offsets are uniform over a square of half-width half at distance t, not a disc.
            double su = (random.nextDouble() * 2 - 1) * half;
            double sv = (random.nextDouble() * 2 - 1) * half;
            Vec3 at = nozzle.add(fwd.scale(t)).add(side.scale(su)).add(up.scale(sv));

            // Thin the cloud by the cone's strength at this point.
            float keep = ChemCone.strengthAt(at, nozzle, fwd, reach, payload.farHalf(), 0f);
            // nextFloat is in [0,1): a keep of 0 always drops the puff, and 1 or more always keeps
            // it.
            if (random.nextFloat() >= keep) continue;

            VaporStyle style = look.blastStyle(t, random.nextFloat());
            // Each puff gets a speed of 0.15 along the throw plus at most 0.015 of jitter on each
            // axis.
            VaporParticleOptions puff = VaporParticleOptions.of(kind, style, 0.35F, 1.1F, 0);
            // Carried a little along the throw so the flight to the wall is read
            // as a stream.
            level.addParticle(puff, at.x, at.y, at.z,
                    fwd.x * 0.15 + (random.nextDouble() - 0.5) * 0.03,
                    fwd.y * 0.15 + (random.nextDouble() - 0.5) * 0.03,
                    fwd.z * 0.15 + (random.nextDouble() - 0.5) * 0.03);
        }
    }
}
