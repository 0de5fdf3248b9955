package com.sytenia.common.gameplay.item.gun.chem;

import com.blib.api.common.enchantment.v1.EnchantmentUtil;
import com.blib.api.common.entity.v1.BLibEntityPredicates;
import com.blib.api.common.server.v1.ServerScheduler;
import com.blib.mod.common.registry.init.BLibDataComponents;
import com.sytenia.Human;
import com.sytenia.common.gameplay.item.GunItem;
import com.sytenia.common.gameplay.item.gun.GunData;
import com.sytenia.common.gameplay.item.gun.animation.GunAnimationEvents;
import com.sytenia.common.gameplay.vapor.VaporKind;
import com.sytenia.common.gameplay.vapor.VaporLook;
import com.sytenia.common.gameplay.vapor.VaporParticleOptions;
import com.sytenia.common.gameplay.vapor.VaporStyle;
import com.sytenia.common.network.packet.S2COpenChemWheelPayload;
import com.sytenia.common.registry.init.HumanDataComponents;

import java.time.Duration;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Chem thrower purge and tank load. */
public final class ChemThrowerReloading {
    /** Ticks before the spent canister comes out. */
    public static final int REMOVE_TICKS = 29;
    /** Ticks of the purge jet after the spent canister comes out. */
    public static final int PURGE_TICKS = 25;

    /**
     * Base insertion time; insertTicks applies Quick Charge to it. At scale 0.4 it becomes
     * round(13.2) = 13 ticks.
     */
    public static final int INSERT_TICKS = 33;

    /** Removal followed by the purge. */
    public static final int UNLOAD_TICKS = 29 + 25;

    /** A full swap: removal, purge and insertion. */
    public static final int RELOAD_TICKS = 29 + 25 + 33;
    /** Quick Charge cuts the reload by this much per level. */
    private static final double QUICK_CHARGE_PER_LEVEL = 0.2;
    /** Fraction of full ammunition at or above which a reload with nothing else to load
     *  is refused. */
    private static final float RELOAD_THRESHOLD = 0.1f;

    public static double quickChargeScale(Level level, ItemStack gun) {
        int quickCharge = EnchantmentUtil.getLevel(level, gun, Enchantments.QUICK_CHARGE);
        // Each Quick Charge level takes 0.2 off the scale, floored at 0.25, and a negative level
        // counts as 0. Level 3 gives 0.4, and level 4 would give 0.2, so it is clamped to 0.25.
        return Math.max(0.25, 1.0 - QUICK_CHARGE_PER_LEVEL * Math.max(0, quickCharge));
    }

    /** Before the empty canister comes out. Quick Charge shortens this. */
    public static int removeTicks(Level level, ItemStack gun) {
        // Rounded and kept at least 1 tick. At scale 0.4 this is 29 × 0.4 = 11.6, so 12 ticks.
        return Math.max(1, (int) Math.round(REMOVE_TICKS * quickChargeScale(level, gun)));
    }

    /** While the new canister goes in. Quick Charge shortens this. */
    public static int insertTicks(Level level, ItemStack gun) {
        return Math.max(1, (int) Math.round(INSERT_TICKS * quickChargeScale(level, gun)));
    }

    /** A reload owned by the server for one gun instance, running until {@link #endTick}. */
    private record ActiveReload(ItemStack gun, long endTick) {}

    /**
     * At most one owned reload per player. Weak keys let an entry go with its player object.
     */
    private static final Map<Player, ActiveReload> ACTIVE = Collections.synchronizedMap(new WeakHashMap<>());

    /** When each player was last told they carry no tank; the message shows at most once
     *  per {@link #NO_TANK_INTERVAL_TICKS}. */
    private static final Map<Player, Long> NO_TANK_SHOWN = Collections.synchronizedMap(new WeakHashMap<>());
    private static final long NO_TANK_INTERVAL_TICKS = 20L;

