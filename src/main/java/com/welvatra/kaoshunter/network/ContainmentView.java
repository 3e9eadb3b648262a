package com.welvatra.kaoshunter.network;

import com.welvatra.kaoshunter.board.ContractService;

import net.minecraft.network.FriendlyByteBuf;

/**
 * One containment facility entry as it reads off the board: the caged Z.E.D.'s number and body,
 * its position, whether it is alive and its chunk loaded, its health, and the credits it is worth.
 */
public record ContainmentView(int number, String body, int x, int y, int z, boolean alive, boolean loaded,
                              float health, float maxHealth, long reward) {

    /**
     * This order is the wire format shared with read. Health values go as fixed 4-byte floats;
     * position ints go as var ints.
     */
    public void write(FriendlyByteBuf buffer) {
        buffer.m_130130_(number);
        buffer.m_130070_(body);
        buffer.m_130130_(x);
        buffer.m_130130_(y);
        buffer.m_130130_(z);
        buffer.writeBoolean(alive);
        buffer.writeBoolean(loaded);
        buffer.writeFloat(health);
        buffer.writeFloat(maxHealth);
        buffer.m_130103_(reward);
    }

    public static ContainmentView read(FriendlyByteBuf buffer) {
        return new ContainmentView(buffer.m_130242_(), buffer.m_130277_(), buffer.m_130242_(), buffer.m_130242_(),
                buffer.m_130242_(), buffer.readBoolean(), buffer.readBoolean(), buffer.readFloat(),
                buffer.readFloat(), buffer.m_130258_());
    }

    /**
     * The player-facing {@code x, z} label for the region the cage is in, not the exact block: the
     * center of the 256-block grid cell containing the cage plus half the cell either side, e.g.
     * {@code "x 128, z 384 ±128"}.
     */
    public String region() {
        int cell = ContractService.INTEL_CELL;
        // floorDiv rounds toward negative infinity, so negative coordinates land in the right
        // cell. For example, x = -10 gives cell -1 and center -128, while x = 300 gives center
        // 384.
        int centerX = Math.floorDiv(x, cell) * cell + cell / 2;
        int centerZ = Math.floorDiv(z, cell) * cell + cell / 2;
        return "x " + centerX + ", z " + centerZ + " \u00b1" + (cell / 2);
    }
}
