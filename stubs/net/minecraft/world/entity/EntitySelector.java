// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.EntitySelector): only what this mod calls, kept plain.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public final class EntitySelector {
    public static final Predicate<Entity> f_20408_ = entity -> !entity.m_5833_();

    private EntitySelector() {
    }
}
