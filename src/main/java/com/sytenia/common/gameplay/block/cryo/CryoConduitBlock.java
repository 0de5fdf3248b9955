package com.sytenia.common.gameplay.block.cryo;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2754;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

import org.jetbrains.annotations.NotNull;

/**
 * cryo_conduit: a thin pipe block. Its six directional links connect to neighbouring conduits and to
 * {@link CryoConduitEndpoint}s that accept a conduit on the facing side; the block shape is the centre
 * core plus an arm per connected link and a flange per endpoint link.
 */
public class CryoConduitBlock extends class_2248 {

    public static final MapCodec<CryoConduitBlock> CODEC = CryoConduitBlock.method_54094(CryoConduitBlock::new);

    /**
     * One link's state along a given direction. {@link #NONE} adds nothing; {@link #CONDUIT} adds an arm
     * reaching the adjacent block's edge; {@link #ENDPOINT} adds that arm plus a flange at the edge.
     */
    public enum Link implements class_3542 {
        NONE("none"),
        CONDUIT("conduit"),
        ENDPOINT("endpoint");

        private final String name;

        Link(final String name) {
            this.name = name;
        }

        @Override
        public @NotNull String method_15434() {
            return this.name;
        }

        /**
         * Whether this link extends a conduit beyond the core toward a neighbour, and therefore contributes
         * an arm to the block shape.
         */
        public boolean connected() {
            return this != NONE;
        }
    }

    /**
     * One enum property per direction, named by the direction's serialized name, such as "north".
     */
    public static final Map<class_2350, class_2754<Link>> LINKS = new EnumMap<>(class_2350.class);

    static {
        for (final class_2350 direction : class_2350.values()) {
            LINKS.put(direction, class_2754.method_11850(direction.method_15434(), Link.class));
        }
    }

    /** Centre core, present in every shape. */
    private static final class_265 CORE = class_2248.method_9541(6.0, 6.0, 6.0, 10.0, 10.0, 10.0);

    /**
     * Coordinates are in pixels, 0 to 16. Each arm spans from a core face (6 or 10) to the block
     * edge; the north arm, for example, covers z 0 to 6.
     */
    private static final Map<class_2350, class_265> ARMS = new EnumMap<>(class_2350.class);
    /**
     * Flanges are 6x6 pixels (5 to 11), one pixel wider on each side than the 4-pixel arm, and 2
     * pixels deep at the block edge.
     */
    private static final Map<class_2350, class_265> FLANGES = new EnumMap<>(class_2350.class);

    static {
        ARMS.put(class_2350.field_11043, class_2248.method_9541(6.0, 6.0, 0.0, 10.0, 10.0, 6.0));
        ARMS.put(class_2350.field_11035, class_2248.method_9541(6.0, 6.0, 10.0, 10.0, 10.0, 16.0));
        ARMS.put(class_2350.field_11039, class_2248.method_9541(0.0, 6.0, 6.0, 6.0, 10.0, 10.0));
        ARMS.put(class_2350.field_11034, class_2248.method_9541(10.0, 6.0, 6.0, 16.0, 10.0, 10.0));
        ARMS.put(class_2350.field_11033, class_2248.method_9541(6.0, 0.0, 6.0, 10.0, 6.0, 10.0));
        ARMS.put(class_2350.field_11036, class_2248.method_9541(6.0, 10.0, 6.0, 10.0, 16.0, 10.0));

        FLANGES.put(class_2350.field_11043, class_2248.method_9541(5.0, 5.0, 0.0, 11.0, 11.0, 2.0));
        FLANGES.put(class_2350.field_11035, class_2248.method_9541(5.0, 5.0, 14.0, 11.0, 11.0, 16.0));
        FLANGES.put(class_2350.field_11039, class_2248.method_9541(0.0, 5.0, 5.0, 2.0, 11.0, 11.0));
        FLANGES.put(class_2350.field_11034, class_2248.method_9541(14.0, 5.0, 5.0, 16.0, 11.0, 11.0));
        FLANGES.put(class_2350.field_11033, class_2248.method_9541(5.0, 0.0, 5.0, 11.0, 2.0, 11.0));
        FLANGES.put(class_2350.field_11036, class_2248.method_9541(5.0, 14.0, 5.0, 11.0, 16.0, 11.0));
    }

