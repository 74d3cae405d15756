// Stand-in for JCraft (net.arna.jcraft.api.serverconfig.FloatOption): a decimal config option within bounds, kept plain.
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.minecraft.resources.ResourceLocation;

public class FloatOption extends ConfigOption {
    private final float min;
    private final float max;
    private float value;

    public FloatOption(ResourceLocation key, ResourceLocation category, ResourceLocation section, float defaultValue, float min, float max) {
        super(key, category, section);
        this.min = min;
        this.max = max;
        this.value = defaultValue;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
    }

    @Override
    public void read(JsonElement element) {
        setValue(element.getAsFloat());
    }

    @Override
    public JsonElement write() {
        return new JsonPrimitive(value);
    }
}
