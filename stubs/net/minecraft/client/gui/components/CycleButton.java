// Stand-in for Minecraft 1.20.1 (net.minecraft.client.gui.components.CycleButton): only what this mod calls, kept plain.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final boolean displayOnlyValue;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, int index,
                        Function<T, Component> valueStringifier, boolean displayOnlyValue,
                        OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.m_237119_());
        this.name = name;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.displayOnlyValue = displayOnlyValue;
        this.onValueChange = onValueChange;
        this.index = index;
        this.value = values.get(index);
        m_93666_(message());
    }

    public static Builder<Boolean> m_168916_(boolean initialValue) {
        return new Builder<Boolean>(b -> Component.m_237115_(b ? "options.on" : "options.off"))
                .m_168961_(true, false).m_168948_(initialValue);
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    private Component message() {
        return displayOnlyValue ? valueStringifier.apply(value)
                : name.m_6881_().m_130946_(": ").m_7220_(valueStringifier.apply(value));
    }

    /** Pressing steps to the next value (wrapping) and reports it. */
    @Override
    public void m_5691_() {
        // Always steps forward here, while Minecraft's button steps back to the previous value
        // when Shift is held during the press.
        index = (index + 1) % values.size();
        value = values.get(index);
        m_93666_(message());
        onValueChange.m_168965_(this, value);
    }

    /** Shows the given value without reporting a change. */
    public void m_168892_(T value) {
        int i = values.indexOf(value);
        if (i >= 0) {
            this.index = i;
        }
        this.value = value;
        m_93666_(message());
    }

    public T m_168883_() {
        return value;
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        m_168802_(output);
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;
        private boolean displayOnlyValue;

        public Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> m_168948_(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public Builder<T> m_168929_() {
            this.displayOnlyValue = true;
            return this;
        }

        /** The initial value is the one given, or else the first of the values. */
        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name,
                                        OnValueChange<T> onValueChange) {
            int index = initialValue == null ? 0 : Math.max(0, values.indexOf(initialValue));
            return new CycleButton<>(x, y, width, height, name, values, index, valueStringifier, displayOnlyValue,
                    onValueChange);
        }
    }
}
