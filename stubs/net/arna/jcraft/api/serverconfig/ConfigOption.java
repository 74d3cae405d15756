// Stand-in for JCraft (net.arna.jcraft.api.serverconfig.ConfigOption): one option of JCraft's server config panel, kept plain.
package net.arna.jcraft.api.serverconfig;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public abstract class ConfigOption {
    private static final Map<ResourceLocation, ConfigOption> OPTIONS = new HashMap<>();
    private final ResourceLocation key;
    private final ResourceLocation category;
    private final ResourceLocation section;

    protected ConfigOption(ResourceLocation key, ResourceLocation category, ResourceLocation section) {
        this.key = key;
        this.category = category;
        this.section = section;
        OPTIONS.put(key, this);
    }

    @Nullable
    public static ConfigOption getOption(ResourceLocation key) {
        return OPTIONS.get(key);
    }

    public ResourceLocation getKey() {
        return key;
    }

    public abstract void read(JsonElement element);

    public abstract JsonElement write();
}
