// Stand-in for Minecraft 1.21.1's CommandSourceStack: only what this project calls.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command, where and with what rights. Success and failure messages are kept (shared by every copy made
 * with the with* methods) so that callers can read what a command said.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    /** One message a command sent to its source. */
    public record Message(Component text, boolean success) {}

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final boolean silent;
    @Nullable private final Entity entity;
    private final List<Message> messages;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity, false, new ArrayList<>());
    }

    protected CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                                 String textName, Component displayName, MinecraftServer server, @Nullable Entity entity, boolean silent,
                                 List<Message> messages) {
        this.source = source; this.worldPosition = worldPosition; this.rotation = rotation; this.level = level;
        this.permissionLevel = permissionLevel; this.textName = textName; this.displayName = displayName; this.server = server;
        this.entity = entity; this.silent = silent; this.messages = messages;
    }

    private CommandSourceStack copy(CommandSource source, Vec3 pos, Vec2 rot, ServerLevel level, int permission, @Nullable Entity entity, boolean silent) {
        return new CommandSourceStack(source, pos, rot, level, permission, textName, displayName, server, entity, silent, messages);
    }

    public CommandSourceStack withPosition(Vec3 pos) { return copy(source, pos, rotation, level, permissionLevel, entity, silent); }
    public CommandSourceStack withPermission(int permission) { return copy(source, worldPosition, rotation, level, permission, entity, silent); }

    public String getTextName() { return textName; }
    @Override public boolean hasPermission(int level) { return permissionLevel >= level; }
    public Vec3 getPosition() { return worldPosition; }
    public ServerLevel getLevel() { return level; }
    public MinecraftServer getServer() { return server; }
    @Nullable public Entity getEntity() { return entity; }

    @Nullable public ServerPlayer getPlayer() { return (Object) entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if ((Object) entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    /**
     * allowLogging is ignored here, while Minecraft also broadcasts the message to operators when
     * it is true and the source informs admins.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        messages.add(new Message(text, true));
        if (source.acceptsSuccess() && !silent) source.sendSystemMessage(text);
    }

    public void sendFailure(Component message) {
        messages.add(new Message(message, false));
        // The message is sent unstyled here, while Minecraft shows failure messages in red.
        if (source.acceptsFailure() && !silent) source.sendSystemMessage(message);
    }

    @Override public Collection<String> getOnlinePlayerNames() {
        return server != null ? List.of(server.getPlayerList().getPlayerNamesArray()) : List.of();
    }
    /**
     * Always empty here, while Minecraft lists the scoreboard's team names.
     */
    @Override public Collection<String> getAllTeams() { return List.of(); }
    @Override public Set<ResourceKey<Level>> levels() { return server != null ? server.levelKeys() : Set.of(level.dimension()); }
    @Override public RegistryAccess registryAccess() { return server != null ? server.registryAccess() : level.registryAccess(); }
}