    /** Tell the player they carry no usable tank, rate limited. */
    private static void noTank(Player player) {
        long now = player.level().getGameTime();
        Long last = NO_TANK_SHOWN.get(player);
        // The now >= last test treats game time that moved backwards as elapsed, so the message is
        // not held back.
        if (last != null && now - last < NO_TANK_INTERVAL_TICKS && now >= last) return;
        NO_TANK_SHOWN.put(player, now);
        player.displayClientMessage(Component.translatable("message.avp_human.chem_thrower.no_tank"), true);
    }

    private static final double PURGE_FORWARD = 0.7;
    private static final double PURGE_SIDEWAYS = -0.15;
    private static final double PURGE_UP = -0.12;

    private ChemThrowerReloading() {
    }

    public static boolean isChemThrower(Item item) {
        return item instanceof GunItem gi && gi.getGunConfig() == GunData.CHEM_THROWER;
    }

    public static boolean isChemThrower(ItemStack stack) {
        return isChemThrower(stack.getItem());
    }

    public static VaporKind loaded(ItemStack gun) {
        VaporKind loaded = recorded(gun);
        // With no kind recorded, the thrower counts as loaded with CRYO.
        return loaded == null ? VaporKind.CRYO : loaded;
    }

    /**
     * The vapor kind recorded on the thrower, or null if none is recorded.
     */
    @Nullable
    public static VaporKind recorded(ItemStack gun) {
        return VaporKind.byId(gun.get(HumanDataComponents.CHEM_VAPOR.get()));
    }

    /**
     * The loaded vapor while the thrower has ammunition, otherwise null.
     */
    @Nullable
    public static VaporKind onGun(ItemStack gun) {
        int ammunition = gun.getOrDefault(HumanDataComponents.AMMUNITION.get(), 0);
        return ammunition > 0 ? loaded(gun) : null;
    }

    /**
     * The tank to show on the thrower: the loaded one while it has ammunition, otherwise
     * the outgoing one until {@link #removeTicks(Level, ItemStack)} have passed since the
     * reload started, otherwise null.
     */
    @Nullable
    public static VaporKind visibleTank(ItemStack gun, Level level) {
        long now = level.getGameTime();
        if (gun.getOrDefault(HumanDataComponents.AMMUNITION.get(), 0) > 0) return loaded(gun);
        VaporKind outgoing = VaporKind.byId(gun.get(HumanDataComponents.CHEM_PREVIOUS_VAPOR.get()));
        Long reloadTick = gun.get(HumanDataComponents.CHEM_RELOAD_TICK.get());
        if (outgoing == null || reloadTick == null) return null;
        // A negative elapsed time, from a recorded tick ahead of the game clock, hides the
        // outgoing tank.
        long elapsed = now - reloadTick;
        return elapsed >= 0 && elapsed < removeTicks(level, gun) ? outgoing : null;
    }

    /**
     * The vapor kinds the player can choose from. An invulnerable player carrying no
     * tank may choose any kind.
     */
    public static Set<VaporKind> choiceKinds(Player p) {
        Set<VaporKind> kinds = carriedKinds(p);
        // An invulnerable player carrying no tank may pick any kind.
        if (kinds.isEmpty() && BLibEntityPredicates.isInvulnerable(p)) {
            return EnumSet.allOf(VaporKind.class);
        }
        return kinds;
    }

    /** The kinds of the vapor tanks in the player's main inventory and offhand. */
    public static Set<VaporKind> carriedKinds(Player p) {
        EnumSet<VaporKind> kinds = EnumSet.noneOf(VaporKind.class);
        Inventory inv = p.getInventory();
        for (ItemStack stack : inv.items) add(kinds, stack);
        for (ItemStack stack : inv.offhand) add(kinds, stack);
        return kinds;
    }

    private static void add(Set<VaporKind> kinds, ItemStack stack) {
        VaporKind kind = VaporKind.fromTank(stack);
        if (kind != null) kinds.add(kind);
    }

