// Stand-in for Minecraft 1.20.1 (net.minecraft.world.phys.shapes.CollisionContext): only what this mod calls, kept plain.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext m_82749_() {
        return Empty.INSTANCE;
    }

    final class Empty implements CollisionContext {
        private static final Empty INSTANCE = new Empty();
    }
}
