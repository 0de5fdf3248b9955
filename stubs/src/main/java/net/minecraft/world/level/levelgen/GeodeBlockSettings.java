// Stand-in for Minecraft 1.21.1's GeodeBlockSettings: only what this project calls.
package net.minecraft.world.level.levelgen;

import java.util.List;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

public record GeodeBlockSettings(BlockStateProvider fillingProvider, BlockStateProvider innerLayerProvider,
                                 BlockStateProvider alternateInnerLayerProvider, BlockStateProvider middleLayerProvider,
                                 BlockStateProvider outerLayerProvider, List<BlockState> innerPlacements,
                                 TagKey<Block> cannotReplace, TagKey<Block> invalidBlocks) {}
