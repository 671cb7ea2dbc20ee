/*
 * Numbers the ways points are scaled into a view and rebuilds a mode from its code.
 */
package cn.renrador.model.symbol;

public enum RenraDorPointScaleMode {
    CENTER_CROP(0),FIT_XY(1),FIT_START(2),FIT_CENTER(3),FIT_END(4);

    public final int value;

    RenraDorPointScaleMode(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static RenraDorPointScaleMode toRenraDorPointScaleMode(int value) {
        RenraDorPointScaleMode[] modes = RenraDorPointScaleMode.values() ;
        // Out-of-range codes such as -1 or 5 give FIT_CENTER (3), not CENTER_CROP, which has code
        // 0.
        if(value >= 0 && value <= modes[modes.length - 1].getValue()){
            for (RenraDorPointScaleMode mode : modes) {
                if(mode.getValue() == value) return  mode;
            }
            return FIT_CENTER;
        }
        return FIT_CENTER;
    }
}
