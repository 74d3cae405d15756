// Stand-in for JCraft (net.arna.jcraft.api.serverconfig.BooleanOption): a true/false config option, kept plain.
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.minecraft.resources.ResourceLocation;

public class BooleanOption extends ConfigOption {
    private boolean value;

    public BooleanOption(ResourceLocation key, ResourceLocation category, ResourceLocation section, boolean defaultValue) {
        super(key, category, section);
        this.value = defaultValue;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public void read(JsonElement element) {
        value = element.getAsBoolean();
    }

    @Override
    public JsonElement write() {
        return new JsonPrimitive(value);
    }
}
