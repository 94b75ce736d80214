// Stand-in for Minecraft's CreativeModeTab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private Component displayName;
    private DisplayItemsGenerator displayItemsGenerator;

    public static Builder builder() {
        return new Builder(new CreativeModeTab());
    }

    public Component getDisplayName() {
        return displayName;
    }

    public List<ItemStack> getDisplayItems() {
        List<ItemStack> items = new ArrayList<>();
        displayItemsGenerator.accept(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
        return items;
    }

    public record Builder(CreativeModeTab tab) {
        public Builder m_257941_(Component displayName) {
            tab.displayName = displayName;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> iconGenerator) {
            // The icon supplier is dropped, where Minecraft keeps it for the tab's icon.
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator displayItemsGenerator) {
            tab.displayItemsGenerator = displayItemsGenerator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return tab;
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    @FunctionalInterface
    public interface Output {
        void m_246326_(Item item);
    }

    public record ItemDisplayParameters() {
    }
}
