// Stand-in for Minecraft 1.21.1's SpawnEggItem: only what this project calls.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<? extends Mob>, SpawnEggItem> BY_ID = new IdentityHashMap<>();
    private final int backgroundColor;
    private final int highlightColor;
    private final EntityType<?> defaultType;

    public SpawnEggItem(EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        BY_ID.put(type, this);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();
        // Minecraft first checks for a spawner block entity at the clicked position and sets its
        // mob instead of spawning one; this stub always spawns.
        BlockPos at = level.getBlockState(pos).getCollisionShape(level, pos).isEmpty() ? pos : pos.relative(context.getClickedFace());
        EntityType<?> type = getType(stack);
        // Minecraft passes the stack and player so the egg's entity data and name apply, and
        // offsets upward only when the clicked face is UP; here the callback does nothing and the
        // face is not checked.
        if (type.spawn(server, (Consumer) e -> {}, at, MobSpawnType.SPAWN_EGG, true, !pos.equals(at)) != null) {
            stack.shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    @Nullable
    public static SpawnEggItem byId(@Nullable EntityType<?> type) { return BY_ID.get(type); }

    public static Iterable<SpawnEggItem> eggs() { return BY_ID.values(); }

    public EntityType<?> getType(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.ENTITY_DATA, CustomData.EMPTY);
        return data.isEmpty() ? defaultType : data.read(BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("id")).result().orElse(defaultType);
    }
}
