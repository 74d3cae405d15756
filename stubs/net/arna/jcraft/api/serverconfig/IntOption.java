// Stand-in for JCraft (net.arna.jcraft.api.serverconfig.IntOption): a whole-number config option within bounds, kept plain.
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.minecraft.resources.ResourceLocation;

public class IntOption extends ConfigOption {
    private final int min;
    private final int max;
    private int value;

    public IntOption(ResourceLocation key, ResourceLocation category, ResourceLocation section, int defaultValue, int min, int max) {
        super(key, category, section);
        this.min = min;
        this.max = max;
        this.value = defaultValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(min, Math.min(max, value));
    }

    @Override
    public void read(JsonElement element) {
        setValue(element.getAsInt());
    }

    @Override
    public JsonElement write() {
        return new JsonPrimitive(value);
    }
}
