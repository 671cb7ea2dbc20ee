/*
 * Numbers the four corner origins of a coordinate system, with NULL as 0, and rebuilds a constant
 * from its stored code.
 */
package cn.renrador.model.symbol;

public enum RenraDorCoordinateSystem {
    NULL(0),TOP_LEFT(1),TOP_RIGHT(2),BOTTOM_LEFT(3),BOTTOM_RIGHT(4);

    public final int value;

    RenraDorCoordinateSystem(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public static RenraDorCoordinateSystem  toRenraDorCoordinateSystem(int value) {
        RenraDorCoordinateSystem[] modes = RenraDorCoordinateSystem.values() ;
        // Codes run from 0 to 4 with no gaps, so anything outside that range, such as -1 or 7,
        // gives NULL.
        if(value >= 0 && value <= modes[modes.length - 1].getValue()){
            for (RenraDorCoordinateSystem mode : modes) {
                if(mode.getValue() == value) return  mode;
            }
            return NULL;
        }
        return NULL;
    }


}
