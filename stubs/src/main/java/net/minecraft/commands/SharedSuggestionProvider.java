// Stand-in for Minecraft 1.21.1's SharedSuggestionProvider: only what this project calls.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();
    Collection<String> getAllTeams();
    Set<ResourceKey<Level>> levels();
    RegistryAccess registryAccess();
    boolean hasPermission(int level);

    /** True when the candidate starts with the input, or one of its words after '_', '-', '.', '/' or ':' does. */
    static boolean matchesSubStr(String input, String candidate) {
        int from = 0;
        while (!candidate.startsWith(input, from)) {
            int next = -1;
            for (char sep : new char[]{'_', '-', '.', '/', ':'}) {
                int i = candidate.indexOf(sep, from);
                if (i >= 0 && (next < 0 || i < next)) next = i;
            }
            if (next < 0) return false;
            from = next + 1;
        }
        return true;
    }

    static <T> void filterResources(Iterable<T> resources, String input, Function<T, ResourceLocation> toId, Consumer<T> action) {
        boolean hasNamespace = input.indexOf(':') > -1;
        for (T resource : resources) {
            ResourceLocation id = toId.apply(resource);
            if (hasNamespace) {
                if (matchesSubStr(input, id.toString())) action.accept(resource);
            } else if (matchesSubStr(input, id.getNamespace()) || id.getNamespace().equals("minecraft") && matchesSubStr(input, id.getPath())) {
                action.accept(resource);
            }
        }
    }

    static <T> void filterResources(Iterable<T> resources, String input, String prefix, Function<T, ResourceLocation> toId, Consumer<T> action) {
        if (input.isEmpty()) { resources.forEach(action); return; }
        String common = com.google.common.base.Strings.commonPrefix(input, prefix);
        if (!common.isEmpty()) filterResources(resources, input.substring(common.length()), toId, action);
    }

    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> resources, SuggestionsBuilder builder) {
        String input = builder.getRemaining().toLowerCase(Locale.ROOT);
        filterResources(resources, input, id -> id, id -> builder.suggest(id.toString()));
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> strings, SuggestionsBuilder builder) {
        String input = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String s : strings) if (matchesSubStr(input, s.toLowerCase(Locale.ROOT))) builder.suggest(s);
        return builder.buildFuture();
    }

}
