/*
 * Checks how pipes treat a bee house registered in the forestry namespace. Bees moved in land in
 * slots chosen by their kind, and a pipe pulling from the house takes products before bees. The
 * block and its three items are registered on first use and kept in static fields, so later calls
 * and later tests reuse them.
 */
package com.valvoza.simplepipes;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ForestryTest extends PipeWorld {
    private static Block beeHouse;
    private static Item princess;
    private static Item drone;
    private static Item comb;

    /**
     * Each call makes a new plain Item and registers it under the forestry namespace with the
     * given path.
     */
    private static Item forestryItem(String name) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("forestry", name), item);
        return item;
    }

    // Forestry is another mod: its bee house is the stand-in's chest with 9 slots.
    private ItemStackHandler beeHouse(int x, ItemStack... stacks) {
        if (beeHouse == null) {
            beeHouse = new ChestBlock(9, BlockBehaviour.Properties.m_284310_());
            ForgeRegistries.BLOCKS.register(new ResourceLocation("forestry", "bee_house"), beeHouse);
            princess = forestryItem("bee_princess_ge");
            drone = forestryItem("bee_drone_ge");
            comb = forestryItem("bee_comb_honey");
        }
        place(pos(x, 0), () -> beeHouse);
        return fill(((ChestBlockEntity) level.m_7702_(pos(x, 0))).items, stacks);
    }

    @Test
    void beesGoIntoTheirSlotsAndProductsComeOutFirst() {
        // The house stands at x 3, the end of the wooden line, so bees pass chest, wooden pipe,
        // cobblestone pipe, then the house.
        ItemStackHandler house = beeHouse(3);
        woodenLine(new ItemStack(drone), new ItemStack(princess));
        power(pos(1, 0));
        tick(80);
        // The chest held the drone first, yet the princess ends in slot 0 and the drone in slot 1,
        // so slots follow kind, not arrival order.
        assertTrue(house.getStackInSlot(0).m_150930_(princess));
        assertTrue(house.getStackInSlot(1).m_150930_(drone));

        beeHouse(10, new ItemStack(princess), new ItemStack(drone), ItemStack.f_41583_, ItemStack.f_41583_, new ItemStack(comb));
        place(pos(11, 0), SimplePipes.WOODEN_TRANSPORT_PIPE);
        place(pos(12, 0), SimplePipes.COBBLESTONE_TRANSPORT_PIPE);
        power(pos(11, 0));
        tick(1);
        // The comb sits in slot 4, behind the princess and the drone, yet it is the first item
        // pulled.
        assertSame(comb, pipe(pos(11, 0)).getTravellingStack().m_41720_());
    }
}
