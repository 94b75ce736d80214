// Stand-in for Minecraft's Button: runs its action when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final Component message;
    private final OnPress onPress;

    private Button(Builder builder) {
        super(builder.x, builder.y, builder.width, builder.height);
        this.message = builder.message;
        this.onPress = builder.onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public boolean mouseClicked() {
        onPress.onPress(this);
        return true;
    }

    @Override
    public void render(GuiGraphics graphics) {
        graphics.m_280653_(Minecraft.m_91087_().font, message, getX(), getY(), 0xFFFFFF);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width;
        private int height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(this);
        }
    }
}
