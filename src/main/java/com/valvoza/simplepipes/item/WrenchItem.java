/*
 * Makes the wrench show a transport pipe's connection status to the player who uses it on that
 * pipe, and pass on any other block.
 */
package com.valvoza.simplepipes.item;

import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class WrenchItem extends Item {
    public WrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // A block entity that is not a TransportPipeBlockEntity, or no block entity at all,
        // returns PASS so the use is left to other handling.
        if (!(level.m_7702_(context.m_8083_()) instanceof TransportPipeBlockEntity pipe)) {
            return InteractionResult.PASS;
        }
        Player player = context.m_43723_();
        // The message is sent only when f_46443_ is false and a player is present, so a use with
        // no player still returns a result but shows nothing.
        if (!level.f_46443_ && player != null) {
            player.m_5661_(pipe.connectionStatusMessage(), false);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
