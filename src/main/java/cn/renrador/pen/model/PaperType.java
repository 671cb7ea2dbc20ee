/*
 * Holds the paper-kind codes as int constants; X10_A4 is code 4.
 */
package cn.renrador.pen.model;

/**
 * The lattice paper kinds a pen reports.
 */
public class PaperType {

    public static final int X10_A4 = 4;
}
