// Stand-in for Architectury (dev.architectury.event.CompoundEventResult): whether an event handler interrupts, with its value, kept plain.
package dev.architectury.event;

public final class CompoundEventResult<T> {
    private final boolean interrupts;
    private final Boolean value;
    private final T object;

    private CompoundEventResult(boolean interrupts, Boolean value, T object) {
        this.interrupts = interrupts;
        this.value = value;
        this.object = object;
    }

    /**
     * Only pass and interruptTrue exist here; Architectury also has interruptFalse and
     * interruptDefault.
     */
    public static <T> CompoundEventResult<T> pass() {
        return new CompoundEventResult<>(false, null, null);
    }

    public static <T> CompoundEventResult<T> interruptTrue(T object) {
        return new CompoundEventResult<>(true, true, object);
    }

    public boolean interruptsFurtherEvaluation() {
        return interrupts;
    }

    public T object() {
        return object;
    }
}
