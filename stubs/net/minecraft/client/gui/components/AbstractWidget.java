// Stand-in for Minecraft's AbstractWidget: a box on the screen that takes input.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    protected AbstractWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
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
