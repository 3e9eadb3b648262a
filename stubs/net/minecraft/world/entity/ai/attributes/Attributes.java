// Stand-in for Minecraft's Attributes: plain, only the attributes the mod and the stand-in engine read.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute(20.0, 1.0, 1024.0);
    /** FOLLOW_RANGE: how far targeting reaches */
    public static final Attribute f_22277_ = new Attribute(32.0, 0.0, 2048.0);
    /** KNOCKBACK_RESISTANCE */
    public static final Attribute f_22278_ = new Attribute(0.0, 0.0, 1.0);
    /** MOVEMENT_SPEED: walking blocks per tick at speed modifier 1 */
    public static final Attribute f_22279_ = new Attribute(0.7, 0.0, 1024.0);
    /** ATTACK_DAMAGE */
    public static final Attribute f_22281_ = new Attribute(2.0, 0.0, 2048.0);
}
