// Stand-in for Minecraft 1.20.1 (net.minecraft.data.DataProvider): only what this mod calls and overrides, kept plain.
package net.minecraft.data;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

public interface DataProvider {
    CompletableFuture<?> m_213708_(CachedOutput output);

    String m_6055_();

    static CompletableFuture<?> m_253162_(CachedOutput output, JsonElement json, Path path) {
        return CompletableFuture.runAsync(() -> {
            // Object keys keep their given order, while the game's saveStable sorts keys before
            // writing.
            byte[] data = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(json)
                    .getBytes(StandardCharsets.UTF_8);
            try {
                output.m_213871_(path, data, Hashing.sha1().hashBytes(data));
            } catch (IOException e) {
                throw new IllegalStateException("Failed to save file to " + path, e);
            }
        });
    }
}
