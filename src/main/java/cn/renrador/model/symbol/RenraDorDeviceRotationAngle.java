/*
 * Lists device rotations in degrees and converts a degree count back to its constant.
 */
package cn.renrador.model.symbol;

public enum RenraDorDeviceRotationAngle {
    ANGLE_0 (0), ANGLE_90(90), ANGLE_180(180), ANGLE_270(270),ANGLE_360(360);

    public final int value;

    RenraDorDeviceRotationAngle(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static RenraDorDeviceRotationAngle toRenraDorDeviceRotationAngle(int value) {
        RenraDorDeviceRotationAngle[] types = RenraDorDeviceRotationAngle.values() ;
        // Only exact matches count. 45 lies within 0–360 but gives ANGLE_0, and 450 is not reduced
        // modulo 360 and also gives ANGLE_0, while 360 keeps ANGLE_360.
        if(value >= 0 && value <= types[types.length - 1].getValue()){
            for (RenraDorDeviceRotationAngle type : types) {
                if(type.getValue() == value) return  type;
            }
            return ANGLE_0;
        }
        return ANGLE_0;
    }
}