    public static void onEmptyClient(Player p, ItemStack gun) {
        if (needsChoice(p)) {
            p.displayClientMessage(Component.translatable("message.avp_human.chem_thrower.choose"), true);
        }
    }

    public static void reload(Player p, ItemStack gun) {
        Level level = p.level();
        if (level.isClientSide || !isChemThrower(gun)) return;
        if (p.getCooldowns().isOnCooldown(gun.getItem())) return;

        Set<VaporKind> carried = carriedKinds(p);
        boolean immortal = BLibEntityPredicates.isInvulnerable(p);

        VaporKind loaded = onGun(gun);
        if (carried.isEmpty() && !immortal) {
            noTank(p);
            return;
        }
        if (loaded == null) {
            // With several kinds, or none for an invulnerable player, this returns without loading
            // and without opening the wheel.
            if (carried.size() == 1) {
                loadOrAsk(p, gun, carried, immortal);
            }
            return;
        }

        int ammunition = gun.getOrDefault(HumanDataComponents.AMMUNITION.get(), 0);
        int max = GunData.CHEM_THROWER.maximumAmmunition();
        // && binds tighter than ||, so this is true when only the loaded kind is carried, or when
        // nothing is carried, which is reachable only for an invulnerable player.
        boolean nothingElseToLoad = carried.size() == 1 && carried.contains(loaded) || carried.isEmpty();
        // With a maximum of 1000, a reload like that is refused at 100 or more ammunition.
        if (nothingElseToLoad && ammunition >= max * RELOAD_THRESHOLD) {
            p.displayClientMessage(Component.translatable("message.avp.reload_too_early"), true);
            return;
        }

        // Ammunition goes to 0 first so onGun reads null for the whole swap. afterPurge and insert
        // only load an empty thrower, and visibleTank then shows the outgoing canister.
        gun.set(HumanDataComponents.AMMUNITION.get(), 0);
        gun.set(HumanDataComponents.CHEM_PREVIOUS_VAPOR.get(), loaded.id());
        // The outgoing canister starts occupying the slot now, the same instant its
        // ammunition reads empty; visibleTank holds it for removeTicks.
        gun.set(HumanDataComponents.CHEM_RELOAD_TICK.get(), level.getGameTime());
        // Unload animation
        GunAnimationEvents.trigger(gun, 6);

        int removeTicks = removeTicks(level, gun);
        int totalTicks = removeTicks + PURGE_TICKS;
        // The cooldown spans only removal and purge; insert sets its own cooldown for the
        // insertion.
        p.getCooldowns().addCooldown(gun.getItem(), totalTicks);
        Supplier<SoundEvent> unloadSound = GunData.CHEM_THROWER.getDefaultFireMode().reloadStartSoundEvent();
        if (unloadSound != null) {
            level.playSound(null, p.blockPosition(), unloadSound.get(), SoundSource.PLAYERS);
        }
        if (level instanceof ServerLevel serverLevel) purgeJet(serverLevel, p, loaded, removeTicks);

        ownAnimator(p, gun);
        // The watch and afterPurge both end at totalTicks. afterPurge acts only while this entry
        // is still recorded for the same stack.
        watch(p, gun, level.getGameTime() + totalTicks);
        // Ticks become milliseconds at 50 ms per tick.
        ServerScheduler.schedule(() -> afterPurge(p, gun), Duration.ofMillis(totalTicks * 50L));
    }

    private static void watch(Player p, ItemStack gun, long endTick) {
        ActiveReload entry = new ActiveReload(gun, endTick);
        ACTIVE.put(p, entry);
        watchTick(p, entry);
    }

    private static void watchTick(Player p, ActiveReload entry) {
        ServerScheduler.schedule(() -> {
            // A later watch for this player replaces the entry. This chain then ends quietly,
            // without cancelling the newer reload.
            if (ACTIVE.get(p) != entry) return;
            // Compared by identity, so switching slots, dropping the gun or having the hand stack
            // replaced cancels the reload.
            if (p.isRemoved() || !p.isAlive() || p.getMainHandItem() != entry.gun()) {
                cancel(p, entry.gun());
                return;
            }
            if (p.level().getGameTime() >= entry.endTick()) {
                ACTIVE.remove(p, entry);
                return;
            }
            watchTick(p, entry);
        }, Duration.ofMillis(50));
    }

