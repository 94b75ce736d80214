/*
 * Places a chest, four pipes and a second chest in a row along x at height 64, with a redstone
 * block on top of the first pipe, all through m_7731_ with flags 3. The first chest is filled
 * before any ticking. Each pipe's translated name and connection status is printed so the links
 * can be checked before items move. The level is then stepped 120 times, and a line is printed
 * whenever the second chest's total count has risen since the previous step. Last, every non-empty
 * slot of the second chest is listed.
 */
package com.valvoza.simplepipes.example;

import com.valvoza.simplepipes.SimplePipes;
import com.valvoza.simplepipes.tile.TransportPipeBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.items.ItemStackHandler;

// The README's example, run in the stand-in of Minecraft and Forge: a chest, a powered wooden pipe,
// cobblestone, golden and stone pipes and a second chest; it ticks the level and prints what arrives.
public final class SimplePipesExample {
    public static void main(String[] args) {
        ModLoader.load();
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.newWorld();
        ServerLevel level = minecraft.serverLevel;

        level.m_7731_(new BlockPos(0, 64, 0), Blocks.CHEST.m_49966_(), 3);
        // Read right after placing, since Level.m_7731_ creates the block entity when the placed
        // block is an EntityBlock.
        ItemStackHandler source = ((ChestBlockEntity) level.m_7702_(new BlockPos(0, 64, 0))).items;
        source.setStackInSlot(0, new ItemStack(Items.COBBLESTONE, 2));
        source.setStackInSlot(1, new ItemStack(Items.DIRT, 1));
        source.setStackInSlot(2, new ItemStack(Items.DIAMOND, 1));
        // Directly above the wooden pipe at (1, 64, 0), so Level.m_276867_ finds it among that
        // pipe's six neighbours; no other pipe or chest touches it.
        level.m_7731_(new BlockPos(1, 65, 0), Blocks.REDSTONE_BLOCK.m_49966_(), 3);
        level.m_7731_(new BlockPos(1, 64, 0), SimplePipes.WOODEN_TRANSPORT_PIPE.get().m_49966_(), 3);
        level.m_7731_(new BlockPos(2, 64, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE.get().m_49966_(), 3);
        level.m_7731_(new BlockPos(3, 64, 0), SimplePipes.GOLDEN_TRANSPORT_PIPE.get().m_49966_(), 3);
        level.m_7731_(new BlockPos(4, 64, 0), SimplePipes.STONE_TRANSPORT_PIPE.get().m_49966_(), 3);
        level.m_7731_(new BlockPos(5, 64, 0), Blocks.CHEST.m_49966_(), 3);
        ItemStackHandler target = ((ChestBlockEntity) level.m_7702_(new BlockPos(5, 64, 0))).items;

        for (int x = 1; x <= 4; x++) {
            TransportPipeBlockEntity pipe = (TransportPipeBlockEntity) level.m_7702_(new BlockPos(x, 64, 0));
            System.out.println(Component.m_237115_(level.m_8055_(new BlockPos(x, 64, 0)).m_60734_().getDescriptionId()).getString() + ": " + pipe.connectionStatusMessage().getString());
        }
        int arrived = 0;
        for (int tick = 1; tick <= 120; tick++) {
            level.tick();
            // A total over all slots, with empty ones adding 0, so two items landing in one tick
            // print a single line.
            int count = 0;
            for (int slot = 0; slot < target.getSlots(); slot++) {
                count += target.getStackInSlot(slot).m_41613_();
            }
            if (count > arrived) {
                System.out.println("tick " + tick + ": an item arrived in the second chest");
            }
            arrived = count;
        }
        for (int slot = 0; slot < target.getSlots(); slot++) {
            if (!target.getStackInSlot(slot).m_41619_()) {
                System.out.println("second chest, slot " + slot + ": " + target.getStackInSlot(slot));
            }
        }
    }
}
