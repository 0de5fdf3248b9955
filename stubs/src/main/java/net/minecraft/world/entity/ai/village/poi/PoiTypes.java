// Stand-in for Minecraft 1.21.1's PoiTypes: only what this project calls.
package net.minecraft.world.entity.ai.village.poi;

import java.util.AbstractSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

public class PoiTypes {
    public static final ResourceKey<PoiType> ARMORER = key("armorer");
    public static final ResourceKey<PoiType> BUTCHER = key("butcher");
    public static final ResourceKey<PoiType> CARTOGRAPHER = key("cartographer");
    public static final ResourceKey<PoiType> CLERIC = key("cleric");
    public static final ResourceKey<PoiType> FARMER = key("farmer");
    public static final ResourceKey<PoiType> FISHERMAN = key("fisherman");
    public static final ResourceKey<PoiType> FLETCHER = key("fletcher");
    public static final ResourceKey<PoiType> LEATHERWORKER = key("leatherworker");
    public static final ResourceKey<PoiType> LIBRARIAN = key("librarian");
    public static final ResourceKey<PoiType> MASON = key("mason");
    public static final ResourceKey<PoiType> SHEPHERD = key("shepherd");
    public static final ResourceKey<PoiType> TOOLSMITH = key("toolsmith");
    public static final ResourceKey<PoiType> WEAPONSMITH = key("weaponsmith");
    public static final ResourceKey<PoiType> HOME = key("home");
    public static final ResourceKey<PoiType> MEETING = key("meeting");

    static {
        // A home is the head half of any bed block.
        Registry.register(BuiltInRegistries.POINT_OF_INTEREST_TYPE, HOME,
                new PoiType(new MatchingStates(state -> state.getBlock() instanceof BedBlock && state.getValue(BedBlock.PART) == BedPart.HEAD), 1, 1));
    }

    private static ResourceKey<PoiType> key(String name) {
        return ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /**
     * Does nothing in this stub, so only HOME has a type, registered in the static block above,
     * and no block state maps to the other keys; in Minecraft, bootstrap registers a type for each
     * key, with each job site matched by its workstation block.
     */
    public static void bootstrap() {}

    private static final Map<BlockState, Optional<Holder<PoiType>>> BY_STATE = new IdentityHashMap<>();
    private static int cachedTypeCount = -1;

    /** The point-of-interest type whose states include the given one (remembered per state until new types register). */
    public static synchronized Optional<Holder<PoiType>> forState(BlockState state) {
        int count = BuiltInRegistries.POINT_OF_INTEREST_TYPE.size();
        if (count != cachedTypeCount) {
            BY_STATE.clear();
            cachedTypeCount = count;
        }
        // A state that matches several types gives the first one registered here, unlike
        // Minecraft, which throws when a second type claims a state that is already taken.
        return BY_STATE.computeIfAbsent(state, s -> BuiltInRegistries.POINT_OF_INTEREST_TYPE.holders()
                .filter(holder -> holder.value().is(s))
                .<Holder<PoiType>>map(holder -> holder)
                .findFirst());
    }

    /** The states of every registered block that pass a test, answered without listing them up front. */
    private static final class MatchingStates extends AbstractSet<BlockState> {
        private final Predicate<BlockState> test;

        MatchingStates(Predicate<BlockState> test) {
            this.test = test;
        }

        @Override
        public boolean contains(Object o) { return o instanceof BlockState state && test.test(state); }

        @Override
        public Iterator<BlockState> iterator() {
            return BuiltInRegistries.BLOCK.stream()
                    .flatMap((Block block) -> block.getStateDefinition().getPossibleStates().stream())
                    .filter(test)
                    .iterator();
        }

        @Override
        public int size() {
            int count = 0;
            for (Iterator<BlockState> it = iterator(); it.hasNext(); it.next()) count++;
            return count;
        }
    }
}
