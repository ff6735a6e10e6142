// Stand-in for Architectury's PlayerHooks: on NeoForge a fake player is a FakePlayer.
package dev.architectury.hooks.level.entity;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.util.FakePlayer;

public final class PlayerHooks {
    public static boolean isFake(Player player) {
        return player instanceof FakePlayer;
    }
}
