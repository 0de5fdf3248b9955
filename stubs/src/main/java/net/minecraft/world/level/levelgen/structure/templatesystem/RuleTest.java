// Stand-in for Minecraft 1.21.1's RuleTest: only what this project calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** A test on a block state that world generation would replace. */
public abstract class RuleTest {
    private static final ResourceLocation TAG_MATCH = ResourceLocation.withDefaultNamespace("tag_match");
    /** Written as {"predicate_type": "minecraft:tag_match", ...}: the one kind the stand-ins have. */
    public static final Codec<RuleTest> CODEC = ResourceLocation.CODEC.partialDispatch("predicate_type",
            test -> test instanceof TagMatchTest ? DataResult.success(TAG_MATCH) : DataResult.error(() -> "No codec for " + test),
            type -> type.equals(TAG_MATCH) ? DataResult.success(TagMatchTest.CODEC) : DataResult.error(() -> "Unknown rule test type: " + type));

    public abstract boolean test(BlockState state, RandomSource random);
}
