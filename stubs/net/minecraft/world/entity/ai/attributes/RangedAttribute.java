// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.attributes.RangedAttribute): only what this mod calls, kept plain.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    /**
     * Does not check that min, default and max are in order; Minecraft throws
     * IllegalArgumentException there.
     */
    public RangedAttribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        super(descriptionId, defaultValue);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double m_147362_() {
        return this.maxValue;
    }

    @Override
    public double m_6740_(double value) {
        return Double.isNaN(value) ? this.minValue : Math.max(this.minValue, Math.min(value, this.maxValue));
    }
}
