// Stand-in for Forge 47 (net.minecraftforge.client.event.InputEvent): only what this mod calls, kept plain.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;

        public Key(int key, int scanCode, int action) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getScanCode() {
            return scanCode;
        }

        public int getAction() {
            return action;
        }
    }

    /** Mouse button 0 attacks, 1 uses, 2 picks; cancelled means the game skips its own action (the hand still swings). */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        /**
         * Minecraft's event also lets a handler stop the swing with setSwingHand(false); this stub
         * has no such switch.
         */
        private final int button;

        public InteractionKeyMappingTriggered(int button) {
            this.button = button;
        }

        public boolean isAttack() {
            return button == 0;
        }
    }
}