    /** Tear down a reload we own: drop its cooldown and take the model back to idle. */
    private static void cancel(Player p, ItemStack gun) {
        ACTIVE.remove(p);
        p.getCooldowns().removeCooldown(gun.getItem());
        gun.set(HumanDataComponents.CHEM_PREVIOUS_VAPOR.get(), "");
        // Idle animation
        GunAnimationEvents.trigger(gun, 0);
    }

    /** Give this stack a fresh animator id when another stack in the inventory shares it,
     *  so its reload can't wind the model of that stack. No-op if it has no id. */
    private static void ownAnimator(Player p, ItemStack gun) {
        DataComponentType<UUID> idType = BLibDataComponents.AZ_ID.get();
        UUID id = gun.get(idType);
        if (id == null) return;
        Inventory inv = p.getInventory();
        // getContainerSize spans every inventory slot, not only the main items.
        for (int slot = 0; slot < inv.getContainerSize(); slot++) {
            ItemStack other = inv.getItem(slot);
            if (other == gun || other.isEmpty()) continue;
            if (id.equals(other.get(idType))) {
                // Only the reloading stack gets the new id; the other stack keeps the shared one.
                gun.set(idType, UUID.randomUUID());
                return;
            }
        }
    }

    private static void afterPurge(Player p, ItemStack gun) {
        ActiveReload entry = ACTIVE.get(p);
        if (p.isRemoved() || !p.isAlive() || p.getMainHandItem() != gun
                || entry == null || entry.gun() != gun) {
            return;
        }
        ACTIVE.remove(p);
        // A stack that is no longer a thrower, or that got loaded meanwhile, is left as it is.
        if (!isChemThrower(gun) || onGun(gun) != null) return;
        loadOrAsk(p, gun, carriedKinds(p), BLibEntityPredicates.isInvulnerable(p));
    }

    /**
     * Loads the only carried kind, or opens the chem wheel when two or more kinds are
     * carried, or when none is carried and the player is immortal.
     */
    private static void loadOrAsk(Player p, ItemStack gun, Set<VaporKind> carried, boolean immortal) {
        if (carried.size() == 1) {
            insert(p, gun, carried.iterator().next());
        } else if (carried.size() >= 2) {
            if (p instanceof ServerPlayer sp) {
                Human.MOD.networking().sendToClient(sp, S2COpenChemWheelPayload.INSTANCE);
            }
        } else if (immortal && p instanceof ServerPlayer sp) {
            Human.MOD.networking().sendToClient(sp, S2COpenChemWheelPayload.INSTANCE);
        }
    }

    public static void insert(Player p, ItemStack gun, VaporKind kind) {
        Level level = p.level();
        // Only an empty thrower takes a canister.
        if (level.isClientSide || !isChemThrower(gun) || onGun(gun) != null) return;
        if (p.getCooldowns().isOnCooldown(gun.getItem())) return;

        boolean immortal = BLibEntityPredicates.isInvulnerable(p);

        // An invulnerable player with no matching tank still loads, and nothing is consumed.
        ItemStack source = findTank(p, kind);
        if (source.isEmpty() && !immortal) {
            noTank(p);
            return;
        }
        if (!immortal) {
            // One tank is used. The inventory is then marked changed and the menu broadcast so the
            // client sees the smaller stack.
            source.shrink(1);
            p.getInventory().setChanged();
            p.inventoryMenu.broadcastChanges();
        }

        // Always filled to 1000, whatever the tank.
        gun.set(HumanDataComponents.AMMUNITION.get(), 1000);
        gun.set(HumanDataComponents.CHEM_VAPOR.get(), kind.id());
        gun.set(HumanDataComponents.CHEM_PREVIOUS_VAPOR.get(), "");
        gun.set(HumanDataComponents.CHEM_RELOAD_TICK.get(), level.getGameTime());
        // Insert animation
        GunAnimationEvents.trigger(gun, 7);

        int insertTicks = insertTicks(level, gun);
        p.getCooldowns().addCooldown(gun.getItem(), insertTicks);

        ownAnimator(p, gun);
        watch(p, gun, level.getGameTime() + insertTicks);

        Supplier<SoundEvent> insertSound = GunData.CHEM_THROWER.getDefaultFireMode().reloadFinishSoundEvent();
        if (insertSound != null) {
            ServerScheduler.schedule(() -> {
                // The finishing sound plays only if the player is alive and still holds this exact
                // stack.
                if (p.isAlive() && p.getMainHandItem() == gun) {
                    level.playSound(null, p.blockPosition(), insertSound.get(), SoundSource.PLAYERS);
                }
            }, Duration.ofMillis(insertTicks * 50L));
        }
    }

