/*
 * Maps a pen model number to one of four OTA upgrade-type codes (0 all, 1 BLE only, 2 MCU only, 3
 * D7 only) through a single static lookup, so callers can tell which firmware parts a given pen
 * may upgrade.
 */
package cn.renrador.pen.model;

public class RobotDeviceType {

    /**
     *  蓝牙 OTA 升级类型
     *  全部
     */
    public static final int OTA_UPGRADE_TYPE_ALL = 0;

    /**
     *  蓝牙 OTA 升级类型, 只升级 ble
     */
    public static final int OTA_UPGRADE_TYPE_BLE = 1;

    /**
     *  蓝牙 OTA 升级类型，只升级 mcu
     */
    public static final int OTA_UPGRADE_TYPE_MCU = 2;

    /**
     *  蓝牙 OTA 升级类型，只升级 D7
     */
    public static final int OTA_UPGRADE_TYPE_D7 = 3;

    /**
     *  根据获取蓝牙升级类型
     * @param deviceType 笔的型号
     * @return 对应笔的不同蓝牙升级类型
     */
    public static int getUpgradeType(int deviceType){
        // Every branch, including default, overwrites this initial BLE value, so the result
        // depends only on which case the model number matches.
        int upgradeType = OTA_UPGRADE_TYPE_BLE;
        switch (deviceType){
            // 支持所有升级
            case 6:
            case 11:
            case 12:
            case 13:
            case 18:
            case 19:
            case 20:
            case 21:
            case 28:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 42:
            case 43:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 55:
            case 57:
            case 58:
            case 59:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 69:
            case 70:
            case 71:
            case 73:
            case 74:
            case 75:
            case 79:
            case 80:
            case 81:
            case 82:
            case 84:
            case 85:
            case 86:
            case 87:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 99:
            case 103:
            case 106:
            case 107:
            case 108:
            case 109:
            case 111:
                upgradeType = OTA_UPGRADE_TYPE_ALL;
                break;

            // 只支持 D7 升级
            case 89:
                upgradeType = OTA_UPGRADE_TYPE_D7;
                break;

            // 只支持 MCU 升级
            case 14:
            case 15:
            case 38:
            case 40:
            case 41:
            case 44:
            case 51:
            case 52:
            case 53:
            case 56:
            case 60:
            case 76:
            case 77:
            case 78:
                upgradeType = OTA_UPGRADE_TYPE_MCU;
                break;

            // 其他型号都用 ble 升级
            default:
                upgradeType = OTA_UPGRADE_TYPE_BLE;
        }
        return upgradeType;
    }

}
