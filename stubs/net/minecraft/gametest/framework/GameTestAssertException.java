// Stand-in for Minecraft's GameTestAssertException: plain, thrown by the helper's failed assertions.
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
