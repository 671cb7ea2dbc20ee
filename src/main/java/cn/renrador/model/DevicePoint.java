/*
 * Holds one pen or touch sample and converts its position between device units and window pixels.
 * A point comes from a 5-byte packet (the two byte-array constructors), from a window touch mapped
 * through init, from raw values, or from a small free-list pool through obtain and recycle. Every
 * transform measures against getWidth/getHeight, which try the static valueWidth/valueHeight
 * override first, then a per-DeviceType table, then the instance's custom scene size. The pool,
 * the override size and isToA4 are static, so setting them changes the result for every point,
 * including points already created.
 */
package cn.renrador.model;

import cn.renrador.model.symbol.DeviceType;
import cn.renrador.model.symbol.DragonRotationAngle;
import cn.renrador.model.symbol.RenraDorCoordinateSystem;

/**
 * 用于保存一个点信息
 */
public class DevicePoint {

    /**
     * Stroke-state byte values. isRoute counts the three POINT_DRAGON values and the three DOWN
     * values as drawing states. isLeave counts only 0x00 as a leave.
     */
    public static final byte POINT_DRAGON_ATYPIA = 0x03;
    public static final byte POINT_DRAGON_HIGHT = 0x01;
    public static final byte POINT_DRAGON_LOW = 0x02;
    public static final byte POINT_STATE_LEAVE = 0x00;
    public static final byte POINT_STATE_DOWN = 0x11;
    public static final byte POINT_RED_STATE_DOWN = 0x21;
    /**
     * This equals POINT_STATE_ERASE_DOWN, and POINT_RED_STATE_DOWN equals POINT_STATE_RED_DOWN, so
     * either name matches in isRoute, isRedPen and isErasePen.
     */
    public static final byte POINT_WRITERASE_STATE_DOWN = 0x31;
    public static final byte POINT_STATE_UP = 0x10;
    public static final byte POINT_STATE_ERASE_UP = 0x30;
    public static final byte POINT_STATE_ERASE_DOWN = 0x31;
    public static final byte POINT_STATE_RED_UP = 0x20;
    public static final byte POINT_STATE_RED_DOWN = 0x21;
    /**
     * recycleUnchecked sets this bit and obtain clears it. While it is set, recycle returns early,
     * so a point cannot be pushed onto the free list twice.
     */
    private static final int FLAG_IN_USE = 1;
    /**
     * Free-list capacity. recycleUnchecked leaves a point out of the list once 50 points are
     * already held.
     */
    private static final int MAX_POOL_SIZE = 50;
    /**
     * Device extents, one width/height pair per model. getWidth/getHeight pick a pair by
     * DeviceType and swap its two values when the point is not horizontal.
     */
    public static final int VALUE_XINGYUAN_HEIGHT = 7950;
    public static final int VALUE_XINGYUAN_WIDTH = 14300;
    public static final int VALUE_A4_WIDTH = 22600;
    public static final int VALUE_A4_HEIGHT = 16650;
    /**
     * Full-scale pressure, used as the divisor in getPressure and as the default pressure of a new
     * point. A decoded packet gives at most 255*4 = 1020, which is about 0.997 after normalising.
     */
    private static final short VALUE_PRESSURE = 1023;
    public static final int VALUE_DRAGON_WIDTH = 20800;
    public static final int VALUE_DRAGON_HEIGHT = 14700;
    public static final int VALUE_X8_WIDTH = 22100;
    public static final int VALUE_X8_HEIGHT = 14650;
    public static final int VALUE_TEST_WIDTH = 19600;
    public static final int VALUE_TEST_HEIGHT = 12550;
    public static final int VALUE_A4_NEW_WIDTH = 29700;
    public static final int VALUE_A4_NEW_HEIGHT = 21000;
    /**
     * Aliases that the T8Y/T8C/T8C_ZM, P7-family, T7-family and J0_A5 table entries read their
     * extents from.
     */
    public static final int VALUE_T9W_H_WIDTH = VALUE_A4_NEW_WIDTH;
    public static final int VALUE_T9W_H_HEIGHT = VALUE_A4_NEW_HEIGHT;
    public static final int VALUE_ELITE_WIDTH = 14335;
    public static final int VALUE_ELITE_HEIGHT = 8191;
    public static final int VALUE_P7_WIDTH = VALUE_ELITE_WIDTH;
    public static final int VALUE_P7_HEIGHT = VALUE_ELITE_HEIGHT;
    public static final int VALUE_T7_WIDTH = 14132;
    public static final int VALUE_T7_HEIGHT = VALUE_ELITE_HEIGHT;
    public static final int VALUE_L9_WIDTH = 20200;
    public static final int VALUE_L9_HEIGHT = 14400;
    public static final int VALUE_K7_C5_ELITE_WIDTH = 20200;
    public static final int VALUE_K7_C5_ELITE_HEIGHT = 14328;
    public static final int VALUE_K7_C6_UART_WIDTH = 20895;
    public static final int VALUE_K7_C6_UART_HEIGHT = 14528;
    public static final int VALUE_K7W_ELITE_WIDTH = 20950;
    public static final int VALUE_K7W_ELITE_HEIGHT = 13928;
    public static final int VALUE_P1_WIDTH = 17407;
    public static final int VALUE_P1_HEIGHT = 10751;
    public static final int VALUE_ELITE_PLUS_WIDTH = 22015;
    public static final int VALUE_ELITE_PLUS_HEIGHT = 15359;
    public static final int VALUE_DM6_A_WIDTH = 109;
    public static final int VALUE_DM6_A_HEIGHT = 175;

    public static final int VALUE_A4_D7_WIDTH = 29952;
    public static final int VALUE_A4_D7_HEIGHT = 21120;

    private static final int VALUE_D7_WIDTH = VALUE_A4_D7_HEIGHT;
    private static final int VALUE_D7_HEIGHT = VALUE_A4_D7_WIDTH;

    public static final int VALUE_A5_D7_WIDTH = VALUE_A4_D7_HEIGHT;
    public static final int VALUE_A5_D7_HEIGHT = 14976;

    public static final int VALUE_W9_WIDTH = 29860;
    public static final int VALUE_W9_HEIGHT = 19260;

