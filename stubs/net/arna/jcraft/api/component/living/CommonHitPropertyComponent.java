// Stand-in for JCraft (net.arna.jcraft.api.component.living.CommonHitPropertyComponent): how a hit shows on its target, kept plain.
package net.arna.jcraft.api.component.living;

public interface CommonHitPropertyComponent {
    enum HitAnimation {
        MID
    }
}
