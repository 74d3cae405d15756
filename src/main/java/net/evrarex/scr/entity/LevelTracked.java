package net.evrarex.scr.entity;

/** Hooks called when an entity starts or stops being tracked by its level. */
public interface LevelTracked {
    /** Called when tracking of this entity starts. */
    void onTrackingStart();

    /** Called when tracking of this entity ends. */
    void onTrackingEnd();
}
