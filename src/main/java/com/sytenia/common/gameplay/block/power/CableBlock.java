package com.sytenia.common.gameplay.block.power;

import com.sytenia.common.gameplay.block.entity.power.CableBlockEntity;
import com.sytenia.common.gameplay.block.pipe.PipePassage;
import com.sytenia.common.gameplay.entity.machine.SentryTurret;
import com.sytenia.common.gameplay.item.WiringToolItem;
import com.sytenia.common.gameplay.power.PowerFaces;
import com.sytenia.common.gameplay.power.PowerNode;
import com.sytenia.common.gameplay.power.PowerSystem;
import com.sytenia.common.gameplay.power.external.CablePortMenu;
import com.sytenia.common.gameplay.power.external.CablePortModes;
import com.sytenia.common.gameplay.power.external.ExternalEnergy;
import com.sytenia.common.gameplay.power.external.ExternalPortNodes;
import com.sytenia.common.gameplay.power.external.PortMode;
import com.sytenia.common.gameplay.power.grid.PowerGridExploreUtil;
import com.sytenia.common.gameplay.power.grid.PowerGridManager;

import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_247;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3218;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3727;
import net.minecraft.class_3737;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_747;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * A thin power cable: a small centre with short arms out to every connected neighbour block. Cables connect to
 * other cables and to power-capable block entities.
 *
 * <p>The arms are {@code NORTH/SOUTH/EAST/WEST/UP/DOWN} booleans, and the shapes are chosen from a prebuilt
 * table indexed by the arm mask.
 */
public class CableBlock extends class_2248 implements class_2343, class_3737 {

    /** {@code true} when water occupies this cable's own cell. */
    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    /**
     * {@code true} when at least one connected arm meets something other than another cable; only then does the
     * cable carry a {@link CableBlockEntity}. Set through {@link #computeState}.
     */
    public static final class_2746 PORTED = class_2746.method_11825("ported");
    /** Horizontal speed factor for passing entities that touch the cable. */
    private static final double SQUEEZE = 0.7;
    /** Cached so {@link #computeState} does not allocate a fresh array per update. */
    private static final class_2350[] VALUES = class_2350.values();
    /** One boolean per arm, named after the direction the arm reaches toward. */
    public static final class_2746 NORTH = class_2741.field_12489;
    public static final class_2746 SOUTH = class_2741.field_12540;
    public static final class_2746 EAST = class_2741.field_12487;
    public static final class_2746 WEST = class_2741.field_12527;
    public static final class_2746 UP = class_2741.field_12519;
    public static final class_2746 DOWN = class_2741.field_12546;

    /**
     * Every direction in VALUES needs an entry here, since computeState and refreshVisual look
     * each one up and read the property it maps to. Map.of also rejects a repeated key when the
     * class loads.
     */
    public static final Map<class_2350, class_2746> PROPERTY_BY_DIRECTION = Map.of(
            class_2350.field_11043, NORTH,
            class_2350.field_11035, SOUTH,
            class_2350.field_11034, EAST,
            class_2350.field_11039, WEST,
            class_2350.field_11036, UP,
            class_2350.field_11033, DOWN);

    /**
     * Coordinates run 0 to 16 across the cell. The core spans 6 to 10 on every axis, and each arm
     * fills the 6 units from a core face to the cell edge; the north arm, for example, runs z 0 to
     * 6.
     */
    private static final class_265 CORE = method_9541(6.0, 6.0, 6.0, 10.0, 10.0, 10.0);
    private static final class_265 SIDE_NORTH = method_9541(6.0, 6.0, 0.0, 10.0, 10.0, 6.0);
    private static final class_265 SIDE_SOUTH = method_9541(6.0, 6.0, 10.0, 10.0, 10.0, 16.0);
    private static final class_265 SIDE_EAST = method_9541(10.0, 6.0, 6.0, 16.0, 10.0, 10.0);
    private static final class_265 SIDE_WEST = method_9541(0.0, 6.0, 6.0, 6.0, 10.0, 10.0);
    private static final class_265 SIDE_UP = method_9541(6.0, 10.0, 6.0, 10.0, 16.0, 10.0);
    private static final class_265 SIDE_DOWN = method_9541(6.0, 0.0, 6.0, 10.0, 6.0, 10.0);

