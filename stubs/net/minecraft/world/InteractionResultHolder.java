// Stand-in for Minecraft's InteractionResultHolder: plain, only what the mod calls.
package net.minecraft.world;

/** A result together with the object (usually the stack) it leaves behind. */
public class InteractionResultHolder<T> {
    private final InteractionResult result;

    public InteractionResultHolder(InteractionResult result, T object) {
        // The object is dropped; Minecraft's holder keeps it for getObject().
        this.result = result;
    }

    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean isClientSide) {
        return new InteractionResultHolder<>(InteractionResult.m_19078_(isClientSide), object);
    }

    /** consume */
    public static <T> InteractionResultHolder<T> m_19096_(T object) {
        return new InteractionResultHolder<>(InteractionResult.CONSUME, object);
    }

    /** Engine: pass (nothing done). */
    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    /** Engine: the result. */
    public InteractionResult getResult() { return result; }
}
