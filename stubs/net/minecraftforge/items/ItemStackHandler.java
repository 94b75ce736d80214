// Stand-in for Forge's ItemStackHandler: slots that merge stacks of one item up to its stack size.
package net.minecraftforge.items;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandler {
    private final ItemStack[] stacks;

    public ItemStackHandler(int size) {
        this.stacks = new ItemStack[size];
        Arrays.fill(this.stacks, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack existing = stacks[slot];
        // Only the item is compared here; Forge's handler also needs equal tags to merge and asks
        // isItemValid first.
        if (!existing.m_41619_() && !existing.m_150930_(stack.m_41720_())) {
            return stack;
        }
        int room = Math.min(64, stack.getMaxStackSize()) - existing.m_41613_();
        if (room <= 0) {
            return stack;
        }
        int moved = Math.min(room, stack.m_41613_());
        // Nothing is called after a real change here, unlike Forge's handler, which calls
        // onContentsChanged.
        if (!simulate) {
            stacks[slot] = withCount(stack, existing.m_41613_() + moved);
        }
        return moved == stack.m_41613_() ? ItemStack.f_41583_ : withCount(stack, stack.m_41613_() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        int moved = Math.min(amount, existing.m_41613_());
        if (moved <= 0) {
            return ItemStack.f_41583_;
        }
        if (!simulate) {
            stacks[slot] = moved == existing.m_41613_() ? ItemStack.f_41583_ : withCount(existing, existing.m_41613_() - moved);
        }
        return withCount(existing, moved);
    }

    private static ItemStack withCount(ItemStack stack, int count) {
        ItemStack copy = stack.m_41777_();
        copy.setCount(count);
        return copy;
    }
}
