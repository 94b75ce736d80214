/*
 * Screen for editing a filter pipe's filter text. It has one text box capped at the block entity's
 * maximum filter length and a Done button. Done, key code 256 and m_7379_ all go through
 * saveAndClose. That method sends the text to the server through SimplePipesNetwork and clears the
 * screen. Vertical layout is recomputed from the screen height and the wrapped hint height, so the
 * box moves down as the hint wraps onto more lines.
 */
package com.valvoza.simplepipes.client.screen;

import com.valvoza.simplepipes.network.SimplePipesNetwork;
import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class FilterPipeScreen extends Screen {
    private static final int CONTENT_WIDTH = 220;

    private final BlockPos pipePos;
    private final String initialFilter;
    private EditBox filterBox;
    /**
     * Set on the first save, so later calls to saveAndClose send nothing more.
     */
    private boolean closing;

    public FilterPipeScreen(BlockPos pipePos, String initialFilter) {
        super(Component.m_237115_("screen.manis_simple_pipes.filter_pipe"));
        this.pipePos = pipePos;
        this.initialFilter = initialFilter;
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        int left = centerX - CONTENT_WIDTH / 2;
        int inputY = inputY();

        // The box is centred horizontally and CONTENT_WIDTH wide, and its y depends on how many
        // lines the hint wraps to at that width.
        this.filterBox = new EditBox(this.f_96547_, left, inputY, CONTENT_WIDTH, 20,
                Component.m_237115_("screen.manis_simple_pipes.filter_pipe.value"));
        this.filterBox.m_94199_(TransportPipeBlockEntity.MAX_FILTER_LENGTH);
        this.filterBox.m_94144_(this.initialFilter);
        this.m_142416_(this.filterBox);
        this.m_264313_(this.filterBox);

        // The button sits 32 pixels below the box, centred and 104 wide.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> this.saveAndClose())
                .m_252987_(centerX - 52, inputY + 32, 104, 20)
                .m_253136_());
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 saves and closes, and the superclass handler never sees it.
        if (keyCode == 256) {
            this.saveAndClose();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        this.saveAndClose();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int left = this.f_96543_ / 2 - CONTENT_WIDTH / 2;
        int top = layoutTop();
        Component hint = Component.m_237115_("screen.manis_simple_pipes.filter_pipe.hint");

        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, top, 0xFFFFFF);
        graphics.m_280554_(this.f_96547_, hint, left, hintY(), CONTENT_WIDTH, 0xA0A0A0);
        // The label is drawn 12 pixels above the box, inside the 22-pixel gap that inputY leaves
        // under the hint.
        graphics.m_280430_(this.f_96547_, Component.m_237115_("screen.manis_simple_pipes.filter_pipe.value"), left, inputY() - 12, 0xFFFFFF);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Several paths end here. The closing flag means at most one filter update is sent per screen,
     * and nothing is sent while the client reference is still null.
     */
    private void saveAndClose() {
        if (this.f_96541_ == null || this.closing) {
            return;
        }
        this.closing = true;
        // If the widgets were never built, the starting filter is sent back as it was.
        SimplePipesNetwork.sendFilterUpdate(this.pipePos, this.filterBox == null ? this.initialFilter : this.filterBox.m_94155_());
        this.f_96541_.m_91152_(null);
    }

    /**
     * With a height of 240 this gives max(18, 50) = 50. With a height of 100 it clamps to 18, so
     * the title never goes above the top edge.
     */
    private int layoutTop() {
        return Math.max(18, this.f_96544_ / 2 - 70);
    }

    private int hintY() {
        return layoutTop() + 18;
    }

    /**
     * With a hintY of 68, a two-line hint and an f_92710_ of 9, the box y is 68 + 18 + 22 = 108.
     */
    private int inputY() {
        Component hint = Component.m_237115_("screen.manis_simple_pipes.filter_pipe.hint");
        int hintLines = this.f_96547_.m_92923_(hint, CONTENT_WIDTH).size();
        return hintY() + hintLines * this.f_96547_.f_92710_ + 22;
    }
}
