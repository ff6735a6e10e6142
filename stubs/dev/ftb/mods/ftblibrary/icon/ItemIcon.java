// Stand-in for FTB Library's ItemIcon: an icon showing an item.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.world.item.Item;

public class ItemIcon extends Icon {
    private ItemIcon(Item item) {
        super("item " + item);
    }

    public static Icon getItemIcon(Item item) {
        return new ItemIcon(item);
    }
}
