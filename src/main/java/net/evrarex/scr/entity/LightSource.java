package net.evrarex.scr.entity;

import net.minecraft.world.entity.Entity;

/** Something that owns a guarding LightOrbEntity and keeps it lit. */
public interface LightSource {
    /** True while the light is on; the orb goes out when this turns false. */
    boolean isLightActive();

    /** Called when the owner breaks the orb. */
    void onLightBroken(LightOrbEntity orb, Entity breaker);

    /**
     * Used for the removed check and the range distance.
     */
    Entity asEntity();

    /** Maximum distance between the orb's owner and this source before the orb goes out. */
    default double lightRange() {
        // In blocks. Callers compare it squared against the squared distance.
        return 24.0;
    }
}