    /**
     * Static fields initialise in textual order, so this table must stay below CORE and the SIDE_
     * shapes or it would be built from null shapes.
     */
    private static final class_265[] SHAPES_BY_MASK = makeShapes();

    private static class_265[] makeShapes() {
        // There are 64 = 2^6 entries, one for every combination of the six arms. The bit for each
        // arm must match maskFromState; for example, mask 5 is the north and east arms.
        class_265[] shapes = new class_265[64];
        for (int mask = 0; mask < 64; mask++) {
            class_265 shape = CORE;
            if ((mask & 1) != 0)  shape = class_259.method_1084(shape, SIDE_NORTH);
            if ((mask & 2) != 0)  shape = class_259.method_1084(shape, SIDE_SOUTH);
            if ((mask & 4) != 0)  shape = class_259.method_1084(shape, SIDE_EAST);
            if ((mask & 8) != 0)  shape = class_259.method_1084(shape, SIDE_WEST);
            if ((mask & 16) != 0) shape = class_259.method_1084(shape, SIDE_UP);
            if ((mask & 32) != 0) shape = class_259.method_1084(shape, SIDE_DOWN);
            // All 64 shapes are built once at class load, so shape queries only index this array
            // and never merge shapes at runtime.
            shapes[mask] = shape.method_1097();
        }
        return shapes;
    }

    /** Bits 0 to 5 are set for the north, south, east, west, up and down arms, in that order. */
    private static int maskFromState(class_2680 state) {
        // For example, a cable with north and up arms gives 1 | 16 = 17.
        int mask = 0;
        if (state.method_11654(NORTH)) mask |= 1;
        if (state.method_11654(SOUTH)) mask |= 2;
        if (state.method_11654(EAST)) mask |= 4;
        if (state.method_11654(WEST)) mask |= 8;
        if (state.method_11654(UP)) mask |= 16;
        if (state.method_11654(DOWN)) mask |= 32;
        return mask;
    }

