// Stand-in for Minecraft 1.21.1's GameRules: only what this project calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

/** Rule values of one level; the rule types are registered once for the process. */
public class GameRules {
    /**
     * Kept in registration order here, so types(), createTag and loadFromTag walk the rules in
     * that order; Minecraft keeps them sorted by rule name.
     */
    private static final Map<Key<?>, Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();

    public static final Key<BooleanValue> RULE_DOFIRETICK = register("doFireTick", Category.UPDATES, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_MOBGRIEFING = register("mobGriefing", Category.MOBS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_PROJECTILESCANBREAKBLOCKS = register("projectilesCanBreakBlocks", Category.DROPS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_DAYLIGHT = register("doDaylightCycle", Category.UPDATES, BooleanValue.create(true));
    public static final Key<IntegerValue> RULE_RANDOMTICKING = register("randomTickSpeed", Category.UPDATES, IntegerValue.create(3));
    public static final Key<BooleanValue> RULE_DO_PATROL_SPAWNING = register("doPatrolSpawning", Category.SPAWNING, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_BLOCK_EXPLOSION_DROP_DECAY = register("blockExplosionDropDecay", Category.DROPS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_MOB_EXPLOSION_DROP_DECAY = register("mobExplosionDropDecay", Category.DROPS, BooleanValue.create(true));
    public static final Key<BooleanValue> RULE_TNT_EXPLOSION_DROP_DECAY = register("tntExplosionDropDecay", Category.DROPS, BooleanValue.create(false));

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    public GameRules() {}

    public static <T extends Value<T>> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        if (GAME_RULE_TYPES.put(key, type) != null) throw new IllegalStateException("Duplicate game rule registration for " + name);
        return key;
    }

    public static Map<Key<?>, Type<?>> types() { return GAME_RULE_TYPES; }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> {
            Type<?> type = GAME_RULE_TYPES.get(k);
            if (type == null) throw new IllegalArgumentException("Unknown game rule " + k);
            return type.createRule();
        });
    }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    public int getInt(Key<IntegerValue> key) { return getRule(key).get(); }

    public CompoundTag createTag() {
        CompoundTag tag = new CompoundTag();
        for (Key<?> key : GAME_RULE_TYPES.keySet()) tag.putString(key.getId(), getRuleAny(key).serialize());
        return tag;
    }

    public void loadFromTag(CompoundTag tag) {
        for (Key<?> key : GAME_RULE_TYPES.keySet()) if (tag.contains(key.getId())) getRuleAny(key).deserialize(tag.getString(key.getId()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Value<?> getRuleAny(Key key) { return getRule(key); }

    public GameRules copy() {
        GameRules out = new GameRules();
        out.loadFromTag(createTag());
        return out;
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        public Key(String id, Category category) { this.id = id; this.category = category; }
        public String getId() { return id; }
        @Override public String toString() { return id; }
        @Override public boolean equals(Object o) { return o instanceof Key<?> k && k.id.equals(id); }
        @Override public int hashCode() { return id.hashCode(); }
    }

    public enum Category {
        PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC;
    }

    public static class Type<T extends Value<T>> {
        private final Function<Type<T>, T> constructor;
        final BiConsumer<MinecraftServer, T> callback;

        public Type(Function<Type<T>, T> constructor, BiConsumer<MinecraftServer, T> callback) {
            this.constructor = constructor;
            this.callback = callback;
        }

        public T createRule() { return constructor.apply(this); }
    }

    public abstract static class Value<T extends Value<T>> {
        protected final Type<T> type;

        public Value(Type<T> type) { this.type = type; }

        protected abstract void deserialize(String value);
        public abstract String serialize();
        public abstract int getCommandResult();
        protected abstract T getSelf();
        protected abstract T copy();
        public abstract void setFrom(T other, MinecraftServer server);

        @SuppressWarnings("unchecked")
        protected void onChanged(MinecraftServer server) { if (server != null) type.callback.accept(server, getSelf()); }

        @Override public String toString() { return serialize(); }
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(Type<BooleanValue> type, boolean value) { super(type); this.value = value; }

        public static Type<BooleanValue> create(boolean initial, BiConsumer<MinecraftServer, BooleanValue> callback) {
            return new Type<>(t -> new BooleanValue(t, initial), callback);
        }

        public static Type<BooleanValue> create(boolean initial) { return create(initial, (s, v) -> {}); }

        public boolean get() { return value; }
        public void set(boolean value, MinecraftServer server) { this.value = value; onChanged(server); }
        @Override protected void deserialize(String s) { value = Boolean.parseBoolean(s); }
        @Override public String serialize() { return Boolean.toString(value); }
        @Override public int getCommandResult() { return value ? 1 : 0; }
        @Override protected BooleanValue getSelf() { return this; }
        @Override protected BooleanValue copy() { return new BooleanValue(type, value); }
        @Override public void setFrom(BooleanValue other, MinecraftServer server) { set(other.value, server); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(Type<IntegerValue> type, int value) { super(type); this.value = value; }

        public static Type<IntegerValue> create(int initial, BiConsumer<MinecraftServer, IntegerValue> callback) {
            return new Type<>(t -> new IntegerValue(t, initial), callback);
        }

        public static Type<IntegerValue> create(int initial) { return create(initial, (s, v) -> {}); }

        public int get() { return value; }
        public void set(int value, MinecraftServer server) { this.value = value; onChanged(server); }
        public boolean tryDeserialize(String s) {
            try { value = Integer.parseInt(s); return true; } catch (NumberFormatException e) { return false; }
        }
        /**
         * Text that is not a number leaves the old value here; Minecraft sets the rule to 0 then.
         */
        @Override protected void deserialize(String s) { tryDeserialize(s); }
        @Override public String serialize() { return Integer.toString(value); }
        @Override public int getCommandResult() { return value; }
        @Override protected IntegerValue getSelf() { return this; }
        @Override protected IntegerValue copy() { return new IntegerValue(type, value); }
        @Override public void setFrom(IntegerValue other, MinecraftServer server) { set(other.value, server); }
    }
}
