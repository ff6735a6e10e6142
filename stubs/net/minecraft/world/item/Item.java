// Stand-in for Minecraft's Item: an item type; AIR is the empty one.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Item {
    public static final Item AIR = new Item(ResourceLocation.withDefaultNamespace("air"));

    private final ResourceLocation id;

    public Item(ResourceLocation id) {
        this.id = id;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
