// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.attributes.Attribute): only what this mod calls, kept plain.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double m_22082_() {
        return this.defaultValue;
    }

    public double m_6740_(double value) {
        return value;
    }
}
