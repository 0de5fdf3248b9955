// Stand-in for Minecraft 1.21.1's SignBlockEntity: only what this project calls.
package net.minecraft.world.level.block.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A sign: four lines of text on each side, waxing, and the player currently editing it. */
public class SignBlockEntity extends BlockEntity {
    private final String[] front = {"", "", "", ""};
    private final String[] back = {"", "", "", ""};
    private boolean isWaxed;
    private UUID playerWhoMayEdit;

    public SignBlockEntity(BlockPos pos, BlockState state) { this(BlockEntityType.SIGN, pos, state); }
    public SignBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public UUID getPlayerWhoMayEdit() { return playerWhoMayEdit; }
    public void setAllowedPlayerEditor(UUID player) { this.playerWhoMayEdit = player; }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Each side is saved as plain strings under line0 to line3, while Minecraft writes sign
        // text through its codec with text components, colour and glow. Tags in one format
        // therefore do not load as the other.
        tag.put("front_text", lines(front));
        tag.put("back_text", lines(back));
        tag.putBoolean("is_waxed", isWaxed);
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        read(tag.getCompound("front_text"), front);
        read(tag.getCompound("back_text"), back);
        isWaxed = tag.getBoolean("is_waxed");
    }
    private static CompoundTag lines(String[] text) {
        CompoundTag t = new CompoundTag();
        for (int i = 0; i < text.length; i++) t.putString("line" + i, text[i]);
        return t;
    }
    private static void read(CompoundTag t, String[] text) {
        for (int i = 0; i < text.length; i++) text[i] = t.getString("line" + i);
    }
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveCustomOnly(registries); }
    @Override public boolean onlyOpCanSetNbt() { return true; }

    /** Forgets an editor who has gone away or moved too far. */
    public static void tick(Level level, BlockPos pos, BlockState state, SignBlockEntity sign) {
        UUID editor = sign.getPlayerWhoMayEdit();
        if (editor == null) return;
        var player = level.getPlayerByUUID(editor);
        if (player == null || player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) sign.setAllowedPlayerEditor(null);
    }
}
