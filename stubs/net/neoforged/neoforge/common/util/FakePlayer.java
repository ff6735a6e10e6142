// Stand-in for NeoForge's FakePlayer: a server player that machines act through, no real player.
package net.neoforged.neoforge.common.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, Vec3 position) {
        super(level, position);
    }
}