    public CableBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state has no arms, is not PORTED and is dry, so it gets no block entity
        // until computeState finds a non-cable arm.
        method_9590(method_9564()
                .method_11657(NORTH, false).method_11657(SOUTH, false)
                .method_11657(EAST, false).method_11657(WEST, false)
                .method_11657(UP, false).method_11657(DOWN, false)
                .method_11657(PORTED, false)
                .method_11657(WATERLOGGED, false));
    }

    @Override
    public @Nullable class_2680 method_9605(class_1750 context) {
        class_1937 level = context.method_8045();
        class_2338 pos = context.method_8037();
        // no cable can be placed where a sentry turret stands
        if (SentryTurret.standsIn(level, pos)) {
            return null;
        }
        // Only this one fluid counts as water. Any other fluid at the position leaves WATERLOGGED
        // false.
        boolean water = level.method_8316(pos).method_15772() == class_3612.field_15910;
        return computeState(level, pos, method_9564().method_11657(WATERLOGGED, water));
    }

    /**
     * Recomputes which arms are present from the six neighbours, and whether any arm meets something other than
     * another cable. Used both to place a fresh cable and to keep an existing one current when a block next to it
     * changes.
     */
    private class_2680 computeState(class_1936 level, class_2338 pos, class_2680 state) {
        // ported starts false and only a lit arm sets it. A cable whose only neighbours are cables
        // ends up not PORTED and carries no block entity.
        boolean ported = false;
        for (class_2350 direction : VALUES) {
            class_2338 neighborPos = pos.method_10093(direction);
            if (!level.method_22340(neighborPos)) {
                // neighbour not loaded: keep the existing arm unverified instead of erasing it
                if (state.method_11654(PROPERTY_BY_DIRECTION.get(direction)) && state.method_11654(PORTED)) {
                    ported = true;
                }
                continue;
            }
            // foreignArm runs only when canConnectTo fails. A lit arm can therefore come from a
            // grid neighbour or from an external port.
            boolean arm = canConnectTo(level, neighborPos, direction) || foreignArm(level, pos, direction);
            state = state.method_11657(PROPERTY_BY_DIRECTION.get(direction), arm);
            // This tests the neighbour block, not how the arm was found. A lit arm to any
            // non-cable block, whether grid node or external, makes the cable PORTED.
            if (arm && !(level.method_8320(neighborPos).method_26204() instanceof CableBlock)) {
                ported = true;
            }
        }
        return state.method_11657(PORTED, ported);
    }

    /**
     * Whether the face in {@code direction} meets a block that is not part of the power grid itself but can
     * exchange energy through an external port in the face's current port mode. Only answered on the server.
     */
    private static boolean foreignArm(class_1936 level, class_2338 pos, class_2350 direction) {
        // On the client no external arm is ever reported. A client-side placement shows only cable
        // and node arms until the server's state arrives.
        if (!(level instanceof class_3218 serverLevel)) {
            return false;
        }
        class_2338 target = pos.method_10093(direction);
        // Grid-connectable blocks are left to canConnectTo, and an unloaded target never yields an
        // external arm.
        if (!serverLevel.method_8477(target) || PowerGridExploreUtil.isConnectable(serverLevel, target)) {
            return false;
        }
        if (!ExternalEnergy.mayHoldEnergy(serverLevel, target)) {
            return false;
        }
        // The port is opened on the target's face that looks back at this cable. The arm is lit
        // only if this face's port mode produces a node.
        ExternalEnergy.Port port = ExternalEnergy.Holder.get().open(serverLevel, target, direction.method_10153());
        PortMode mode = CablePortModes.get(serverLevel).get(pos, direction);
        return ExternalPortNodes.create(port, mode) != null;
    }

    /**
     * Recomputes the cable's state at {@code pos} and, if it has a block entity, the flange colour of every face
     * whose neighbour is loaded.
     */
    public static void refreshVisual(class_3218 level, class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        if (!(state.method_26204() instanceof CableBlock cable)) {
            return;
        }
        class_2680 updated = cable.computeState(level, pos, state);
        // A write happens only when some arm or flag actually differs, so an unchanged cable
        // triggers no state update.
        if (updated != state) {
            level.method_8652(pos, updated, 2);
        }
        // A cable that is not PORTED has no block entity, so flange colours are never stored for
        // it.
        if (!(level.method_8321(pos) instanceof CableBlockEntity flanges)) {
            return;
        }
        for (class_2350 direction : VALUES) {
            if (!level.method_8477(pos.method_10093(direction))) {
                // neighbour not loaded: leave that flange as it is
                continue;
            }
            // An unlit arm always resets its flange to 0.
            flanges.setMode(direction, updated.method_11654(PROPERTY_BY_DIRECTION.get(direction))
                    ? flangeColour(level, pos, direction)
                    : (byte) 0);
        }
    }

    /**
     * Which flange colour belongs on a lit arm: 0 for another cable or no node, 3 for a store, 1 for a producer and
     * 2 for a consumer.
     */
    private static byte flangeColour(class_3218 level, class_2338 pos, class_2350 direction) {
        class_2338 target = pos.method_10093(direction);
        if (level.method_8320(target).method_26204() instanceof CableBlock) {
            return 0;
        }
        // A neighbour that is itself a PowerNode is used directly. Otherwise an external port node
        // is built for this face's mode, and that may be null.
        PowerNode node = level.method_8321(target) instanceof PowerNode ours
                ? ours
                : ExternalPortNodes.create(
                        ExternalEnergy.Holder.get().open(level, target, direction.method_10153()),
                        CablePortModes.get(level).get(pos, direction));
        if (node == null) {
            return 0;
        }
        // There is no default branch, so a new PowerNode subtype stops this switch compiling until
        // it gets a colour. Cases are tried in order, so a node matching several patterns takes
        // the first colour.
        return switch (node) {
            case PowerNode.PowerStore store -> 3;
            case PowerNode.PowerProducer producer -> 1;
            case PowerNode.PowerConsumer consumer -> 2;
        };
    }

    @Override
    public @Nullable class_2586 method_10123(@org.jetbrains.annotations.NotNull class_2338 pos, @org.jetbrains.annotations.NotNull class_2680 state) {
        // Only PORTED cables get a block entity. A cable running between other cables has none.
        return state.method_11654(PORTED) ? new CableBlockEntity(pos, state) : null;
    }

    @Override
    public @org.jetbrains.annotations.NotNull class_2680 method_9559(class_2680 state, @org.jetbrains.annotations.NotNull class_2350 direction, @org.jetbrains.annotations.NotNull class_2680 neighborState,
            @org.jetbrains.annotations.NotNull class_1936 level, @org.jetbrains.annotations.NotNull class_2338 pos, @org.jetbrains.annotations.NotNull class_2338 neighborPos) {
        // The water tick is scheduled before the client check so waterlogged cables keep their
        // water behaviour on both sides.
        if (state.method_11654(WATERLOGGED)) {
            level.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(level));
        }
        // arms are only recomputed on the server; the client keeps the state it was sent
        if (level.method_8608()) {
            return state;
        }
        return computeState(level, pos, state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(NORTH, SOUTH, EAST, WEST, UP, DOWN, PORTED, WATERLOGGED);
    }

    @Override
    protected @org.jetbrains.annotations.NotNull class_3610 method_9545(@org.jetbrains.annotations.NotNull class_2680 state) {
        return state.method_11654(WATERLOGGED)
                ? class_3612.field_15910.method_15729(false)
                : super.method_9545(state);
    }

    @Override
    public @org.jetbrains.annotations.NotNull class_265 method_9530(@org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1922 level,
            @org.jetbrains.annotations.NotNull class_2338 pos, @org.jetbrains.annotations.NotNull class_3726 ctx) {
        return SHAPES_BY_MASK[maskFromState(state)];
    }

    @Override
    public @org.jetbrains.annotations.NotNull class_265 method_9571(@org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1922 level, @org.jetbrains.annotations.NotNull class_2338 pos) {
        return SHAPES_BY_MASK[maskFromState(state)];
    }

    @Override
    public boolean method_9579(@org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1922 level, @org.jetbrains.annotations.NotNull class_2338 pos) {
        return true;
    }

    @Override
    public int method_9505(@org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1922 level, @org.jetbrains.annotations.NotNull class_2338 pos) {
        return 0;
    }

    @Override
    public boolean method_9526(@org.jetbrains.annotations.NotNull class_2680 state) {
        return true;
    }

    @Override
    protected void method_9615(@org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1937 level, @org.jetbrains.annotations.NotNull class_2338 blockPos, @org.jetbrains.annotations.NotNull class_2680 oldState, boolean movedByPiston) {
        super.method_9615(state, level, blockPos, oldState, movedByPiston);
        // This skips the client, and it skips state-only changes of an existing cable such as arm
        // updates. Grid unions therefore happen only when a cable is newly placed.
        if (level.field_9236 || oldState.method_27852(state.method_26204())) {
            return;
        }
        PowerGridManager manager = PowerSystem.get((class_3218) level);
        // a placed cable can both extend an existing network and bridge two into one, so connect it to
        // every reachable neighbour and then refresh its network
        for (class_2350 direction : VALUES) {
            class_2338 neighbor = blockPos.method_10093(direction);
            if (canConnectTo(level, neighbor, direction)) {
                // Only canConnectTo neighbours are united. External ports light arms but never
                // join the grid through union.
                manager.union(blockPos, neighbor);
            }
        }
        // This runs after every union so the refresh sees the joined network. The visual refresh
        // comes last so flanges reflect the final state.
        manager.refreshCable(level, blockPos);
        refreshVisual((class_3218) level, blockPos);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void method_9612(@org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1937 level, @org.jetbrains.annotations.NotNull class_2338 pos, @org.jetbrains.annotations.NotNull class_2248 neighborBlock, @org.jetbrains.annotations.NotNull class_2338 neighborPos, boolean movedByPiston) {
        super.method_9612(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        if (level.field_9236) {
            return;
        }
        // changes of neighbouring cables are not handled here
        if (level.method_8320(neighborPos).method_26204() instanceof CableBlock) {
            return;
        }
        PowerSystem.get((class_3218) level).refreshCable(level, pos);
        refreshVisual((class_3218) level, pos);
    }

    @Override
    protected @org.jetbrains.annotations.NotNull class_9062 method_55765(@org.jetbrains.annotations.NotNull class_1799 stack, @org.jetbrains.annotations.NotNull class_2680 state,
            @org.jetbrains.annotations.NotNull class_1937 level, @org.jetbrains.annotations.NotNull class_2338 pos, @org.jetbrains.annotations.NotNull class_1657 player,
            @org.jetbrains.annotations.NotNull class_1268 hand, @org.jetbrains.annotations.NotNull class_3965 hitResult) {
        // clicks with the wiring tool are left to the tool itself
        if (stack.method_7909() instanceof WiringToolItem) {
            return class_9062.field_47732;
        }
        return super.method_55765(stack, state, level, pos, player, hand, hitResult);
    }

    @Override
    protected @org.jetbrains.annotations.NotNull class_1269 method_55766(@org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1937 level,
            @org.jetbrains.annotations.NotNull class_2338 pos, @org.jetbrains.annotations.NotNull class_1657 player, @org.jetbrains.annotations.NotNull class_3965 hitResult) {
        // The client returns at once. The port menu is only ever opened from the server side.
        if (level.field_9236) {
            return class_1269.field_5812;
        }
        class_3218 serverLevel = (class_3218) level;
        // no port menu when no face leads to an external port
        if (CablePortMenu.externalFaces(serverLevel, pos) == 0) {
            return class_1269.field_5811;
        }
        player.method_17355(new class_747(
                (containerId, inventory, menuPlayer) -> new CablePortMenu(containerId, inventory, serverLevel, pos),
                class_2561.method_43471("gui.avp_human.cable_ports")));
        return class_1269.field_21466;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void method_9536(@org.jetbrains.annotations.NotNull class_2680 state, class_1937 level,
            @org.jetbrains.annotations.NotNull class_2338 pos, @org.jetbrains.annotations.NotNull class_2680 newState, boolean movedByPiston) {
        // This only runs when the block itself is replaced, not on a state change. Recomputing
        // arms therefore never splits the grid or wipes the port modes.
        if (!level.field_9236 && state.method_26204() != newState.method_26204()) {
            // the grid split is queued rather than done here; the port modes of this cable are dropped
            PowerSystem.get((class_3218) level).queueSplit(pos);
            CablePortModes.get((class_3218) level).clear(pos);
        }
        // Grid and port-mode cleanup run before the superclass removal.
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    private boolean canConnectTo(class_1936 level, class_2338 neighbor, class_2350 direction) {
        if (level.method_8320(neighbor).method_26204() instanceof CableBlock) {
            return true;
        }
        class_2586 blockEntity = level.method_8321(neighbor);
        // a face only connects when the neighbour exposes it
        if (blockEntity instanceof PowerFaces faces) {
            // The neighbour is asked about its own face that points back at this cable.
            return faces.isFaceConnectable(direction.method_10153());
        }
        // a plain node is open on all faces
        return blockEntity instanceof PowerNode;
    }

    /**
     * Entities that {@link PipePassage} lets through get no collision; everything else collides with the cable's
     * shape.
     */
    @Override
    protected @org.jetbrains.annotations.NotNull class_265 method_9549(@org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1922 level,
            @org.jetbrains.annotations.NotNull class_2338 pos, @org.jetbrains.annotations.NotNull class_3726 context) {
        // Only entity contexts can be checked against PipePassage. Any other context gets the full
        // cable shape.
        if (context instanceof class_3727 entityContext && PipePassage.passes(entityContext.method_32480())) {
            return class_259.method_1073();
        }
        return SHAPES_BY_MASK[maskFromState(state)];
    }

    /**
     * A passing entity that is to be slowed and whose bounding box touches the cable's shape has its horizontal
     * motion scaled by {@link #SQUEEZE}; vertical motion is kept.
     */
    @Override
    protected void method_9548(@org.jetbrains.annotations.NotNull class_2680 state, @org.jetbrains.annotations.NotNull class_1937 level,
            @org.jetbrains.annotations.NotNull class_2338 pos, @org.jetbrains.annotations.NotNull class_1297 entity) {
        super.method_9548(state, level, pos, entity);
        // Only entities that both pass and are marked slowed are affected. Other passing entities
        // move through unhindered.
        if (!PipePassage.passes(entity) || !PipePassage.slowed(entity)) {
            return;
        }
        // only entities actually touching the cable's shape are slowed, not the whole block cell
        class_265 shape = SHAPES_BY_MASK[maskFromState(state)]
                .method_1096((double) pos.method_10263(), (double) pos.method_10264(),
                        (double) pos.method_10260());
        if (!class_259.method_1074(shape, class_259.method_1078(entity.method_5829()), class_247.field_16896)) {
            return;
        }
        class_243 motion = entity.method_18798();
        // For example, motion (0.5, y, -0.2) becomes (0.35, y, -0.14). The scaling repeats on
        // every contact, so lingering entities keep slowing.
        entity.method_18800(motion.field_1352 * SQUEEZE, motion.field_1351, motion.field_1350 * SQUEEZE);
    }
}
