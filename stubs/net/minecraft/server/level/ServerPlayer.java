// Stand-in for Minecraft's ServerPlayer: a player on the server, in a level, with active effects.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final ServerLevel level;
    private final Collection<MobEffectInstance> effects = new ArrayList<>();

    public ServerPlayer(ServerLevel level, Vec3 position) {
        super(position);
        this.level = level;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects;
    }

    public void addEffect(MobEffectInstance effect) {
        // Adding the same effect twice keeps both here; the game updates the existing one.
        effects.add(effect);
    }
}
