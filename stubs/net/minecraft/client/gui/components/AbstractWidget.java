// Stand-in for Minecraft's AbstractWidget: a box on the screen that takes input.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public abstract class AbstractWidget {
    public int x;
    public int y;
    int width;
    int height;

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Ignores the active and visible flags, which Minecraft also checks.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean mouseClicked() {
        return false;
    }

    public boolean charTyped(char character) {
        return false;
    }

    public boolean keyPressed(int keyCode) {
        return false;
    }

    public abstract void render(GuiGraphics graphics);
}
