// Stand-in for Mojang's Axis: plain, only what the mod calls. Gives JOML rotations about a fixed axis.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** YP: the positive Y (vertical) axis */
    Axis f_252436_ = rad -> new Quaternionf().rotationY(rad);
    /** ZP: the positive Z axis */
    Axis f_252403_ = rad -> new Quaternionf().rotationZ(rad);

    /** Engine: rotation by radians about this axis. */
    Quaternionf rotation(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
