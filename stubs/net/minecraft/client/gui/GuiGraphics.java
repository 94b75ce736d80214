// Stand-in for Minecraft's GuiGraphics: keeps the lines drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

public class GuiGraphics {
    public final List<String> lines = new ArrayList<>();

    public void m_280653_(Font font, Component text, int centerX, int y, int colour) {
        drawString(font, text.getString(), centerX - font.width(text.getString()) / 2, y, colour);
    }

    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int colour) {
        for (String line : font.m_92923_(text, width)) {
            drawString(font, line, x, y, colour);
            y += font.f_92710_;
        }
    }

    public int m_280430_(Font font, Component text, int x, int y, int colour) {
        return drawString(font, text.getString(), x, y, colour);
    }

    public int drawString(Font font, String text, int x, int y, int colour) {
        // Only records the text, dropping position and colour, while Minecraft renders the glyphs.
        lines.add(text);
        return x + font.width(text);
    }
}
