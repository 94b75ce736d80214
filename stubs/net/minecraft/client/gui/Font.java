// Stand-in for Minecraft's Font: 6 pixels a character, lines 9 pixels apart, wrapped at word ends.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int f_92710_ = 9;

    public int width(String text) {
        // Each character counts 6 pixels here, where Minecraft sums each glyph's own width.
        return text.length() * 6;
    }

    public List<String> m_92923_(FormattedText text, int width) {
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            if (!line.isEmpty() && width(line + " " + word) > width) {
                lines.add(line);
                line = word;
            } else {
                line = line.isEmpty() ? word : line + " " + word;
            }
        }
        lines.add(line);
        return lines;
    }
}
