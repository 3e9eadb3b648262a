// Stand-in for Minecraft's GameTest annotation: plain, only the elements the mod sets.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    /** timeoutTicks: the test fails when it has not succeeded after this many ticks. */
    int m_177042_() default 100;

    /** batch: tests of one batch run together. */
    String m_177043_() default "defaultBatch";

    /** template: the structure the test runs in. */
    String m_177046_() default "";
}
