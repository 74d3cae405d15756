// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.attributes.AttributeMap): only what this mod calls, kept plain.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values().forEach((attribute, value) -> this.m_22146_(attribute).m_22100_(value));
    }

    /**
     * Any attribute gets an instance here; Minecraft gives null for unsupplied ones.
     */
    public AttributeInstance m_22146_(Attribute attribute) {
        return this.instances.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double m_22181_(Attribute attribute) {
        return this.m_22146_(attribute).m_22135_();
    }
}
