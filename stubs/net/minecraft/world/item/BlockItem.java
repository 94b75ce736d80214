// Stand-in for Minecraft's BlockItem: places its block where the player clicks.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String m_5524_() {
        return block.getDescriptionId();
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockState state = block.m_5573_(placeContext);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        // No placement check, sound or shrinking of the held stack happens here, unlike Minecraft.
        placeContext.m_43725_().m_7731_(placeContext.m_8083_(), state, 11);
        return InteractionResult.m_19078_(placeContext.m_43725_().f_46443_);
    }
}
