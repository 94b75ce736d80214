// Stand-in for Minecraft's EditBox: a text value kept within its maximum length, typed at its end.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    public void m_94144_(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String m_94155_() {
        return value;
    }

    @Override
    public boolean mouseClicked() {
        return true;
    }

    @Override
    public boolean charTyped(char character) {
        // Always appends at the end, ignoring focus, the editable flag and the filter, where
        // Minecraft inserts at the cursor.
        m_94144_(value + character);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        if (keyCode == 259 && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    public void render(GuiGraphics graphics) {
        graphics.drawString(font, value, x + 4, y + 6, 0xE0E0E0);
    }
}
