// Stand-in for Minecraft 1.21.1's StateDefinition: only what this project calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.world.level.block.state.properties.Property;

/** All states of one owner: the cartesian product of its properties' values. */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    private static final Pattern NAME_PATTERN = Pattern.compile("^[a-z0-9_]+$");
    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final List<S> states;

    protected StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        // Properties keep the order they were added in, and the states are built in that order,
        // whereas the game's class sorts properties by name, so getPossibleStates can list states
        // in a different order here.
        this.propertiesByName = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : propertiesByName.values()) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        List<S> list = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> c : combos) list.add(factory.create(owner, c));
        Table<S> table = new Table<>(new ArrayList<>(propertiesByName.values()), list);
        for (int i = 0; i < list.size(); i++) list.get(i).attach(table, i);
        this.states = Collections.unmodifiableList(list);
    }

    public List<S> getPossibleStates() { return states; }
    public S any() { return states.get(0); }
    public Property<?> getProperty(String name) { return propertiesByName.get(name); }

    @Override public String toString() { return "StateDefinition{owner=" + owner + ", properties=" + propertiesByName.keySet() + "}"; }

    /** States in mixed-radix order (last property fastest), so a neighbour is found by index arithmetic. */
    static final class Table<S> {
        private final Map<Property<?>, Integer> stride = new HashMap<>();
        private final Map<Property<?>, List<?>> values = new HashMap<>();
        private final List<S> states;

        Table(List<Property<?>> props, List<S> states) {
            this.states = states;
            int s = 1;
            for (int i = props.size() - 1; i >= 0; i--) {
                Property<?> p = props.get(i);
                stride.put(p, s);
                values.put(p, List.copyOf(p.getPossibleValues()));
                s *= p.getPossibleValues().size();
            }
        }

        S neighbour(int index, Property<?> p, Object current, Object value) {
            List<?> vs = values.get(p);
            int to = vs.indexOf(value);
            if (to < 0) return null;
            return states.get(index + (to - vs.indexOf(current)) * stride.get(p));
        }
    }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                // Only the property name is checked against the pattern here, whereas the game's
                // builder also rejects a property whose value names do not match it.
                if (!NAME_PATTERN.matcher(p.getName()).matches()) throw new IllegalArgumentException(owner + " has invalidly named property: " + p.getName());
                if (p.getPossibleValues().size() <= 1) throw new IllegalArgumentException(owner + " attempted use property " + p.getName() + " with <= 1 possible values");
                if (properties.containsKey(p.getName())) throw new IllegalArgumentException(owner + " has duplicate property: " + p.getName());
                properties.put(p.getName(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