    public static final int VALUE_W7_WIDTH = 21349;
    public static final int VALUE_W7_HEIGHT = 13932;

    public static final int VALUE_J0_WIDTH = 14435;
    public static final int VALUE_J0_HEIGHT = VALUE_ELITE_HEIGHT;

    public static final int VALUE_B5_WIDTH = 25000;
    public static final int VALUE_B5_HEIGHT = 17600;


    /**
     * Head of a singly linked free list chained through next. It is read and written only while
     * sPoolSync is held, together with sPoolSize.
     */
    private static DevicePoint sPool;
    private static final Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    /**
     * Static despite its instance setter changeToA4. It changes the extent of T9W_TY points only,
     * and does so for every such point.
     */
    private static boolean isToA4 = false;
    /**
     * Global extent override, written by setValueWidthAndHeight. It applies only while both values
     * are above 0. The width value is used along the horizontal axis and the two swap for vertical
     * points.
     */
    public static int valueWidth = 0;
    public static int valueHeight = 0;
    private static boolean isC6JH = false;


    /**
     * Next free point. It is only meaningful while this point sits in the pool.
     */
    private DevicePoint next;
    private int flags;

    /**
     * Custom scene extent from setCustomScene. getWidth/getHeight use it only when the static
     * override is off and the type table yields 0.
     */
    private float width;
    private float height;
    /**
     * Window size. In vertical mode init stores the two window dimensions swapped.
     * getWindowX/getWindowY scale by these values when they are above 0, and getWindowScale
     * divides windowWidth by the device width.
     */
    private float windowWidth;
    private float windowHeight;

    /**
     * Results of the most recent getRotateX/getRotateY calls. They are kept only so toString can
     * show them.
     */
    private float rotateX;
    private float rotateY;
    private int degree;

    /**
     * Defaults to false, so an unset point takes the vertical branches in init, the extent getters
     * and the window getters.
     */
    private boolean isHorizontal;

    /**
     * TOUCH is the default. getWindowX/getWindowY return the raw coordinates unchanged for it.
     */
    private DeviceType deviceType = DeviceType.TOUCH;
    private float originalX;
    private float originalY;
    private float offsetX;
    private float offsetY;
    private short pressureValue = VALUE_PRESSURE;
    private byte stateValue = POINT_STATE_LEAVE;
    /**
     * NULL is the default, which sends getCoordinateX/getCoordinateY to their default branch and
     * returns the raw coordinates.
     */
    private RenraDorCoordinateSystem coordinateSystem = RenraDorCoordinateSystem.NULL;
    /**
     * Results of the last corner-based coordinate lookup, refreshed on each
     * getCoordinateX/getCoordinateY call.
     */
    private float coordinateX;
    private float coordinateY;
    private DragonRotationAngle angle = null;

    public DevicePoint() {
    }

    /**
     * Stores raw values without any mapping. The pressure is cast to short, so an int above 32767
     * wraps.
     */
    public DevicePoint(int deviceType, float x, float y, int pressure,
                       byte state) {
        this.deviceType = DeviceType.toDeviceType(deviceType);
        this.originalX = x;
        this.originalY = y;
        this.pressureValue = (short) pressure;
        this.stateValue = state;
    }

    /**
     * Maps a window touch into device units. See init for the axis rules.
     */
    public DevicePoint(DeviceType deviceType, boolean isHorizontal, float bx, float by,
                       float windowWidth, float windowHeight) {
        init(deviceType, isHorizontal, bx, by, windowWidth, windowHeight);
    }

    /**
     * Decodes the 5-byte packet at datas[index]. The header byte carries state marker bits and the
     * high Y bits, byte 1 the low Y bits, bytes 2 and 3 a big-endian X, and byte 4 the pressure.
     * Both coordinates are doubled. The bounds check needs index+5 <= length: index 0 with length
     * 5 passes, while index 1 with length 5 throws.
     */
    public DevicePoint(DeviceType deviceType, byte[] datas, int index) {
        boolean isElitePlus = deviceType.isElitePlus();
        this.deviceType = deviceType;

        if (index > (datas.length - 5))
            throw new RuntimeException(index + "+5 > " + datas.length);
        // Any header whose two top bits are set passes, because the first two tests imply the
        // third. So headers 0xC0 to 0xFF are accepted and every other header throws.
        if ((datas[index] & 0xf0) == 0xf0 || (datas[index] >> 5 & 0x07) == 0x07 || (datas[index] >> 6 & 0x03) == 0x03) {
            // -16 and -32 are headers 0xF0 and 0xE0. With four zero bytes after them the packet is
            // a leave marker. The point then keeps zero coordinates and the default pressure of
            // 1023.
            if (datas[index] == -16 || datas[index] == -32) {
                if (datas[index + 1] == 0 && datas[index + 2] == 0 && datas[index + 3] == 0
                        && datas[index + 4] == 0) {
                    this.stateValue = POINT_STATE_LEAVE;
                    return;
                }
            }
            // Pressure is the last byte times 4, so it runs from 0 to 1020. Zero pressure marks a
            // hover (UP) and any other value a contact (DOWN).
            this.pressureValue = (short) ((datas[index + 4] & 0xff) * 4);
            this.stateValue = pressureValue > 0 ? POINT_STATE_DOWN : POINT_STATE_UP;
            // X is cast to short before doubling. Bytes 0x12 0x34 give 4660*2 = 9320, while a high
            // byte of 0x80 or more gives a negative value, for example 0x80 0x00 gives -32768*2 =
            // -65536.
            this.originalX = (short) ((datas[index + 2] & 0xff) << 8 | (datas[index + 3] & 0xff)) * 2;
            // The number of header bits taken for Y depends on the type: 6 bits for J0_A4_P, 5
            // bits for other Elite-plus types, and 4 bits for the rest. For example, header 0xE1
            // with byte 1 at 0x10 gives (1<<8 | 0x10)*2 = 544 under all three masks.
            if (isElitePlus) {
                if (deviceType == DeviceType.J0_A4_P) {
                    this.originalY = ((datas[index] & 0x3f) << 8 | (datas[index + 1] & 0xff)) * 2;
                } else {
                    this.originalY = ((datas[index] & 0x1f) << 8 | (datas[index + 1] & 0xff)) * 2;
                }
            } else {
                this.originalY = ((datas[index] & 0x0f) << 8 | (datas[index + 1] & 0xff)) * 2;
            }
        } else
            throw new RuntimeException(datas[index] + " not valid data");
    }

