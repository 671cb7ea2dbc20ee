/*
 * Holds mutable static settings that other code reads and may overwrite: page sizes in lattice
 * units for the A4, A5, custom and X10 A4 paper types, page counts per row, center-point
 * constants, the active paper type, nominal page heights and a pair of hardware offsets. Because
 * these are static fields, a write from any class is seen program-wide.
 */
package cn.renrador.pen.utils;

import cn.renrador.pen.model.PaperType;

public class Global {

    public static boolean correct = false;
    /**
     * The default size, 1570 by 130, equals the X10 A4 values below, which matches the default
     * LatticeType.
     */
    public static int kPageSizeLatticeX = 1570;
    public static int kPageSizeLatticeY = 130;

    //    A4点阵系统
    public static int kPageSizeLatticeX_A4 = 1650;
    public static int kPageSizeLatticeY_A4 = 2340;
    //A5点阵系统
    public static int kPageSizeLatticeX_A5 = 1170;
    public static int kPageSizeLatticeY_A5 = 1650;
    //CUSTOM点阵系统
    public static int kPageSizeLatticeX_CUSTOM = 1570;
    public static int kPageSizeLatticeY_CUSTOM = 130;
    public static int CUSTOM_startY = 0;
    public static int CUSTOM_startX = 0;
    public static int rowMaxPageNum_CUSTOM = 130;
    //X10 A4点阵系统
    public static int kPageSizeLatticeX_X10_A4 = 1570;
    public static int kPageSizeLatticeY_X10_A4 = 130;
    public static int rowMaxPageNum = 104;
    //设置每一行Page数量
    public static int rowMaxPageNum_A4 = 99;
    public static int rowMaxPageNum_A5 = 140;


    public static float kCenterPointToDevicePointX = 28983f;
    public static float kCenterPointToDevicePointY = 13085f;

    public static double kPageCenterLatticeX = 970.99998;
    public static double kPageCenterLatticeY = 72.0;
    public static double kPageCenterPresetLatticeX = 1001.0;
    public static double kPageCenterPresetLatticeY = 141.5;

    public static int LatticeType = PaperType.X10_A4;
    public static int A4_HEIGHT_NORMAL = 29700;
    public static int A5_HEIGHT_NORMAL = 21000;

    /**
     * 笔硬件上的偏移
     */
    public static int HARDWARE_Y_OFFSET = 480;
    public static int HARDWARE_X_OFFSET = 100;

}
