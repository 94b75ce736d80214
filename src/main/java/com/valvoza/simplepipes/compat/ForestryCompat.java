/*
 * Lets pipes work with a Forestry bee house, found by the block registry id forestry:bee_house.
 * Forestry princess and queen items go to slot 0 and drones go to slot 1, both through the block
 * entity's item-handler capability. Products are taken one item at a time from slots 2 to 8, and
 * only when a filter accepts them. Any target, item or capability that does not fit leaves the
 * stack untouched, or extracts nothing.
 */
package com.valvoza.simplepipes.compat;

import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

public final class ForestryCompat {
    private static final String FORESTRY = "forestry";
    private static final String BEE_HOUSE = "bee_house";

    private static final int BEE_QUEEN_SLOT = 0;
    private static final int BEE_DRONE_SLOT = 1;
    private static final int BEE_PRODUCT_FIRST_SLOT = 2;
    /**
     * Product slots run from index 2 through 8.
     */
    private static final int BEE_PRODUCT_SLOT_COUNT = 7;

    private ForestryCompat() {
    }

    /**
     * Runs a simulated insert and reports true when at least one item would be accepted. Non-bee
     * items and other blocks return false before the handler is touched.
     */
    public static boolean canBeeHouseAccept(BlockEntity target, ItemStack stack) {
        if (!isBeeHouse(target)) {
            return false;
        }
        int slot = beeInputSlot(stack);
        if (slot < 0) {
            return false;
        }
        ItemStack remainder = insertIntoBeeHouse(target, stack, true);
        return remainder.m_41613_() < stack.m_41613_();
    }

    /**
     * Returns the remainder. When nothing applies, that is the full stack, so callers can compare
     * counts.
     */
    public static ItemStack insertIntoBeeHouse(BlockEntity target, ItemStack stack, boolean simulate) {
        if (!isBeeHouse(target) || stack.m_41619_()) {
            return stack.m_41777_();
        }
        int slot = beeInputSlot(stack);
        if (slot < 0) {
            return stack.m_41777_();
        }

        return target.getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                .map(cap -> insertIntoSlot(cap, slot, stack, simulate))
                .orElse(stack.m_41777_());
    }

    public static ItemStack extractOneBeeHouseProduct(BlockEntity target, Predicate<ItemStack> filter) {
        if (!isBeeHouse(target)) {
            return ItemStack.f_41583_;
        }
        return target.getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                .map(cap -> extractProduct(cap, filter))
                .orElse(ItemStack.f_41583_);
    }

    private static ItemStack insertIntoSlot(IItemHandler handler, int slot, ItemStack stack, boolean simulate) {
        // Guards against a handler with fewer slots than the fixed index, which would otherwise
        // pass an index outside its range.
        if (slot >= handler.getSlots()) {
            return stack.m_41777_();
        }
        return handler.insertItem(slot, stack.m_41777_(), simulate);
    }

    private static ItemStack extractProduct(IItemHandler handler, Predicate<ItemStack> filter) {
        // The loop also stops at the handler's slot count, so a five-slot handler is searched only
        // at slots 2, 3 and 4.
        for (int slot = BEE_PRODUCT_FIRST_SLOT; slot < BEE_PRODUCT_FIRST_SLOT + BEE_PRODUCT_SLOT_COUNT && slot < handler.getSlots(); slot++) {
            // The simulated pull lets the filter see the item without taking it. Only a slot that
            // passes is then really extracted, one item at a time.
            ItemStack simulated = handler.extractItem(slot, 1, true);
            if (!simulated.m_41619_() && filter.test(simulated)) {
                return handler.extractItem(slot, 1, false);
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Items from other namespaces, or with no registry key, get -1, which every caller treats as a
     * refusal.
     */
    private static int beeInputSlot(ItemStack stack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null || !FORESTRY.equals(itemId.m_135827_())) {
            return -1;
        }
        return switch (itemId.m_135815_()) {
            case "bee_princess_ge", "bee_queen_ge" -> BEE_QUEEN_SLOT;
            case "bee_drone_ge" -> BEE_DRONE_SLOT;
            default -> -1;
        };
    }

    /**
     * A null target is never treated as a bee house, so the public methods are safe to call for an
     * empty position.
     */
    private static boolean isBeeHouse(BlockEntity target) {
        if (target == null) {
            return false;
        }
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(target.m_58900_().m_60734_());
        return blockId != null && FORESTRY.equals(blockId.m_135827_()) && BEE_HOUSE.equals(blockId.m_135815_());
    }
}