    /**
     * Same packet layout, but the header is checked by validateT9E and firmwareVersion can change
     * how many Y bits are read. For the device types that validateT9E parses a version for, a null
     * or non-numeric version makes Float.parseFloat throw.
     */
    public DevicePoint(DeviceType deviceType, byte[] datas, int index, String firmwareVersion) {
        boolean isElitePlus = deviceType.isElitePlus();
        this.deviceType = deviceType;

        if (index > (datas.length - 5))
            throw new RuntimeException(index + "+5 > " + datas.length);
        if (validateT9E(datas[index], deviceType, firmwareVersion)) {
            if (datas[index] == -16 || datas[index] == -32) {
                if (datas[index + 1] == 0 && datas[index + 2] == 0 && datas[index + 3] == 0
                        && datas[index + 4] == 0) {
                    this.stateValue = POINT_STATE_LEAVE;
                    return;
                }
            }
            // Pressure, state and X are decoded exactly as in the constructor above.
            this.pressureValue = (short) ((datas[index + 4] & 0xff) * 4);
            this.stateValue = pressureValue > 0 ? POINT_STATE_DOWN : POINT_STATE_UP;
            this.originalX = (short) ((datas[index + 2] & 0xff) << 8 | (datas[index + 3] & 0xff)) * 2;
            if (isElitePlus) {
                // Elite-plus types listed in checkDevice read 6 Y bits, except T8A when its scaled
                // version is 22 or less, which reads 5. Other Elite-plus types read 5 bits.
                if (checkDevice(deviceType)) {
                    // The version is multiplied by 100 before the comparison with 22, so the
                    // cut-off sits near a version string of 0.22.
                    final float version = Float.parseFloat(firmwareVersion) * 100;
                    if (version <= 22.00f && (DeviceType.T8A == deviceType)) {
                        this.originalY = ((datas[index] & 0x1f) << 8 | (datas[index + 1] & 0xff)) * 2;
                    } else
                        this.originalY = ((datas[index] & 0x3f) << 8 | (datas[index + 1] & 0xff)) * 2;
                } else {
                    this.originalY = ((datas[index] & 0x1f) << 8 | (datas[index + 1] & 0xff)) * 2;
                }
            } else {
                // Among the non-Elite-plus types, only W7 reads 6 Y bits. The rest read 4.
                if (DeviceType.W7 == deviceType) {
                    this.originalY = ((datas[index] & 0x3f) << 8 | (datas[index + 1] & 0xff)) * 2;
                } else {
                    this.originalY = ((datas[index] & 0x0f) << 8 | (datas[index + 1] & 0xff)) * 2;
                }
            }
        } else
            throw new RuntimeException(datas[index] + " not valid data");
    }


