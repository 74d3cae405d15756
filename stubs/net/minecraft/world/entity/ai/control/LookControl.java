// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.ai.control.LookControl): only what this mod calls, kept plain.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Only stores the target; this stub has no tick, so the mob never turns.
     */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = entity.m_20185_();
        this.wantedY = entity.m_146892_().f_82480_;
        this.wantedZ = entity.m_20189_();
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
    }
}