    /** Resolved shape per block state, filled lazily. */
    private final Map<class_2680, class_265> shapeCache = new ConcurrentHashMap<>();

    public CryoConduitBlock(final class_4970.class_2251 properties) {
        super(properties);

        // Every link starts as NONE, so a conduit with no neighbours is just the core.
        class_2680 defaults = this.field_10647.method_11664();
        for (final class_2754<Link> property : LINKS.values()) {
            defaults = defaults.method_11657(property, Link.NONE);
        }
        method_9590(defaults);
    }

    @Override
    protected @NotNull MapCodec<? extends class_2248> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(final class_2689.class_2690<class_2248, class_2680> builder) {
        LINKS.values().forEach(builder::method_11667);
    }

    @Override
    public class_2680 method_9605(final class_1750 context) {
        final class_1937 level = context.method_8045();
        final class_2338 pos = context.method_8037();

        // On placement all six neighbours are checked at once. Later changes arrive one side at a
        // time through the neighbour update.
        class_2680 state = method_9564();
        for (final class_2350 direction : class_2350.values()) {
            final class_2338 neighbourPos = pos.method_10093(direction);
            state = state.method_11657(LINKS.get(direction), linkTo(level, neighbourPos, direction));
        }
        return state;
    }

    @Override
    protected @NotNull class_2680 method_9559(final @NotNull class_2680 state, final @NotNull class_2350 direction,
                                              final @NotNull class_2680 neighbourState, final @NotNull class_1936 level,
                                              final @NotNull class_2338 pos, final @NotNull class_2338 neighbourPos) {
        // Only the link on the side that changed is recomputed; the other five keep their values.
        return state.method_11657(LINKS.get(direction), linkTo(neighbourState, direction));
    }

    private static Link linkTo(final class_1922 level, final class_2338 neighbourPos, final class_2350 direction) {
        return linkTo(level.method_8320(neighbourPos), direction);
    }

    /**
     * The {@link Link} a conduit face presents toward {@code neighbour}: to a fellow conduit it is
     * {@link Link#CONDUIT}; to a {@link CryoConduitEndpoint} that accepts a conduit on the face pointing back
     * at this conduit it is {@link Link#ENDPOINT}; otherwise nothing connects.
     */
    public static Link linkTo(final class_2680 neighbour, final class_2350 direction) {
        // Two conduits always link, with no face check.
        if (neighbour.method_26204() instanceof CryoConduitBlock) {
            return Link.CONDUIT;
        }
        // The endpoint is asked about its own face pointing back here. A conduit directly below an
        // endpoint looks UP, so the endpoint is asked about its DOWN face.
        if (neighbour.method_26204() instanceof CryoConduitEndpoint endpoint && endpoint.acceptsCryoConduit(neighbour, direction.method_10153())) {
            return Link.ENDPOINT;
        }
        return Link.NONE;
    }

    @Override
    protected @NotNull class_265 method_9530(final @NotNull class_2680 state, final @NotNull class_1922 level,
                                             final @NotNull class_2338 pos, final @NotNull class_3726 context) {
        // Each of the six links has three values, so at most 729 states can ever be cached and the
        // cache stays bounded.
        return this.shapeCache.computeIfAbsent(state, CryoConduitBlock::buildShape);
    }

    private static class_265 buildShape(final class_2680 state) {
        class_265 shape = CORE;
        for (final class_2350 direction : class_2350.values()) {
            final Link link = state.method_11654(LINKS.get(direction));
            if (link.connected()) {
                shape = class_259.method_1084(shape, ARMS.get(direction));
            }
            // ENDPOINT also counts as connected, so an endpoint side gets the arm plus the flange.
            if (link == Link.ENDPOINT) {
                shape = class_259.method_1084(shape, FLANGES.get(direction));
            }
        }
        // The union of boxes is simplified once, before caching, so later shape queries reuse the
        // merged result.
        return shape.method_1097();
    }
}