    /**
     * Formats each byte as " 0x" followed by two uppercase hex digits: (byte) -1 and 5 give " 0xFF
     * 0x05". With no bytes it returns an empty string.
     */
    public String bytes2Str(byte... bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : bytes) {
            String res = Integer.toHexString(b & 0xFF).toUpperCase();
            stringBuffer.append(" 0x");
            if (res.length() < 2) res = "0" + res;
            stringBuffer.append(res);
        }
        return stringBuffer.toString();
    }


    /**
     * Pops the head of the free list under the lock and overwrites only type, coordinates,
     * pressure, state, link and flags. Window size, orientation, offsets, degree, coordinate
     * system and custom scene keep the values from the point's previous use. When the list is
     * empty, it builds a new point outside the lock.
     */
    public static DevicePoint obtain(int deviceType, int x, int y,
                                     int pressure, byte state) {
        synchronized (sPoolSync) {
            if (sPool != null) {
                DevicePoint p = sPool;
                sPool = sPool.next;
                p.next = null;
                // Clearing FLAG_IN_USE lets this point be recycled again later.
                p.flags = 0;
                p.deviceType = DeviceType.toDeviceType(deviceType);
                p.originalX = x;
                p.originalY = y;
                p.pressureValue = (short) pressure;
                p.stateValue = state;

                sPoolSize--;
                return p;
            }
        }
        return new DevicePoint(deviceType, x, y, pressure, state);
    }

    /**
     * Sets the global extent override for every point. Either value at 0 or below switches the
     * override off and brings back the per-type tables.
     */
    public static void setValueWidthAndHeight(int width, int height) {
        valueWidth = width;
        valueHeight = height;
    }

    /**
     * Checks a packet header against the rule for the device type. The large T9/T8A group depends
     * on the firmware: at a scaled version of 22 or less it accepts 0xE0 to 0xFF, and above that
     * 0xC0 to 0xFF. The T9B_YD, T8B, W7 and J0_A4_P group always accepts 0xC0 to 0xFF. All other
     * types accept 0xE0 to 0xFF, so 0xC5 passes for W7 but fails for the default group. Only the
     * first group parses the version.
     */
    final static boolean validateT9E(byte b, DeviceType deviceType, String version) {
        boolean valid = false;
        switch (deviceType) {
            case T9A:
            case T9W_B_KZ:
            case T9W_WX:
            case T9A_EN:
            case T9W:
            case T9W_TW:
            case X9:
            case T9W_TY:
            case T9W_H:
            case T9W_H_TAL:
            case T9W_TAL:
            case T9W_ZHL:
            case X9_TAL:
            case Y9W_A_XF:
            case W9_XF:
            case T9W_A_TY:
            case T9W_H_FB:
            case T9W_B:
            case T9B_ZXB:
            case T9W_YJ:
            case T9E:
            case J0_T9:
            case T8A:
                final float v = Float.parseFloat(version.trim()) * 100;
                if (v <= 22.00f) {
                    if ((b & 0xf0) == 0xf0 || (b >> 5 & 0x07) == 0x07) {
                        valid = true;
                    } else {
                        valid = false;
                    }
                } else {
                    if ((b >> 6 & 0x03) == 0x03) {
                        valid = true;

                    } else {
                        valid = false;
                    }
                }
                break;
            case T9B_YD:
            case T9B_YD2:
            case T8B:
            case W7:
            case J0_A4_P:
                if ((b >> 6 & 0x03) == 0x03) {
                    valid = true;

                } else {
                    valid = false;
                }
                break;
            default:
                if ((b & 0xf0) == 0xf0
                        || (b >> 5 & 0x07) == 0x07) {
                    valid = true;
                } else {
                    valid = false;
                }
                break;
        }
        return valid;
    }

    /**
     * Lists the types that, when Elite-plus, read 6 header bits for Y in the firmware-aware
     * constructor. It reads no instance state.
     */
    public boolean checkDevice(DeviceType deviceType) {
        return (deviceType == DeviceType.J0_A4_P ||
                deviceType == DeviceType.T9A ||
                deviceType == DeviceType.T9W_B_KZ ||
                deviceType == DeviceType.T9W_WX ||
                deviceType == DeviceType.T9A_EN ||
                deviceType == DeviceType.T9W ||
                deviceType == DeviceType.X9 ||
                deviceType == DeviceType.T9W_QX ||
                deviceType == DeviceType.T9W_TY ||
                deviceType == DeviceType.T9W_TW ||
                deviceType == DeviceType.T9W_H ||
                deviceType == DeviceType.T9W_H_TAL ||
                deviceType == DeviceType.T9W_TAL ||
                deviceType == DeviceType.X9_TAL ||
                deviceType == DeviceType.Y9W_A_XF ||
                deviceType == DeviceType.W9_XF ||
                deviceType == DeviceType.T9B_ZXB ||
                deviceType == DeviceType.T9W_A_TY ||
                deviceType == DeviceType.T9W_H_FB ||
                deviceType == DeviceType.T9W_YJ ||
                deviceType == DeviceType.T9E ||
                deviceType == DeviceType.J0_T9 ||
                deviceType == DeviceType.T8A ||
                deviceType == DeviceType.T8B ||
                deviceType == DeviceType.T9B_YD ||
                deviceType == DeviceType.T9B_YD2);
    }

    boolean isInUse() {
        return ((flags & FLAG_IN_USE) == FLAG_IN_USE);
    }

    /**
     * Return a DevicePoint instance to the global pool if it is not currently in use. This allows
     * us to avoid allocating new objects in many cases.
     */
    public void recycle() {
        // A point already in the pool, or one dropped because the pool was full, still has
        // FLAG_IN_USE set and is skipped here.
        if (isInUse()) {
            return;
        }
        recycleUnchecked();
    }

    /**
     * Returns this point to the pool without checking whether it is in use.
     */
    void recycleUnchecked() {
        // Mark the element as in use.
        flags = FLAG_IN_USE;
        // Pushes the point onto the head of the list while fewer than 50 are held. Otherwise the
        // point is left out of the list but stays flagged as in use.
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                this.next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }


    /**
     * Type and orientation have to be set before the mapping, because getWidth/getHeight read both
     * of them.
     */
    public void init(DeviceType modelName, boolean isHorizontal, float bx, float by,
                     float windowWidth, float windowHeight) {
        this.deviceType = modelName;
        this.isHorizontal = isHorizontal;
        init(bx, by, windowWidth, windowHeight);
    }

    /**
     * This writes a static flag, so it changes T9W_TY extents for every point, not only this one.
     */
    public void changeToA4(boolean isA4) {
        isToA4 = isA4;
    }

    /**
     * Maps window pixel (bx, by) into device units. The window size parameters are used as passed,
     * and the stored fields are swapped when the point is vertical. A zero window dimension makes
     * the float division give infinite or NaN coordinates.
     */
    public void init(float bx, float by, float windowWidth, float windowHeight) {
        if (!isHorizontal) {
            this.windowWidth = windowHeight;
            this.windowHeight = windowWidth;
            if (deviceType != DeviceType.DM6 && deviceType != DeviceType.D7) {
                // In vertical mode the window's Y axis, reversed, becomes device X. For T9A-style
                // extents (16650 wide, 22600 high when vertical), a 1665x2260 window with bx 100
                // and by 260 gives originalX (2260-260)*10 = 20000 and originalY 10*100 = 1000,
                // before any Elite mirroring.
                originalX = (windowHeight - by) * (getWidth() / windowWidth);
                originalY = getHeight() / windowHeight * bx;
            } else {
                originalX = getWidth() / windowWidth * bx;
                originalY = getHeight() / windowHeight * by;
            }
            // Elite types that are not reversed are mirrored. In vertical mode the extents are
            // swapped, so X is mirrored against the height and Y against the width.
            if (deviceType.isElite() && !deviceType.isReverse()) {
                originalX = getHeight() - originalX;
                originalY = getWidth() - originalY;

            }
        } else {
            // Horizontal mode scales each axis directly. For a 22600-wide device in a 2260-pixel
            // window, bx 100 gives originalX 1000. DM6 and D7 instead rotate: device X comes from
            // by, and device Y is the width minus the scaled bx.
            this.windowWidth = windowWidth;
            this.windowHeight = windowHeight;
            if (deviceType != DeviceType.DM6 && deviceType != DeviceType.D7) {
                originalX = getWidth() / windowWidth * bx;
                originalY = getHeight() / windowHeight * by;
            } else {
                originalX = getHeight() / windowHeight * by;
                originalY = getWidth() - getWidth() / windowWidth * bx;
            }

            if (deviceType.isElite() && !deviceType.isReverse()) {
                originalX = getWidth() - originalX;
                originalY = getHeight() - originalY;

            }
        }
    }

    /**
     * Window pixels per device unit along the width. A 2260-pixel window over 22600 units gives
     * 0.1, so getWindowPenWidth(22) returns 2.2.
     */
    public float getWindowScale() {
        return windowWidth / getWidth();
    }


    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    public boolean getIsHorizontal() {
        return isHorizontal;
    }

    /**
     * pressure 取值范围0.0-1.0
     */
    public float getPressure() {
        // The result is not clamped. A pressure set above 1023 through the setter gives a value
        // over 1.0, and a negative pressure gives a negative value.
        return getPressure(pressureValue);
    }


    public boolean isLeave() {
        return isLeave(stateValue);
    }

    public boolean isRoute() {
        return isRoute(stateValue);
    }

    /**
     * Divides by 1023, so 512 gives about 0.5 and 1020 about 0.997.
     */
    public static float getPressure(short pressure) {
        return pressure / (float) VALUE_PRESSURE;
    }

    public static boolean isLeave(byte state) {
        return state == POINT_STATE_LEAVE;
    }

    /**
     * True for the three contact states (0x11, 0x21, 0x31) and the three dragon states (0x01 to
     * 0x03). UP states and 0x00 return false.
     */
    public static boolean isRoute(byte state) {
        return state == POINT_STATE_DOWN || state == POINT_RED_STATE_DOWN || state == POINT_WRITERASE_STATE_DOWN || state == POINT_DRAGON_ATYPIA
                || state == POINT_DRAGON_HIGHT || state == POINT_DRAGON_LOW;
    }

    /**
     * Converts the integer code with DeviceType.toDeviceType before storing it.
     */
    public void setDeviceType(int deviceType) {
        setDeviceType(DeviceType.toDeviceType(deviceType));
    }

    public void setDeviceType(DeviceType modelName) {
        this.deviceType = modelName;
    }

    public void setRotationAngle(DragonRotationAngle angle) {
        this.angle = angle;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setWindowWidth(float w) {
        windowWidth = w;
    }

    public float getWindowWidth() {
        return windowWidth;
    }

    public void setWindowHeight(float h) {
        windowHeight = h;
    }

    public float getWindowHeight() {
        return windowHeight;
    }

    /**
     * Sets a custom scene with zero offsets.
     */
    public void setCustomScene(short width, short height) {
        setCustomScene(width, height, 0, 0);
    }

    /**
     * The offsets are added in getWindowX/getWindowY before scaling. The size is used only when
     * the type table gives 0 and no global override is set.
     */
    public void setCustomScene(float width, float height, float ofx, float ofy) {
        this.width = width;
        this.height = height;
        setOffset(ofx, ofy);
    }

    public void setOffset(float ofx, float ofy) {
        this.offsetX = ofx;
        this.offsetY = ofy;
    }

    public float getOriginalX() {
        return originalX;
    }

    public float getOriginalY() {
        return originalY;
    }

    public void setOriginalX(float x) {
        this.originalX = x;
    }

    public void setOriginalY(float y) {
        this.originalY = y;
    }

    public void setPressureValue(short pressureValue) {
        this.pressureValue = pressureValue;
    }

    public short getPressureValue() {
        return pressureValue;
    }


    public void setStateValue(byte stateValue) {
        this.stateValue = stateValue;
    }

    public byte getStateValue() {
        return stateValue;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }


    /**
     * Returns the type-based extent when it is positive, otherwise the custom scene width. An
     * unlisted type with a custom scene of 1000x500 returns 1000.
     */
    public float getWidth() {
        float v = getWidth(deviceType, isHorizontal);
        return v > 0 ? v : width;
    }

    public float getHeight() {
        float v = getHeight(deviceType, isHorizontal);
        return v > 0 ? v : height;

    }

    /**
     * Every branch reassigns the result. With the override on, horizontal returns valueWidth and
     * vertical returns valueHeight. Otherwise the table gives the model's width constant when
     * horizontal and its height constant when vertical, and 0 for unlisted types.
     */
    public static float getWidth(DeviceType model, boolean isHorizontal) {
        float width = 16650;
        if (valueWidth > 0 && valueHeight > 0) {
            width = isHorizontal ? valueWidth : valueHeight;
        } else {
            switch (model) {
                case T9A:
                case T9W_B_KZ:
                case T9W_WX:
                case T9A_EN:
                case T9W:
                case X9:
                case Y9W_A_XF:
                case T9W_A_TY:
                case T9W_H_FB:
                case T9W_B:
                case T9B_ZXB:
                case T9W_YJ:
                case T9E:
                case J0_T9:
                case T8A:
                case T9B_YD:
                case T9B_YD2:
                case T8B:
                case J0_A4_P:
                case T8S:
                case T8S_LQ:
                case T8B_D2:
                case T9W_QX:
                case T9_J0:
                case J0_A4:
                    width = isHorizontal ? VALUE_A4_WIDTH : VALUE_A4_HEIGHT;
                    break;
                case T9W_TW:
                case T9W_H:
                case T9W_H_TAL:
                case T9W_ZHL:
                    width = isHorizontal ? VALUE_A4_NEW_WIDTH : VALUE_A4_NEW_HEIGHT;
                    break;
                // Uses the newer A4 pair only while the static isToA4 flag is set.
                case T9W_TY:
                    if (isToA4) {
                        width = isHorizontal ? VALUE_A4_NEW_WIDTH : VALUE_A4_NEW_HEIGHT;

                    } else {
                        width = isHorizontal ? VALUE_A4_WIDTH : VALUE_A4_HEIGHT;

                    }
                    break;
                case X9_TAL:
                case X10_B:
                case T8X:
                    width = isHorizontal ? VALUE_A4_NEW_WIDTH : VALUE_A4_NEW_HEIGHT;
                    break;
                case W9_XF:
                    width = isHorizontal ? VALUE_W9_WIDTH : VALUE_W9_HEIGHT;
                    break;
                case W7:
                    width = isHorizontal ? VALUE_W7_WIDTH : VALUE_W7_HEIGHT;
                    break;
                case TEST:
                    width = isHorizontal ? VALUE_TEST_WIDTH : VALUE_TEST_HEIGHT;
                    break;
                case T7P:
                case T7P_NEW:
                    width = isHorizontal ? VALUE_ELITE_PLUS_WIDTH : VALUE_ELITE_PLUS_HEIGHT;
                    break;
                case T8Y:
                case T8C:
                case T8C_ZM:
                    width = isHorizontal ? VALUE_T9W_H_WIDTH : VALUE_T9W_H_HEIGHT;
                    break;
                case ELITE_XINYUAN:
                    width = isHorizontal ? VALUE_XINGYUAN_WIDTH : VALUE_XINGYUAN_HEIGHT;
                    break;
                case J0_A5:
                    width = isHorizontal ? VALUE_J0_WIDTH : VALUE_J0_HEIGHT;
                    break;
                case X8:
                case X8E:
                case X8E_A5:
                    width = isHorizontal ? VALUE_X8_WIDTH : VALUE_X8_HEIGHT;
                    break;
                case T7E:
                case T7E_NEW:
                case J7E:
                case T7E_HFHH:
                case P1_CX_M3:
                case S1_DE:
                case C7:
                case T7_TS:
                case T7_LW:
                case T7_CY:
                case T7C_BN:
                case T7_HI:
                case T7B_HF:
                case J7B_HF:
                case J7B:
                case J7B_XY:
                case J7B_ZY:
                case J7M:
                    width = isHorizontal ? VALUE_ELITE_WIDTH : VALUE_ELITE_HEIGHT;
                    break;
                case DRAGON:
                case L8:
                    width = isHorizontal ? VALUE_DRAGON_WIDTH : VALUE_DRAGON_HEIGHT;
                    break;
                case L9:
                    width = isHorizontal ? VALUE_L9_WIDTH : VALUE_L9_HEIGHT;
                    break;
                case K7_C5:
                case K7_DE:
                    width = isHorizontal ? VALUE_K7_C5_ELITE_WIDTH : VALUE_K7_C5_ELITE_HEIGHT;
                    break;
                case K7_C6:
                case K7_C6A:
                    width = isHorizontal ? VALUE_K7_C6_UART_WIDTH : VALUE_K7_C6_UART_HEIGHT;
                    break;
                case K7W:
                    width = isHorizontal ? VALUE_K7W_ELITE_WIDTH : VALUE_K7W_ELITE_HEIGHT;
                    break;
                case T7_A:
                case T7C:
                case T7A_QX:
                case T7:
                    width = isHorizontal ? VALUE_T7_WIDTH : VALUE_T7_HEIGHT;
                    break;
                case P7:
                case S7_JD:
                case S7_SD:
                case S7_JD_M3:
                case S7_TY_A:
                case S7_TY_B:
                    width = isHorizontal ? VALUE_P7_WIDTH : VALUE_P7_HEIGHT;
                    break;
                case P1:
                    width = isHorizontal ? VALUE_P1_WIDTH : VALUE_P1_HEIGHT;
                    break;
                // The DM6 pair is reversed compared with the other entries: horizontal returns 175
                // and vertical returns 109.
                case DM6:
                    width = isHorizontal ? VALUE_DM6_A_HEIGHT : VALUE_DM6_A_WIDTH;
                    break;
                case D7:
                    width = isHorizontal ? VALUE_A4_D7_WIDTH : VALUE_A4_D7_HEIGHT;
                    break;
                default:
                    width = 0;
                    break;
            }
        }
        return width;
    }

    /**
     * Mirrors getWidth with each pair swapped, so getHeight(t, true) always equals getWidth(t,
     * false) for the same type, in both the override and the table branches.
     */
    public static float getHeight(DeviceType model, boolean isHorizontal) {
        float height = 16650;
        if (valueWidth > 0 && valueHeight > 0) {
            height = isHorizontal ? valueHeight : valueWidth;
        } else {
            switch (model) {
                case T9A:
                case T9W_B_KZ:
                case T9W_WX:
                case T9A_EN:
                case T9W:
                case X9:
                case Y9W_A_XF:
                case T9W_A_TY:
                case T9W_H_FB:
                case T9W_B:
                case T9B_ZXB:
                case T9W_YJ:
                case T9E:
                case J0_T9:
                case T8A:
                case T9B_YD:
                case T9B_YD2:
                case T8B:
                case J0_A4_P:
                case T8S:
                case T8S_LQ:
                case T8B_D2:
                case T9W_QX:
                case T9_J0:
                case J0_A4:
                    height = isHorizontal ? VALUE_A4_HEIGHT : VALUE_A4_WIDTH;
                    break;
                case T9W_TW:
                case T9W_H:
                case T9W_H_TAL:
                case T9W_ZHL:
                    height = isHorizontal ? VALUE_A4_NEW_HEIGHT : VALUE_A4_NEW_WIDTH;
                    break;
                case T9W_TY:
                    if (isToA4) {
                        height = isHorizontal ? VALUE_A4_NEW_HEIGHT : VALUE_A4_NEW_WIDTH;
                    } else {
                        height = isHorizontal ? VALUE_A4_HEIGHT : VALUE_A4_WIDTH;
                    }
                    break;
                case X9_TAL:
                case X10_B:
                case T8X:
                    height = isHorizontal ? VALUE_A4_NEW_HEIGHT : VALUE_A4_NEW_WIDTH;
                    break;
                case W9_XF:
                    height = isHorizontal ? VALUE_W9_HEIGHT : VALUE_W9_WIDTH;
                    break;
                case W7:
                    height = isHorizontal ? VALUE_W7_HEIGHT : VALUE_W7_WIDTH;
                    break;
                case TEST:
                    height = isHorizontal ? VALUE_TEST_HEIGHT : VALUE_TEST_WIDTH;
                    break;
                case T7P:
                case T7P_NEW:
                    height = isHorizontal ? VALUE_ELITE_PLUS_HEIGHT : VALUE_ELITE_PLUS_WIDTH;
                    break;
                case T8Y:
                case T8C:
                case T8C_ZM:
                    height = isHorizontal ? VALUE_T9W_H_HEIGHT : VALUE_T9W_H_WIDTH;
                    break;
                case ELITE_XINYUAN:
                    height = isHorizontal ? VALUE_XINGYUAN_HEIGHT : VALUE_XINGYUAN_WIDTH;
                    break;
                case J0_A5:
                    height = isHorizontal ? VALUE_J0_HEIGHT : VALUE_J0_WIDTH;
                    break;
                case X8:
                case X8E:
                case X8E_A5:
                    height = isHorizontal ? VALUE_X8_HEIGHT : VALUE_X8_WIDTH;
                    break;
                case T7E:
                case T7E_NEW:
                case J7E:
                case T7E_HFHH:
                case P1_CX_M3:
                case S1_DE:
                case C7:
                case T7_TS:
                case T7_LW:
                case T7_CY:
                case T7C_BN:
                case T7_HI:
                case T7B_HF:
                case J7B_HF:
                case J7B:
                case J7B_XY:
                case J7B_ZY:
                case J7M:
                    height = isHorizontal ? VALUE_ELITE_HEIGHT : VALUE_ELITE_WIDTH;
                    break;
                case DRAGON:
                case L8:
                    height = isHorizontal ? VALUE_DRAGON_HEIGHT : VALUE_DRAGON_WIDTH;
                    break;
                case L9:
                    height = isHorizontal ? VALUE_L9_HEIGHT : VALUE_L9_WIDTH;
                    break;
                case K7_C5:
                case K7_DE:
                    height = isHorizontal ? VALUE_K7_C5_ELITE_HEIGHT : VALUE_K7_C5_ELITE_WIDTH;
                    break;
                case K7_C6:
                case K7_C6A:
                    height = isHorizontal ? VALUE_K7_C6_UART_HEIGHT : VALUE_K7_C6_UART_WIDTH;
                    break;
                case K7W:
                    height = isHorizontal ? VALUE_K7W_ELITE_HEIGHT : VALUE_K7W_ELITE_WIDTH;
                    break;
                case T7_A:
                case T7C:
                case T7A_QX:
                case T7:
                    height = isHorizontal ? VALUE_T7_HEIGHT : VALUE_T7_WIDTH;
                    break;
                case P7:
                case S7_JD:
                case S7_SD:
                case S7_JD_M3:
                case S7_TY_A:
                case S7_TY_B:
                    height = isHorizontal ? VALUE_P7_HEIGHT : VALUE_P7_WIDTH;
                    break;
                case P1:
                    height = isHorizontal ? VALUE_P1_HEIGHT : VALUE_P1_WIDTH;
                    break;
                case DM6:
                    height = isHorizontal ? VALUE_DM6_A_WIDTH : VALUE_DM6_A_HEIGHT;
                    break;
                case D7:
                    height = isHorizontal ? VALUE_A4_D7_HEIGHT : VALUE_A4_D7_WIDTH;
                    break;
                default:
                    height = 0;
                    break;
            }
        }
        return height;
    }

    /**
     * Pen width in device units: 22 for Elite-plus types, 12 for others.
     */
    public static float getPenWidth(DeviceType deviceType) {
        return deviceType.isElitePlus() ? 22 : 12;
    }

    /**
     * 屏幕X坐标；触摸点直接返回原始X
     */
    public float getWindowX() {
        // TOUCH points return originalX with no offset and no scaling.
        if (deviceType == DeviceType.TOUCH)
            return originalX;
        else
            return getWindowX(windowWidth);
    }

    /**
     * 屏幕X坐标，windowWidth 大于0时按该宽度缩放
     */
    public float getWindowX(float windowWidth) {
        // Picks the device axis that runs along the screen's X. Horizontal: DM6 and D7 use width
        // minus originalY, non-reversed Elite types use width minus originalX, and the rest use
        // originalX. Vertical: DM6 and D7 use originalX, non-reversed Elite types use width minus
        // originalY, and the rest use originalY. offsetX is then added.
        float v = (isHorizontal ? (deviceType.getValue() == DeviceType.DM6.getValue() || deviceType.getValue() == DeviceType.D7.getValue() ? getWidth() - originalY : (deviceType.isElite() && !deviceType.isReverse() ? (getWidth() - originalX) : originalX))
                : (deviceType.getValue() == DeviceType.DM6.getValue() ? originalX : (deviceType.getValue() == DeviceType.D7.getValue() ? originalX : (deviceType.isElite() && !deviceType.isReverse() ? (getWidth() - originalY) : originalY)))) + offsetX;
        // Scales only for a positive window width. originalX 1000 on a 22600-wide horizontal
        // device in a 2260-pixel window gives 100, which matches the horizontal init example.
        return windowWidth > 0 ? (v * windowWidth / getWidth()) : v;
    }

    public void setDegree(int degree) {
        // Integer division truncates toward zero, and the loops then bring the value into 0..360.
        // 450 gives 90, 359 gives 270, 89 gives 0 and -100 gives 270. 360 stays 360, which the
        // rotate getters handle like 0.
        int realDegree = (degree / 90 * 90);
        while (realDegree > 360) {
            realDegree -= 360;
        }
        while (realDegree < 0) {
            realDegree += 360;
        }
        this.degree = realDegree;
    }

    public int getDegree() {
        return degree;
    }

    /**
     * At 90 and 180 degrees the coordinate is mirrored against the height, or against the width
     * for D7. At 270 it is originalY. Any other degree returns originalX unchanged.
     */
    public float getRotateX() {
        if (this.degree == 90) {
            this.rotateX = deviceType.getValue() == DeviceType.D7.getValue() ? getWidth() - originalY : getHeight() - originalY;
        } else if (this.degree == 180) {
            this.rotateX = deviceType.getValue() == DeviceType.D7.getValue() ? getWidth() - originalX : getHeight() - originalX;
        } else if (this.degree == 270) {
            this.rotateX = originalY;
        } else {
            this.rotateX = originalX;
        }
        return rotateX;
    }

    /**
     * At 90 degrees this returns originalX. At 180 and 270 it is mirrored against the width, or
     * against the height for D7. Any other degree returns originalY.
     */
    public float getRotateY() {
        if (this.degree == 90) {
            this.rotateY = originalX;
        } else if (this.degree == 180) {
            this.rotateY = deviceType.getValue() == DeviceType.D7.getValue() ? getHeight() - originalY : getWidth() - originalY;
        } else if (this.degree == 270) {
            this.rotateY = deviceType.getValue() == DeviceType.D7.getValue() ? getHeight() - originalX : getWidth() - originalX;
        } else {
            this.rotateY = originalY;
        }
        return rotateY;
    }


    /**
     * TOUCH points return originalY with no offset and no scaling.
     */
    public float getWindowY() {
        if (deviceType == DeviceType.TOUCH)
            return originalY;
        else
            return getWindowY(windowHeight);
    }

    /**
     * 屏幕Y坐标，windowHeight 大于0时按该高度缩放
     */
    public float getWindowY(float windowHeight) {
        // Horizontal: DM6 and D7 use originalX, non-reversed Elite types use height minus
        // originalY, and the rest use originalY. Vertical: DM6 and D7 use originalY, non-reversed
        // Elite types use originalX, and the rest use height minus originalX. offsetY is added
        // before scaling by windowHeight/getHeight.
        float v = (isHorizontal ? (deviceType.getValue() == DeviceType.DM6.getValue() || deviceType.getValue() == DeviceType.D7.getValue() ? originalX : (deviceType.isElite() && !deviceType.isReverse() ? (getHeight() - originalY) : originalY))
                : (deviceType.getValue() == DeviceType.DM6.getValue() ? originalY : (deviceType.getValue() == DeviceType.D7.getValue() ? originalY : (deviceType.isElite() && !deviceType.isReverse() ? originalX : (getHeight() - originalX))))) + offsetY;
        return windowHeight > 0 ? (v * windowHeight / getHeight()) : v;
    }

    /**
     * Matches the red contact state 0x21 and the red hover state 0x20.
     */
    public static boolean isRedPen(byte state) {
        return state == POINT_RED_STATE_DOWN || state == POINT_STATE_RED_UP;
    }

    /**
     * Matches the erase contact state 0x31 and the erase hover state 0x30.
     */
    public static boolean isErasePen(byte state) {
        return state == POINT_WRITERASE_STATE_DOWN || state == POINT_STATE_ERASE_UP;
    }

    public float getWindowPenWidth(float penWidth) {
        return getWindowScale() * penWidth;
    }

    public static void setIsC6JH(boolean c6JH) {
        isC6JH = c6JH;
    }

    public RenraDorCoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    public void setCoordinateSystem(RenraDorCoordinateSystem coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    /**
     * Converts the integer code through RenraDorCoordinateSystem.toRenraDorCoordinateSystem.
     */
    public void setCoordinateSystem(int value) {
        this.coordinateSystem = RenraDorCoordinateSystem.toRenraDorCoordinateSystem(value);
    }

    /**
     * Types whose numeric value is 0 or below return originalX. Only left versus right matters
     * here: both left corners give the same X, and so do both right corners. D7 keeps its own X
     * axis and mirrors it against the width for right corners. Other types take X from originalY,
     * mirrored for right corners, and non-reversed Elite types swap which side is mirrored.
     */
    public float getCoordinateX() {
        if (deviceType.getValue() <= 0)
            return originalX;
        switch (coordinateSystem) {
            case TOP_LEFT:
                coordinateX = deviceType.getValue() == DeviceType.D7.getValue() ? originalX : (deviceType.isElite() && !deviceType.isReverse() ? (getWidth() - originalY) : originalY);
                break;
            case TOP_RIGHT:
                coordinateX = deviceType.getValue() == DeviceType.D7.getValue() ? getWidth() - originalX : (deviceType.isElite() && !deviceType.isReverse() ? originalY : (getWidth() - originalY));
                break;
            case BOTTOM_LEFT:
                coordinateX = deviceType.getValue() == DeviceType.D7.getValue() ? originalX : (deviceType.isElite() && !deviceType.isReverse() ? (getWidth() - originalY) : originalY);
                break;
            case BOTTOM_RIGHT:
                coordinateX = deviceType.getValue() == DeviceType.D7.getValue() ? getWidth() - originalX : (deviceType.isElite() && !deviceType.isReverse() ? originalY : (getWidth() - originalY));
                break;
            default:
                coordinateX = originalX;
                break;
        }
        return coordinateX;
    }

    /**
     * Only top versus bottom matters here. D7 keeps originalY and mirrors it against the height
     * for bottom corners. Other types take Y from originalX: the top corners mirror it against the
     * height and the bottom corners use it directly, with non-reversed Elite types the other way
     * round.
     */
    public float getCoordinateY() {
        if (deviceType.getValue() <= 0)
            return originalY;
        switch (coordinateSystem) {
            case TOP_LEFT:
                coordinateY = deviceType.getValue() == DeviceType.D7.getValue() ? originalY : (deviceType.isElite() && !deviceType.isReverse() ? originalX : (getHeight() - originalX));
                break;
            case TOP_RIGHT:
                coordinateY = deviceType.getValue() == DeviceType.D7.getValue() ? originalY : (deviceType.isElite() && !deviceType.isReverse() ? originalX : (getHeight() - originalX));
                break;
            case BOTTOM_LEFT:
                coordinateY = deviceType.getValue() == DeviceType.D7.getValue() ? getHeight() - originalY : (deviceType.isElite() && !deviceType.isReverse() ? (getHeight() - originalX) : originalX);
                break;
            case BOTTOM_RIGHT:
                coordinateY = deviceType.getValue() == DeviceType.D7.getValue() ? getHeight() - originalY : (deviceType.isElite() && !deviceType.isReverse() ? (getHeight() - originalX) : originalX);
                break;
            default:
                coordinateY = originalY;
                break;
        }
        return coordinateY;
    }

    /**
     * The next field is printed through its own toString, so a pooled point also prints every
     * point after it in the free list.
     */
    @Override
    public String toString() {
        return "DevicePoint{" +
                "next=" + next +
                ", flags=" + flags +
                ", width=" + width +
                ", height=" + height +
                ", windowWidth=" + windowWidth +
                ", windowHeight=" + windowHeight +
                ", rotateX=" + rotateX +
                ", rotateY=" + rotateY +
                ", degree=" + degree +
                ", isHorizontal=" + isHorizontal +
                ", deviceType=" + deviceType +
                ", originalX=" + originalX +
                ", originalY=" + originalY +
                ", offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", pressureValue=" + pressureValue +
                ", stateValue=" + stateValue +
                ", coordinateSystem=" + coordinateSystem +
                ", coordinateX=" + coordinateX +
                ", coordinateY=" + coordinateY +
                '}';
    }
}
