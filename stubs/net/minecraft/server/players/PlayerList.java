// Stand-in for Minecraft's player list: places joining players and reads their saved data.
package net.minecraft.server.players;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Applies the player's saved data, if any, and returns it; empty on a first join. */
    public Optional<CompoundTag> load(ServerPlayer player) {
        throw new UnsupportedOperationException("issue 3: player data");
    }
}
