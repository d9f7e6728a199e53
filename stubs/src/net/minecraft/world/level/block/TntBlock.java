// Stand-in for Minecraft: TNT, which an explosion sets off after a short fuse.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Explosion;

public class TntBlock extends Block {
    public TntBlock(Identifier id) {
        super(id, Settings.of(0.0F, 0.0F));
    }

    @Override
    public boolean dropsFromExplosion() {
        return false;
    }

    @Override
    public void wasExploded(ServerLevel level, BlockPos pos, Explosion explosion) {
        level.primeTnt(pos, 10 + level.getRandom().nextInt(20));
    }
}
