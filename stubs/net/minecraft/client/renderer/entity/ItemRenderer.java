// Stand-in for Minecraft's ItemRenderer: keeps each stack it is asked to draw and where the pose puts it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class ItemRenderer {
    public final List<Drawn> drawn = new ArrayList<>();

    /**
     * Only records a copy and posed origin; Minecraft draws it.
     */
    public void m_269128_(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                          PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        drawn.add(new Drawn(stack.m_41777_(), poseStack.last().transformPosition(new Vector3f())));
    }

    public record Drawn(ItemStack stack, Vector3f position) {
    }
}
