/*
 * Maps an (x, y) point to a colour or pen width by testing it against fixed rectangles. All seven
 * rectangles share the y band 20250 to 21000 and sit side by side along x with gaps between them.
 * Both lookups return 0 when no rectangle contains the point.
 */
package cn.renrador.app.notehandwrite.utlis;

import android.graphics.Color;

public class Global {
    /**
     * Every bound is exclusive, so a point exactly on an edge or in a gap between zones matches
     * nothing.
     */
    static int blackMinx = 4400, blackMinY = 20250, blackMaxX = 5600, blackMaxY = 21000;
    static  int redMinx = 5900, redMinY = 20250, redMaxX = 6800, redMaxY = 21000;
    static  int greenMinx = 7100, greenMinY = 20250, greenMaxX = 8400, greenMaxY = 21000;
    static  int blueMinx = 8700, blueMinY = 20250, blueMaxX = 9700, blueMaxY = 21000;
    static int fineMinx = 10400, fineMinY = 20250, fineMaxX = 11100, fineMaxY = 21000;
    static  int middleMinx = 11400, middleMinY = 20250, middleMaxX = 12100, middleMaxY = 21000;
    static  int crudeMinx = 12400, crudeMinY = 20250, crudeMaxX = 13100, crudeMaxY = 21000;

    /**
     * Example: (5000, 20500) lies inside the first zone and returns opaque black, 0xFF000000,
     * which is distinct from the no-match value 0; (5600, 20500) sits on that zone's edge and
     * returns 0.
     */
    public static int getColor(int x, int y)
    {
        int re = 0;
        if ((x > blackMinx && x < blackMaxX) && (y > blackMinY && y < blackMaxY)) {
            re = Color.parseColor("#000000");
        } else if ((x > redMinx && x < redMaxX) && (y > redMinY && y < redMaxY)) {
            re = Color.parseColor("#FF0000");
        } else if ((x > greenMinx && x < greenMaxX) && (y > greenMinY && y < greenMaxY)) {
            re = Color.parseColor("#00FF00");
        } else if ((x > blueMinx && x < blueMaxX) && (y > blueMinY && y < blueMaxY)) {
            re = Color.parseColor("#0000FF");
        }
        return re;
    }

    /**
     * Example: (10500, 20600) falls in the first width zone and returns 3; (11200, 20600) is in
     * the gap before the next zone and returns 0.
     */
    public static int getPenWidth(int x, int y)
    {
        int re = 0;
        if ((x > fineMinx && x < fineMaxX) && (y > fineMinY && y < fineMaxY)) {
            re = 3;
        } else if ((x > middleMinx && x < middleMaxX) && (y > middleMinY && y < middleMaxY)) {
            re = 5;
        } else if ((x > crudeMinx && x < crudeMaxX) && (y > crudeMinY && y < crudeMaxY)) {
            re = 10;
        }
        return re;
    }
}
