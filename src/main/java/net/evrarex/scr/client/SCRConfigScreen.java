/*
 * Builds a settings screen from SCRConfig.OPTIONS. When m_7856_ runs, an OptionList fills itself
 * with Header and OptionRow entries, and three buttons below it reset, leave or save. Each
 * OptionRow owns one widget and keeps the edited value (bool, choice or the box text) apart from
 * the config until saving. Saving has two steps: OptionList.save first calls valid() on every row
 * and writes nothing if any row fails, then each row sets its value and the specs are written.
 * Both the row listing and the spec choice depend on remote().
 */
package net.evrarex.scr.client;

import java.util.ArrayList;
import java.util.List;

import net.evrarex.scr.SCRConfig;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * The Jcraft_SCR settings screen. One scrollable list of labeled rows, so it
 * renders at any GUI scale. Numbers with a range become text fields validated
 * against their bounds; enums and booleans become cyclers. On a remote server
 * only the client options are listed and only the client config is saved.
 */
public class SCRConfigScreen extends Screen {

    /**
     * This is the height of every list entry, headers included: 24 pixels holds a 20-high button
     * with 2 pixels to spare above and below.
     */
    private static final int ROW = 24;
    private final Screen parent;
    private OptionList list;

    public SCRConfigScreen(Screen parent) {
        super(Component.m_237115_("config.jcraft_scr.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Each call builds a new OptionList, and its rows read their starting values from
        // SCRConfig again.
        list = new OptionList();
        m_142416_(list);
        // The three 100-wide buttons sit 28 above the bottom edge, at x offsets -154, -50 and +54
        // from the centre, with 4-pixel gaps across 308 pixels. At a width of 400 they start at
        // 46, 150 and 254. Reset only changes the widgets; nothing reaches the config until the
        // last button saves.
        m_142416_(Button.m_253074_(Component.m_237115_("config.jcraft_scr.defaults"),
                b -> list.defaults()).m_252987_(f_96543_ / 2 - 154, f_96544_ - 28, 100, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(CommonComponents.f_130656_, b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 50, f_96544_ - 28, 100, 20).m_253136_());
        // The screen is left only when save() returns true, so one invalid field keeps it open
        // with nothing written.
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, b -> {
                    if (list.save()) m_7379_();
                })
                .m_252987_(f_96543_ / 2 + 54, f_96544_ - 28, 100, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // The title at y 8 and the grey note at y 20 both sit above the list, whose top edge is
        // 34.
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFF);
        g.m_280653_(f_96547_, net.minecraft.network.chat.Component.m_237115_(
                        "config.jcraft_scr.note").m_130940_(net.minecraft.ChatFormatting.GRAY),
                f_96543_ / 2, 20, 0xFFFFFF);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    /**
     * True when f_91073_ is set while m_91092_ returns null. The option filter, the note header
     * and the common-spec save all branch on this.
     */
    private boolean remote() {
        return f_96541_.f_91073_ != null && f_96541_.m_91092_() == null;
    }

    /** Section headers above every group, and a note on top when connected
     * to someone else's server. */
    private class OptionList extends ContainerObjectSelectionList<Row> {
        /**
         * Holds the editable rows only, in display order, so defaults() and save() never touch
         * headers.
         */
        private final List<OptionRow> options = new ArrayList<>();

        OptionList() {
            super(SCRConfigScreen.this.f_96541_, SCRConfigScreen.this.f_96543_,
                    SCRConfigScreen.this.f_96544_, 34, SCRConfigScreen.this.f_96544_ - 36,
                    ROW);
            // This is the section of the previous listed option; null makes the first option
            // always open a header.
            String section = null;
            // The grey note comes before any section header.
            if (remote()) {
                m_7085_(new Header(net.minecraft.network.chat.Component.m_237115_(
                        "config.jcraft_scr.server_only").m_130940_(net.minecraft.ChatFormatting.GRAY)));
            }
            for (SCRConfig.Option o : SCRConfig.OPTIONS) {
                // Server options are not listed on a remote connection, so no row exists for them
                // and save() never writes them.
                if (remote() && !o.client()) continue;
                // The section is the key text before its first dot, so a key "x.y" gives the
                // header key config.jcraft_scr.section.x. A key without a dot makes indexOf return
                // -1, and substring then throws.
                String s = o.key().substring(0, o.key().indexOf('.'));
                // A header is added whenever the section differs from the previous option's.
                // OPTIONS grouped by section therefore give one header per group, while
                // interleaved sections repeat headers.
                if (!s.equals(section)) {
                    section = s;
                    m_7085_(new Header(net.minecraft.network.chat.Component.m_237115_(
                            "config.jcraft_scr.section." + s)));
                }
                OptionRow row = new OptionRow(o);
                options.add(row);
                m_7085_(row);
            }
        }

        void defaults() {
            options.forEach(OptionRow::defaults);
        }

        /** @return whether every entered value was valid and got saved */
        boolean save() {
            // Every row is validated before any value is set, so a bad field never leaves a
            // partial save.
            for (OptionRow r : options) if (!r.valid()) return false;
            options.forEach(OptionRow::save);
            // The common spec is written only when not remote; the client spec is written either
            // way.
            if (!remote()) {
                net.evrarex.scr.SCRConfig.COMMON_SPEC.save();
            }
            net.evrarex.scr.SCRConfig.CLIENT_SPEC.save();
            return true;
        }

        @Override
        public int m_5759_() {
            // Fixed at 310, wide enough for a label plus the 92 pixels that OptionRow reserves on
            // the right for its widget.
            return 310;
        }

        @Override
        protected int m_5756_() {
            // 165 is 10 more than half of 310, so this x lies just right of the centred 310-wide
            // rows; at an f_93388_ of 400 it returns 365.
            return f_93388_ / 2 + 165;
        }
    }

    private abstract static class Row extends ContainerObjectSelectionList.Entry<Row> {
    }

    private class Header extends Row {
        private final net.minecraft.network.chat.Component text;

        Header(net.minecraft.network.chat.Component text) {
            // The text is styled GOLD and BOLD once, here, not on every frame.
            this.text = text.m_6881_().m_130944_(
                    net.minecraft.ChatFormatting.GOLD, net.minecraft.ChatFormatting.BOLD);
        }

        @Override
        public void m_6311_(GuiGraphics g, int index, int top, int left, int width,
                            int height, int mouseX, int mouseY, boolean hovered,
                            float partialTick) {
            // Centred on the row and drawn 7 pixels below its top.
            g.m_280653_(f_96547_, text, left + width / 2, top + 7, 0xFFFFFF);
        }

        @Override
        public java.util.List<? extends net.minecraft.client.gui.components.events.GuiEventListener> m_6702_() {
            // Both lists are empty because a header holds no widget.
            return java.util.List.of();
        }

        @Override
        public java.util.List<? extends net.minecraft.client.gui.narration.NarratableEntry> m_142437_() {
            return java.util.List.of();
        }
    }

    private class OptionRow extends Row {
        private final SCRConfig.Option option;
        private final net.minecraft.network.chat.Component label;
        private final net.minecraft.client.gui.components.AbstractWidget widget;
        /**
         * bool and choice hold the edited state of boolean and enum rows. The cycle-button
         * callbacks update them and save() reads them, while numeric rows keep their state only in
         * the box text.
         */
        private boolean bool;
        private Enum<?> choice;

        OptionRow(SCRConfig.Option o) {
            option = o;
            label = net.minecraft.network.chat.Component.m_237115_(
                    "config.jcraft_scr." + o.key());
            var tip = net.minecraft.client.gui.components.Tooltip.m_257550_(
                    net.minecraft.network.chat.Component.m_237115_(
                            "config.jcraft_scr." + o.key() + ".tooltip"));
            // The widget is chosen by value type: a BooleanValue or an EnumValue gets a cycle
            // button, and anything else gets a numeric text field.
            if (o.value() instanceof SCRConfig.BooleanValue b) {
                bool = SCRConfig.get(b);
                var button = net.minecraft.client.gui.components.CycleButton.m_168916_(bool)
                        .m_168929_().m_168936_(0, 0, 90, 20, label, (bb, v) -> bool = v);
                button.m_257544_(tip);
                widget = button;
            } else if (o.value() instanceof SCRConfig.EnumValue<?> e) {
                choice = SCRConfig.get(e);
                // The cycler offers every constant of the current value's enum class. Each
                // constant is labelled by the option key plus its name lowercased with
                // Locale.ROOT, so a constant FAST maps to "config.jcraft_scr.<key>.fast" whatever
                // the system locale is.
                var button = net.minecraft.client.gui.components.CycleButton.<Enum<?>>m_168894_(
                                v -> net.minecraft.network.chat.Component.m_237115_(
                                        "config.jcraft_scr." + o.key() + "."
                                                + v.name().toLowerCase(java.util.Locale.ROOT)))
                        .m_168961_((Enum<?>[]) choice.getDeclaringClass().getEnumConstants())
                        .m_168948_(choice).m_168929_()
                        .m_168936_(0, 0, 90, 20, label, (bb, v) -> choice = v);
                button.m_257544_(tip);
                widget = button;
            } else {
                // The field is 88 by 18, slightly smaller than the 90 by 20 buttons; render()
                // compensates with a 1-pixel offset.
                var box = new EditBox(SCRConfigScreen.this.f_96547_, 0, 0, 88, 18, label);
                box.m_94144_(format(SCRConfig.get(o.value())));
                // The predicate accepts only digits and dots, so a minus sign or an exponent
                // cannot be typed. Text such as "" or "1.2.3" still gets through and is rejected
                // by parse().
                box.m_94153_(t -> t.matches("[0-9.]*"));
                // On each text change the box turns red (0xFF5555) when parse() fails and light
                // grey otherwise, before any save attempt.
                box.m_94151_(t -> box.m_94202_(
                        parse(t) != null ? 0xE0E0E0 : 0xFF5555));
                box.m_257544_(tip);
                widget = box;
            }
        }

        private String format(Object v) {
            if (v instanceof Double d) {
                String two = String.format(java.util.Locale.ROOT, "%.2f", d);
                // The value is rounded to two decimals and then loses at most one trailing zero:
                // 1.5 gives "1.50" and then "1.5", 2.0 gives "2.00" and then "2.0", and 0.25 stays
                // "0.25".
                return two.endsWith("0") ? two.substring(0, two.length() - 1) : two;
            }
            return String.valueOf(v);
        }

        /** @return the parsed value, or null if the field text is invalid */
        private Number parse(String text) {
            try {
                // Empty or malformed text throws here and ends up as null.
                double d = Double.parseDouble(text);
                // Both bounds are inclusive: with min 1 and max 64, "64" passes and "65" gives
                // null.
                if (d < option.min() || d > option.max()) return null;
                if (option.value() instanceof SCRConfig.IntValue) {
                    // Int options accept whole numbers only: "3.0" gives 3, while "3.5" gives
                    // null.
                    return d == Math.rint(d) ? (int) d : null;
                }
                return d;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        boolean valid() {
            // Only text-field rows can be invalid; the cycle buttons can hold only legal values.
            return !(widget instanceof EditBox box) || parse(box.m_94155_()) != null;
        }

        void defaults() {
            // The enum check comes first because enum and boolean rows both hold a CycleButton.
            // Testing only the widget type would send enum rows into the Boolean cast.
            if (option.value() instanceof SCRConfig.EnumValue) {
                choice = (Enum<?>) option.def();
                ((net.minecraft.client.gui.components.CycleButton) widget).m_168892_(choice);
            } else if (widget instanceof net.minecraft.client.gui.components.CycleButton button) {
                bool = (Boolean) option.def();
                button.m_168892_(bool);
            } else if (widget instanceof EditBox box) {
                // Only the field text changes; the default reaches the config only when save runs.
                box.m_94144_(format(option.def()));
            }
        }

        void save() {
            if (option.value() instanceof SCRConfig.BooleanValue b) {
                b.set(bool);
            } else if (option.value() instanceof SCRConfig.EnumValue<?> e) {
                ((SCRConfig.ConfigValue) e).set(choice);
            } else if (widget instanceof EditBox box) {
                // Relies on OptionList.save having checked valid() on every row, so parse returns
                // a number here. Int options store intValue and all others store doubleValue.
                Number n = parse(box.m_94155_());
                if (option.value() instanceof SCRConfig.IntValue i) {
                    i.set(n.intValue());
                } else {
                    ((SCRConfig.DoubleValue) option.value()).set(n.doubleValue());
                }
            }
        }

        @Override
        public void m_6311_(GuiGraphics g, int index, int top, int left, int width,
                            int height, int mouseX, int mouseY, boolean hovered,
                            float partialTick) {
            g.m_280430_(f_96547_, label, left, top + 6, 0xFFFFFF);
            // Booleans and enums show no range. Int bounds are cast first, so min 1.0 and max 64.0
            // print "1–64", while double bounds go through format, so 0.5 to 2.0 prints "0.5–2.0".
            String range = option.value() instanceof SCRConfig.BooleanValue
                    || option.value() instanceof SCRConfig.EnumValue ? ""
                    : format(option.value() instanceof SCRConfig.IntValue
                            ? (Object) (int) option.min() : option.min())
                            + "–" + format(option.value() instanceof SCRConfig.IntValue
                            ? (Object) (int) option.max() : option.max());
            // The range text is right-aligned to end 6 pixels left of the widget's x.
            g.m_280488_(f_96547_, range, left + width - 92
                            - f_96547_.m_92895_(range) - 6, top + 6, 0x808080);
            // The widget is repositioned on every render because the entry's left and top change
            // as the list scrolls. The text field goes 1 pixel lower so its 18-pixel height
            // centres against the 20-pixel buttons.
            widget.m_252865_(left + width - 92);
            widget.m_253211_(top + (widget instanceof EditBox ? 1 : 0));
            widget.m_88315_(g, mouseX, mouseY, partialTick);
        }

        @Override
        public java.util.List<? extends net.minecraft.client.gui.components.events.GuiEventListener> m_6702_() {
            // The single widget is the row's only listed child, for input and narration alike.
            return java.util.List.of(widget);
        }

        @Override
        public java.util.List<? extends net.minecraft.client.gui.narration.NarratableEntry> m_142437_() {
            return java.util.List.of(widget);
        }
    }
}
