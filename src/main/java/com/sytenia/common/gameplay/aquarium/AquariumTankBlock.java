package com.sytenia.common.gameplay.aquarium;

import com.sytenia.common.registry.tag.HumanItemTags;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_747;
import net.minecraft.class_9062;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An aquarium tank block. Adjacent tank blocks form one tank whose contents are held by its master block entity;
 * the top row emits full light, the blocks below it a little less.
 */
public class AquariumTankBlock extends class_2237 {
    /**
     * The codec rebuilds the block from its properties through the constructor.
     */
    public static final com.mojang.serialization.MapCodec<AquariumTankBlock> CODEC = method_54094(AquariumTankBlock::new);
    public static final class_2753 FACING = class_2741.field_12481;

    // Connectivity: which directions link to a same-tank neighbour.
    public static final class_2746 NORTH = class_2741.field_12489;
    public static final class_2746 EAST = class_2741.field_12487;
    public static final class_2746 SOUTH = class_2741.field_12540;
    public static final class_2746 WEST = class_2741.field_12527;
    public static final class_2746 UP = class_2741.field_12519;
    public static final class_2746 DOWN = class_2741.field_12546;

    public static final int LIGHT = 15;
    public static final int LIGHT_BODY = 10;

    public AquariumTankBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state faces north with all six connections off. This is the shape of a lone,
        // unformed block.
        method_9590((class_2680)((class_2680)((class_2680)((class_2680)((class_2680)((class_2680)((class_2680)((class_2680)this.field_10647.method_11664()).method_11657((class_2769)FACING, class_2350.field_11043)).method_11657((class_2769)NORTH, false)).method_11657((class_2769)EAST, false)).method_11657((class_2769)SOUTH, false)).method_11657((class_2769)WEST, false)).method_11657((class_2769)UP, false)).method_11657((class_2769)DOWN, false));
    }

    /** Emitted light for a tank block: full on the top row, attenuated in the body. */
    public static int lightOf(class_2680 state) {
        // UP is set on every row except the top one, so only the top row gives full light. In a
        // tank three blocks tall, rows 0 and 1 emit 10 and row 2 emits 15.
        return state.method_11654(UP) ? LIGHT_BODY : LIGHT;
    }

    @Override @NotNull
    protected com.mojang.serialization.MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.@NotNull class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, NORTH, EAST, SOUTH, WEST, UP, DOWN);
    }

    @Nullable @Override
    public class_2680 method_9605(class_1750 context) {
        // The block faces opposite the placer's horizontal facing, so its front points back at the
        // player.
        return (class_2680)this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    /** State for the block at (x, y, z) of a tank sized sx × sy × sz: connected towards each in-tank neighbour. */
    public class_2680 shapeState(boolean formed, class_2350 facing, int x, int y, int z, int sx, int sy, int sz) {
        class_2680 state = (class_2680)this.method_9564().method_11657(FACING, facing);
        if (!formed) {
            return state; // unformed: no connections
        } else {
            // Each flag is true only when the box has a neighbour on that side. In a tank 3 wide,
            // x = 0 links east only, x = 1 links both ways and x = 2 links west only. A formed
            // 1×1×1 tank links nowhere.
            return (class_2680)((class_2680)((class_2680)((class_2680)((class_2680)((class_2680)state
                    .method_11657(WEST, x > 0))
                    .method_11657(EAST, x < sx - 1))
                    .method_11657(DOWN, y > 0))
                    .method_11657(UP, y < sy - 1))
                    .method_11657(NORTH, z > 0))
                    .method_11657(SOUTH, z < sz - 1);
        }
    }

    @Override @NotNull
    protected class_2464 method_9604(@NotNull class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected boolean method_9579(@NotNull class_2680 state, @NotNull class_1922 level, @NotNull class_2338 pos) {
        // Sky light passes down through the tank.
        return true;
    }

    @Nullable @Override
    public class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new AquariumTankBlockEntity(pos, state);
    }

    // Re-form the tank around a newly placed tank block.
    @Override
    protected void method_9615(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 old, boolean moving) {
        super.method_9615(state, level, pos, old, moving);
        // This is skipped when the old state was already this block, so property-only changes to a
        // tank block do not start another re-form. It runs only on the server.
        if (!old.method_27852(this) && level instanceof class_3218 sl) {
            AquariumFormation.reform(sl, pos);
        }
    }

    @Override
    protected void method_9536(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 next, boolean moving) {
        // Swapping to another state of this same block leaves the tank as it is.
        if (!next.method_27852(this) && level instanceof class_3218 sl) {
            // A removed master hands its contents over so they can be put back into the re-formed tanks.
            List<class_1799> carry = level.method_8321(pos) instanceof AquariumTankBlockEntity aq && aq.isMaster()
                    ? aq.takeAll() : List.of();
            // The contents must be taken before the super call, which drops the block entity when
            // the block changes. A non-master block hands over nothing because its contents live
            // on the master.
            super.method_9536(state, level, pos, next, moving);
            AquariumFormation.reformAround(sl, pos, carry);
        } else {
            super.method_9536(state, level, pos, next, moving);
        }
    }

    /** Shift + right-click opens the tank's contents. */
    @Override @NotNull
    protected class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_3965 hitResult) {
        // Without sneaking, the click is passed on.
        if (!player.method_21823()) return class_1269.field_5811;
        if (!level.field_9236 && level.method_8321(pos) instanceof AquariumTankBlockEntity be && be.master() != null) {
            AquariumTankBlockEntity master = be.master();
            player.method_17355(new class_747((id, inv, p) -> AquariumMenu.server(id, inv, master),
                    class_2561.method_43471("block.avp_human.aquarium_tank")));
        }
        // Clients report success without opening anything. The server opens the menu bound to the
        // master.
        return class_1269.method_29236(level.field_9236);
    }

    /** Fill with a fish bucket (size-checked), pull a fish out with an empty bucket, add decor. */
    @Override @NotNull
    protected class_9062 method_55765(@NotNull class_1799 stack, @NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_1268 hand, @NotNull class_3965 hitResult) {
        // Without a loaded master, the item is not handled here and normal use runs.
        if (!(level.method_8321(pos) instanceof AquariumTankBlockEntity be) || be.master() == null) return class_9062.field_47731;
        AquariumTankBlockEntity master = be.master();

        if (AquariumCreatures.isFishBucket(stack)) {
            if (!level.field_9236) {
                if (!master.fits(stack)) {
                    int need = AquariumCreatures.requiredLength(stack);
                    // A required length above 7 gets the too-big message. Otherwise the message
                    // names the length needed.
                    player.method_7353(need > 7
                            ? class_2561.method_43471("message.avp_human.aquarium.too_big")
                            : class_2561.method_43469("message.avp_human.aquarium.too_small", need), true);
                } else if (master.fishCount() >= master.fishCapacity()) {
                    player.method_7353(class_2561.method_43469("message.avp_human.aquarium.full_fish", master.fishCapacity()), true);
                } else {
                    // A one-item copy is stored, so each bucket adds exactly one fish whatever the
                    // stack size.
                    master.addFish(stack.method_46651(1));
                    AquariumCreatures.spend(player, hand, stack);
                    level.method_8396(null, pos, class_3417.field_14912, class_3419.field_15245, 1.0f, 1.0f);
                }
            }
            // The synced block entity carries the master and size, so clients take the same branch
            // and both sides agree on the result.
            return class_9062.method_55644(level.field_9236);
        }

        if (stack.method_31574(class_1802.field_8550) && master.fishCount() > 0) {
            // An empty bucket takes out the last fish; the bucket is used up only if the fish needs one.
            if (!level.field_9236) {
                class_1799 fish = master.removeLastFish();
                if (AquariumCreatures.needsBucket(fish)) stack.method_7934(1);
                // If the last bucket was used up, the fish goes straight into the hand. Otherwise
                // it goes to the inventory, or is dropped when that is full.
                if (stack.method_7960()) player.method_6122(hand, fish);
                else if (!player.method_31548().method_7394(fish)) player.method_7328(fish, false);
                level.method_8396(null, pos, class_3417.field_14568, class_3419.field_15245, 1.0f, 1.0f);
            }
            return class_9062.method_55644(level.field_9236);
        }

        if (stack.method_31573(HumanItemTags.AQUARIUM_DECORATIONS)) {
            if (!level.field_9236) {
                if (master.decorCount() >= master.decorCapacity()) {
                    player.method_7353(class_2561.method_43469("message.avp_human.aquarium.full_decor", master.decorCapacity()), true);
                } else {
                    master.addDecor(stack.method_46651(1));
                    // Creative players keep the decoration.
                    if (!player.method_31549().field_7477) stack.method_7934(1);
                    level.method_8396(null, pos, class_3417.field_15025, class_3419.field_15245, 1.0f, 1.0f);
                }
            }
            return class_9062.method_55644(level.field_9236);
        }

        // Any other item is passed through.
        return class_9062.field_47731;
    }
}
