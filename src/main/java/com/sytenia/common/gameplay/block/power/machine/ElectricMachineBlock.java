package com.sytenia.common.gameplay.block.power.machine;

import com.sytenia.common.gameplay.block.entity.machine.ElectricMachineBlockEntity;
import com.sytenia.common.gameplay.block.power.PowerNodeEntityBlock;
import com.sytenia.common.gameplay.fluid.FluidContainerInteractions;
import com.sytenia.common.gameplay.machine.ElectricMachineKind;
import com.sytenia.common.gameplay.machine.MachineContentsTooltip;
import com.sytenia.common.gameplay.machine.MachineState;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * Machine block whose behaviour depends on its ElectricMachineKind. The kind is fixed per block
 * instance and also selects the block entity type used for client ticking.
 */
public class ElectricMachineBlock extends PowerNodeEntityBlock<ElectricMachineBlockEntity> {
    public static final MapCodec<ElectricMachineBlock> CODEC = method_54094(properties -> new ElectricMachineBlock(properties, ElectricMachineKind.FURNACE));
    public static final class_2753 FACING = class_2383.field_11177;
    public static final class_2754<MachineState> STATE = class_2754.method_11850("state", MachineState.class);

    private final ElectricMachineKind kind;

    public ElectricMachineBlock(class_4970.class_2251 properties, ElectricMachineKind kind) {
        super(properties);
        this.kind = kind;
        // The default state faces north and is OFF; placement replaces the facing.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043).method_11657(STATE, MachineState.OFF));
    }

    public ElectricMachineKind getKind() {
        return this.kind;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, STATE);
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // Faces opposite the player's horizontal look direction, so the front of the machine
        // points back at whoever placed it.
        return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @SuppressWarnings("deprecation")
    @Override
    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // The mirror is turned into the rotation it applies to the current FACING, so FACING is
        // the only property that changes.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hitResult) {
        // Wiring tools skip the block's own interaction, so using one never opens the machine
        // menu.
        if (isWiringTool(stack)) {
            return class_9062.field_47732;
        }
        // Fluid containers are handled only for kinds with a tank and only when not sneaking. Any
        // result other than field_47733 ends the interaction; field_47733 falls through to the
        // default interaction below.
        if (this.kind.tank() != null && !player.method_5715() && level.method_8321(pos) instanceof ElectricMachineBlockEntity machine) {
            class_9062 result = FluidContainerInteractions.useItem(stack, level, pos, player, hand, machine);
            if (result != class_9062.field_47733) {
                return result;
            }
        }
        return class_9062.field_47731;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hitResult) {
        // Sneaking hands the click to the parent instead of opening the menu.
        if (player.method_5715()) {
            return super.method_55766(state, level, pos, player, hitResult);
        }
        // The menu opens only on the server; the client just reports success.
        if (!level.field_9236 && level.method_8321(pos) instanceof ElectricMachineBlockEntity machine) {
            player.method_17355(machine);
        }
        return class_1269.method_29236(level.field_9236);
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // Runs before the parent call, while the block entity and state at pos can still be read.
        dropCreativeContents(level, pos, player);
        return super.method_9576(level, pos, state, player);
    }

    /**
     * Breaking in creative otherwise drops nothing. When the machine has kept contents, this
     * spawns the block as an item carrying its components. It runs on the server only, at the
     * block centre, with the default pickup delay.
     */
    public static void dropCreativeContents(class_1937 level, class_2338 pos, class_1657 player) {
        if (!level.field_9236 && player.method_7337()
                && level.method_8321(pos) instanceof ElectricMachineBlockEntity machine
                && machine.hasKeptContents()) {
            class_1799 stack = new class_1799(level.method_8320(pos).method_26204());
            stack.method_57365(machine.method_57590());
            class_1542 drop = new class_1542(level, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack);
            drop.method_6988();
            level.method_8649(drop);
        }
    }

    @Override
    public void method_9568(class_1799 stack, class_1792.class_9635 context, List<class_2561> lines, class_1836 flag) {
        super.method_9568(stack, context, lines, flag);
        MachineContentsTooltip.append(stack, lines);
    }

    @Override
    protected void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Only a change to a different block drops experience and updates comparators. FACING or
        // STATE changes on the same block skip this.
        if (!state.method_27852(newState.method_26204()) && level.method_8321(pos) instanceof ElectricMachineBlockEntity machine) {
            if (level instanceof class_3218 serverLevel) {
                machine.dropExperience(serverLevel, class_243.method_24953(pos));
            }
            level.method_8455(pos, this);
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected boolean method_9498(class_2680 state) {
        return true;
    }

    @Override
    protected int method_9572(class_2680 state, class_1937 level, class_2338 pos) {
        // 0 when there is no machine block entity here; otherwise the comparator signal from how
        // full its container is.
        return level.method_8321(pos) instanceof ElectricMachineBlockEntity machine ? class_1703.method_7618(machine) : 0;
    }

    @Nullable
    @Override
    public <U extends class_2586> class_5558<U> method_31645(class_1937 level, class_2680 blockState, class_2591<U> blockEntityType) {
        // The server ticker comes from the parent. The client ticker is returned only when the
        // requested type is this kind's block entity type, and is null otherwise.
        if (!level.field_9236) {
            return super.method_31645(level, blockState, blockEntityType);
        }
        return method_31618(blockEntityType, this.kind.blockEntityType().get(), (l, pos, s, entity) -> ElectricMachineBlockEntity.clientTick(entity));
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 blockPos, class_2680 blockState) {
        return new ElectricMachineBlockEntity(this.kind, blockPos, blockState);
    }
}
