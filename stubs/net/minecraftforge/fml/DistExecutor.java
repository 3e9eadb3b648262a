// Stand-in for Forge's DistExecutor: plain, only what the mod calls.
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    private DistExecutor() {}

    /** Runs the code only when this JVM is that dist. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) toRun.get().run();
    }

    /** Calls the client or the server variant, by this JVM's dist. */
    public static <T> T unsafeRunForDist(Supplier<Callable<T>> client, Supplier<Callable<T>> server) {
        try {
            return (FMLEnvironment.dist == Dist.CLIENT ? client : server).get().call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
