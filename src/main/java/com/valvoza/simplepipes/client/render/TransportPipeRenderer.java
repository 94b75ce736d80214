/*
 * Draws the stack that a transport pipe is currently carrying, as a small spinning item inside the
 * pipe block. It reads the entry side, exit side, interpolated progress and path mode from the
 * block entity. getPathOffset turns each axis of those sides into an offset from the block centre,
 * and the item is then rotated, scaled and drawn between a matched push and pop of the pose stack.
 */
package com.valvoza.simplepipes.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class TransportPipeRenderer implements BlockEntityRenderer<TransportPipeBlockEntity> {
    /**
     * Half a block, the distance from the centre to a face, used as the length of each path leg.
     */
    private static final float PIPE_EDGE_OFFSET = 0.5F;
    private static final float ITEM_SCALE = 0.34F;

    /**
     * The context is not used, because the item renderer is fetched from the client on each draw.
     */
    public TransportPipeRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(TransportPipeBlockEntity pipe, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        ItemStack stack = pipe.getTravellingStack();
        if (stack.m_41619_()) {
            return;
        }

        Direction fromSide = pipe.getFromSide();
        Direction toSide = pipe.getToSide();
        // The progress is interpolated by partialTick, so the item moves smoothly between ticks.
        float progress = pipe.getTravelProgress(partialTick);
        byte pathMode = pipe.getPathMode();

        // Each axis is computed on its own. Only the axis on which a side's step is non-zero
        // moves, so a straight east-west trip changes x only.
        float x = getPathOffset(pathMode, fromSide.m_122429_(), toSide.m_122429_(), progress);
        float y = getPathOffset(pathMode, fromSide.m_122430_(), toSide.m_122430_(), progress);
        float z = getPathOffset(pathMode, fromSide.m_122431_(), toSide.m_122431_(), progress);
        // When the level is null, the spin depends on partialTick alone.
        long gameTime = pipe.m_58904_() == null ? 0L : pipe.m_58904_().m_46467_();

        poseStack.m_85836_();
        poseStack.m_85837_(0.5D + x, 0.5D + y, 0.5D + z);
        // The angle grows by 6 for each game tick, with partialTick filling in between ticks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((gameTime + partialTick) * 6.0F));
        poseStack.m_85841_(ITEM_SCALE, ITEM_SCALE, ITEM_SCALE);
        // The light passed is at least 15728880, whatever packed light the block received.
        Minecraft.m_91087_().m_91291_().m_269128_(
                stack,
                ItemDisplayContext.FIXED,
                Math.max(packedLight, 15728880),
                OverlayTexture.f_118083_,
                poseStack,
                bufferSource,
                pipe.m_58904_(),
                0
        );
        // Pops the pose pushed above, so later renderers see an unchanged stack.
        poseStack.m_85849_();
    }

    // Path modes: holding stays at the centre, the three half-way modes cover one half of the block, anything else crosses the whole block.
    private static float getPathOffset(byte pathMode, int fromStep, int toStep, float progress) {
        if (pathMode == TransportPipeBlockEntity.PATH_HOLD_CENTER) {
            return 0.0F;
        }
        if (pathMode == TransportPipeBlockEntity.PATH_ENTRY_TO_CENTER) {
            return fromStep * PIPE_EDGE_OFFSET * (1.0F - progress);
        }
        if (pathMode == TransportPipeBlockEntity.PATH_CENTER_TO_EXIT) {
            return toStep * PIPE_EDGE_OFFSET * progress;
        }
        if (pathMode == TransportPipeBlockEntity.PATH_BLOCKED_RETRY) {
            return toStep * PIPE_EDGE_OFFSET * (1.0F - progress);
        }
        // With fromStep -1, toStep 1 and progress 0.25, this gives -0.5*(1-0.5) = -0.25. At 0.75
        // the later branch gives 0.5*0.5 = 0.25, and the two legs meet at 0 when progress is 0.5.
        if (progress < 0.5F) {
            return fromStep * PIPE_EDGE_OFFSET * (1.0F - progress * 2.0F);
        }
        return toStep * PIPE_EDGE_OFFSET * ((progress - 0.5F) * 2.0F);
    }
}
