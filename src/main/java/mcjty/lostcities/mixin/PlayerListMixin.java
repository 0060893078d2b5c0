/*
 * Hooks the end of PlayerList.load so that a player who loaded with no saved data is moved to a
 * spawn from SphereSpawn or, failing that, CavernSpawn; when both return null the position set by
 * load stays.
 */
package mcjty.lostcities.mixin;

import java.util.Optional;

import mcjty.lostcities.setup.CavernSpawn;
import mcjty.lostcities.setup.SphereSpawn;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Players without saved data are moved to the resolved sphere or cavern spawn.
 */
@Mixin(PlayerList.class)
public abstract class PlayerListMixin {

    @Inject(method = "load", at = @At("RETURN"))
    private void lostcities$useExactWorldSpawn(ServerPlayer player, CallbackInfoReturnable<Optional<CompoundTag>> callback) {
        // An empty Optional from load is the only case handled; returning players keep their saved
        // position.
        if (callback.getReturnValue().isEmpty()) {
            BlockPos spawn = SphereSpawn.resolveWorldSpawn(player.serverLevel());
            if (spawn == null) {
                // The sphere resolver has priority; caverns are tried only when it returns null.
                spawn = CavernSpawn.resolveWorldSpawn(player.serverLevel());
            }
            if (spawn != null) {
                // atBottomCenterOf centres the player on the block's X and Z at its bottom face,
                // so they stand on the floor below; yaw and pitch are kept.
                player.moveTo(Vec3.atBottomCenterOf(spawn), player.getYRot(), player.getXRot());
            }
        }
    }
}
