/*
 * Pairs each quarter-turn step with its angle in degrees through the public value field, from 0 up
 * to a full 360.
 */
package cn.renrador.model.symbol;

/**
 * The rotation of a DRAGON-family pen's paper, in degrees.
 */
public enum DragonRotationAngle {
    ANGLE_0(0), ANGLE_90(90), ANGLE_180(180), ANGLE_270(270), ANGLE_360(360);

    public final int value;

    DragonRotationAngle(int value) {
        this.value = value;
    }
}
