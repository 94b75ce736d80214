// Stand-in for Minecraft's Screen: its widgets get the clicks, and the focused one the keys and characters.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.children.clear();
        this.focused = null;
        this.m_7856_();
    }

    protected void m_7856_() {
    }

    public List<AbstractWidget> children() {
        return children;
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_264313_(AbstractWidget widget) {
        focused = widget;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape closes without asking m_7043_, which Minecraft checks first.
        if (keyCode == 256) {
            this.m_7379_();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode);
    }

    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    public boolean mouseClicked(double mouseX, double mouseY) {
        for (AbstractWidget widget : children) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                focused = widget;
                return widget.mouseClicked();
            }
        }
        return false;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children) {
            widget.render(graphics);
        }
    }

    /**
     * Draws nothing; Minecraft fills the background here.
     */
    public void m_280273_(GuiGraphics graphics) {
    }
}
