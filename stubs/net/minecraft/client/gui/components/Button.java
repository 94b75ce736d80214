// Stand-in for Minecraft's Button: runs its action when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final Component message;
    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(new Button(message, onPress));
    }

    @Override
    public boolean mouseClicked() {
        // Fires on any click without checking active, visible or the mouse button, and plays no
        // sound, unlike Minecraft.
        onPress.onPress(this);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics) {
        graphics.m_280653_(Minecraft.m_91087_().font, message, x + width / 2, y + 6, 0xFFFFFF);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public record Builder(Button button) {
        public Builder m_252987_(int x, int y, int width, int height) {
            button.x = x;
            button.y = y;
            button.width = width;
            button.height = height;
            return this;
        }

        public Button m_253136_() {
            return button;
        }
    }
}
