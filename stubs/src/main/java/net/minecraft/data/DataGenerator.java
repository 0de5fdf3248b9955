// Stand-in for Minecraft 1.21.1's DataGenerator: only what this project calls.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Holds the providers added for one output folder and runs them in order. */
public class DataGenerator {
    private final PackOutput output;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.output = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() {
        return output;
    }

    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) providers.add(provider);
        return provider;
    }

    /** Runs every provider; returns the names of those that ran. */
    public List<String> run() {
        List<String> ran = new ArrayList<>();
        for (DataProvider provider : providers) {
            provider.run(CachedOutput.NO_CACHE).join();
            ran.add(provider.getName());
        }
        return ran;
    }
}