    private static void purgeJet(ServerLevel level, Player p, VaporKind kind, int removeTicks) {
        VaporStyle look = VaporLook.of(kind).near();
        VaporParticleOptions particle = VaporParticleOptions.of(kind, look, 0.25f, 0.8f, 14);

        // Bursts fall at t = 0, 2, …, 24, which makes 13 of them. The first comes once removeTicks
        // have passed, so the jet follows the canister coming out.
        for (int t = 0; t < PURGE_TICKS; t += 2) {
            ServerScheduler.schedule(() -> {
                // Each burst checks again and is skipped if the player left this level or holds no
                // thrower in either hand. Cancelling the reload does not stop bursts already
                // scheduled.
                if (p.isRemoved() || !p.isAlive() || p.level() != level
                        || !(isChemThrower(p.getMainHandItem()) || isChemThrower(p.getOffhandItem()))) {
                    return;
                }
                Vec3 forward = p.getLookAngle();
                double yawRad = Math.toRadians(p.getYRot());
                // This is the horizontal right-hand vector from yaw: at yaw 0, facing +Z, it
                // points along -X.
                Vec3 right = new Vec3(-Math.cos(yawRad), 0, -Math.sin(yawRad));
                // This points up, perpendicular to both the look direction and the right vector.
                Vec3 up = right.cross(forward).normalize();

                Vec3 nozzle = p.getEyePosition()
                        .add(forward.scale(PURGE_FORWARD))
                        .add(right.scale(PURGE_SIDEWAYS))
                        .add(up.scale(PURGE_UP));
                // The jet leaves toward the player's left (the negative right vector), partly
                // forward and a little upward.
                Vec3 outward = right.scale(-1).add(forward.scale(0.45)).add(up.scale(0.2)).normalize();

                for (int i = 0; i < 6; i++) {
                    // Six points run from 0.15 to 1.25 blocks out, with spread growing from 0.03
                    // to 0.155. Each point gets 2 particles, so 12 per burst.
                    double dist = 0.15 + i * 0.22;
                    Vec3 pos = nozzle.add(outward.scale(dist));
                    double spread = 0.03 + i * 0.025;
                    level.sendParticles(particle, pos.x, pos.y, pos.z, 2, spread, spread, spread, 0.0);
                }
            }, Duration.ofMillis((removeTicks + t) * 50L));
        }
    }

    private static ItemStack findTank(Player p, VaporKind kind) {
        Inventory inv = p.getInventory();
        // The first matching stack wins, and the main inventory is searched before the offhand.
        for (ItemStack stack : inv.items) {
            if (VaporKind.fromTank(stack) == kind) return stack;
        }
        for (ItemStack stack : inv.offhand) {
            if (VaporKind.fromTank(stack) == kind) return stack;
        }
        return ItemStack.EMPTY;
    }

    /**
     * Whether the player has at least two vapor kinds to choose from.
     */
    public static boolean needsChoice(Player p) {
        return choiceKinds(p).size() >= 2;
    }
}
