package com.sytenia.common.gameplay.fabrication;

import com.sytenia.common.registry.init.HumanFabrication;
import com.mojang.serialization.MapCodec;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_747;
import net.minecraft.class_9062;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Drive bay: a horizontally facing block with a block entity. Right-click with
 * an SSD inserts it; right-click empty-handed opens the bay's menu.
 */
public class DriveBayBlock extends class_2383 implements class_2343 {

    public static final MapCodec<DriveBayBlock> CODEC = method_54094(DriveBayBlock::new);

    public DriveBayBlock(class_4970.class_2251 props) {
        super(props);
        // New bays face north until placement sets a facing.
        method_9590(this.field_10647.method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override
    @NotNull
    protected MapCodec<? extends class_2383> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.@NotNull class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Nullable
    @Override
    public class_2680 method_9605(@NotNull class_1750 context) {
        // The bay faces the player, opposite to the direction they look.
        return this.method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override
    @NotNull
    protected class_2464 method_9604(@NotNull class_2680 state) {
        // Rendered as a normal model, not by a block entity renderer.
        return class_2464.field_11458;
    }

    @Nullable
    @Override
    public class_2586 method_10123(@NotNull class_2338 pos, @NotNull class_2680 state) {
        return new DriveBayBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(@NotNull class_1937 level, @NotNull class_2680 state,
            @NotNull class_2591<T> type) {
        // Ticking runs only on the server and only for the drive bay entity type; other types get
        // no ticker.
        if (level.field_9236 || type != HumanFabrication.DRIVE_BAY_BLOCK_ENTITY.get()) return null;
        return (tickLevel, pos, tickState, be) -> ((DriveBayBlockEntity) be).serverTick(tickLevel, pos, tickState);
    }

    /** Right-click with an SSD installs it; creative players insert a copy. */
    @Override
    @NotNull
    protected class_9062 method_55765(@NotNull class_1799 stack, @NotNull class_2680 state, @NotNull class_1937 level,
                                      @NotNull class_2338 pos, @NotNull class_1657 player, @NotNull class_1268 hand,
                                      @NotNull class_3965 hit) {
        // A held item that is not an SSD, or a missing bay entity, falls through so the empty-hand
        // menu can open.
        if (!DriveBayBlockEntity.isSsd(stack) || !(level.method_8321(pos) instanceof DriveBayBlockEntity bay)) {
            return class_9062.field_47731;
        }
        // The client claims success without touching the bay; the server does the insert.
        if (level.field_9236) return class_9062.field_47728;
        // Creative players insert a copy so the held SSD stays in hand; others hand over the stack
        // itself.
        class_1799 toInsert = player.method_31549().field_7477 ? stack.method_7972() : stack;
        // A rejected insert falls through to the next interaction instead of playing the sound.
        if (!bay.insertSsd(toInsert)) return class_9062.field_47731;
        level.method_8396(null, pos, class_3417.field_14667, class_3419.field_15245, 0.8F, 1.3F);
        return class_9062.field_47729;
    }

    /** Right-click empty-handed opens the bay's menu. */
    @Override
    @NotNull
    protected class_1269 method_55766(@NotNull class_2680 state, @NotNull class_1937 level, @NotNull class_2338 pos,
                                      @NotNull class_1657 player, @NotNull class_3965 hit) {
        // The menu holds the live block entity, so it is opened only when one exists at the
        // position.
        if (!level.field_9236 && level.method_8321(pos) instanceof DriveBayBlockEntity bay) {
            player.method_17355(new class_747((id, inv, p) -> new DriveBayMenu(id, inv, bay),
                    class_2561.method_43471(method_9539())));
        }
        return class_1269.method_29236(level.field_9236);
    }

    /** Creative breaking of a non-empty bay drops the bay carrying its block entity's components. */
    @Override
    @NotNull
    public class_2680 method_9576(@NotNull class_1937 level, @NotNull class_2338 pos, @NotNull class_2680 state,
                                  @NotNull class_1657 player) {
        // Only creative, non-empty bays drop here, since creative breaking would otherwise drop
        // nothing and lose the stored drives.
        if (!level.field_9236 && player.method_7337()
                && level.method_8321(pos) instanceof DriveBayBlockEntity bay && !bay.isEmpty()) {
            class_1799 stack = new class_1799(this);
            stack.method_57365(bay.method_57590());
            // The drop spawns at the block centre, 0.5 in from each corner coordinate.
            class_1542 drop = new class_1542(level, pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                    pos.method_10260() + 0.5, stack);
            // The drop gets the default pickup delay so it is not collected at once.
            drop.method_6988();
            level.method_8649(drop);
        }
        // The parent call still runs, so its usual break handling applies.
        return super.method_9576(level, pos, state, player);
    }

    @Override
    protected boolean method_9498(@NotNull class_2680 state) {
        // The bay never reports a comparator output.
        return false;
    }

    /** Pick-block yields the bay itself. */
    @Override
    @NotNull
    public class_1799 method_9574(@NotNull class_4538 level, @NotNull class_2338 pos, @NotNull class_2680 state) {
        return new class_1799(this);
    }
}
