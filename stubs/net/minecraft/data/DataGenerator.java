// Stand-in for Minecraft 1.20.1 with Forge's additions (net.minecraft.data.DataGenerator): keeps the providers and runs them, kept plain.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;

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

    public void m_123917_() throws IOException {
        try {
            // Writes through the no-cache output, so every file is rewritten each run; the game's
            // generator uses a hash cache instead.
            for (DataProvider provider : providers) provider.m_213708_(CachedOutput.f_236016_).join();
        } catch (CompletionException e) {
            throw new IOException(e.getCause());
        }
    }
}
