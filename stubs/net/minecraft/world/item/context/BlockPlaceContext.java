// Stand-in for Minecraft's BlockPlaceContext: the clicked block when it is air, else the block beside the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.m_43723_(), context.getHand(), context.getHitResult());
        BlockPos clicked = context.m_8083_();
        this.pos = m_43725_().m_8055_(clicked).m_60713_(Blocks.AIR) ? clicked : clicked.m_121945_(getHitResult().m_82434_());
    }

    @Override
    public BlockPos m_8083_() {
        return pos;
    }
}
