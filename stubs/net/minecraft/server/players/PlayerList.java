// Stand-in for Minecraft's player list: places joining players and reads their saved data.
package net.minecraft.server.players;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** A new player at the world spawn, then their saved data (none on a first join) and the chunks around them. */
    public ServerPlayer placeNewPlayer() {
        ServerPlayer player = new ServerPlayer(server.overworld(), "Player");
        player.moveTo(Vec3.atBottomCenterOf(server.overworld().getSharedSpawnPos()), 0, 0);
        server.overworld().players().add(player);
        load(player);
        player.loadNearbyChunks();
        return player;
    }

    /** Applies the player's saved data, if any, and returns it; empty on a first join. */
    public Optional<CompoundTag> load(ServerPlayer player) {
        throw new UnsupportedOperationException("issue 3: player data");
    }
}
