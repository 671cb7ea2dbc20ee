/*
 * Lists pen and board device models, each with an integer code, and converts codes and string
 * identifiers back to models. Codes are resolved by toDeviceType(int), which falls back to TOUCH,
 * or by getBleType, which knows fewer codes and falls back to P7. Strings are resolved by
 * longest-prefix matching against getDeviceIdent(). The is* methods group models by identity
 * checks: isBleDevice includes every isElite type, and isElite includes every isElitePlus type.
 */
package cn.renrador.model.symbol;

import android.text.TextUtils;

public enum DeviceType {
    /**
     * Codes do not follow declaration order, so ordinal() differs from getValue(); for example J7M
     * (95) is declared before T8S (48). Codes also leave gaps, such as 35, 52, 56 and 58. L9 must
     * stay the constant with the largest code, because toDeviceType(int) reads its upper bound
     * from the last declared constant.
     */
    TOUCH(0),P7(1),T7(2),T7P(3),P1(4),T7P_NEW(5),T8A(6),ELITE_XINYUAN(7),J0_A5(8),G1(9),D1(10),J0_A4(11),
    T9A(12),X8(13),T7PL(14),T7E(15),T7_TS(16),T7_LW(17),T9_J0(18),J0_A4_P(19),T9E(20),J0_T9(21),T7_CY(22),D1_CY(23),C7(24),W7(25),S7_JD(26),DM6(27),T7_A(28),T7_HI(29),T8B(30),T9B_YD(31),T7B_HF(32),X8E_A5(33),
    T9W(34),S7_SD(36),T7E_NEW(37),T7E_HFHH(38),S7_JD_M3(39),P1_CX_M3(40),T9A_EN(41),T9W_TY(42),T9B_YD2(43),S1_DE(44),J7E(45),
    J7B_HF(46),J7B_ZY(47),J7M(95),T8S(48),T8S_LQ(87),J7B(49),T9W_QX(50),
    K7_C5(53),K7_DE(51),T7C_BN(54),T9W_YJ(55),T9W_WX(57),T9W_B_KZ(59),T9W_B(61),T9B_ZXB(62),T8B_D2(63),T9W_A_TY(64),Y9W_A_XF(65),W9_XF(66),S7_TY_A(67),S7_TY_B(68),T7C(69),T9W_TAL(70),X9(71),T7A_QX(72),X9_TAL(73),T9W_H(74),T9W_H_TAL(82)
    ,J7B_XY(79),K7W(83),T9W_ZHL(86),D7(89),DM6_A(90),X10_B(94),T8Y(96),T9W_H_FB(91),K7_C6(98),DRAGON(99),TEST(100),T8X(101),T9W_TW(103),K7_C6A(105),T8C(106),T8C_ZM(107),X8E(108),L8(109),L9(111);

    /**
     * Each constant's code is distinct, so a code maps back to at most one constant.
     */
    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Uses an explicit chain instead of searching values(). Each listed code returns the constant
     * with that same code, and any other code returns P7. Codes that have a constant but no
     * branch, such as 27 (DM6), 4 (P1), 55 (T9W_YJ) or 0 (TOUCH), give P7 here but their own
     * constant from toDeviceType(int). A model reachable through this path needs its own branch;
     * branch order does not change results because codes are distinct.
     */
    public static DeviceType getBleType(int type){
        if(type == 2)return T7;
        else if(type == 94)return X10_B;
        else if(type == 101)return T8X;
        else if(type == 28)return T7_A;
        else if(type == 69)return T7C;
        else if(type == 72)return T7A_QX;
        else if(type == 54)return T7C_BN;
        else if(type == 29)return T7_HI;
        else if(type == 32)return T7B_HF;
        else if(type == 46)return J7B_HF;
        else if(type == 48)return T8S;
        else if(type == 87)return T8S_LQ;
        else if(type == 63)return T8B_D2;
        else if(type == 49)return J7B;
        else if(type == 99)return DRAGON;
        else if(type == 109)return L8;
        else if(type == 111)return L9;
        else if(type == 79)return J7B_XY;
        else if(type == 47)return J7B_ZY;
        else if(type == 95)return J7M;
        else if(type == 3)return T7P;
        else if(type == 5)return T7P_NEW;
        else if(type == 6)return T8A;
        else if(type == 30)return T8B;
        else if(type == 31)return T9B_YD;
        else if(type == 43)return T9B_YD2;
        else if(type == 7)return ELITE_XINYUAN;
        else if(type == 8)return J0_A5;
        else if(type == 11)return J0_A4;
        else if(type == 12)return T9A;
        else if(type == 59)return T9W_B_KZ;
        else if(type == 57)return T9W_WX;
        else if(type == 41)return T9A_EN;
        else if(type == 34)return T9W;
        else if(type == 71)return X9;
        else if(type == 50)return T9W_QX;
        else if(type == 42)return T9W_TY;
        else if(type == 103)return T9W_TW;
        else if(type == 74)return T9W_H;
        else if(type == 82)return T9W_H_TAL;
        else if(type == 86)return T9W_ZHL;
        else if(type == 70)return T9W_TAL;
        else if(type == 73)return X9_TAL;
        else if(type == 64)return T9W_A_TY;
        else if(type == 65)return Y9W_A_XF;
        else if(type == 66)return W9_XF;
        else if(type == 61)return T9W_B;
        else if(type == 62)return T9B_ZXB;
        else if(type == 13)return X8;
        else if(type == 33)return X8E_A5;
        else if(type == 108)return X8E;
        else if(type == 100)return TEST;
        else if(type == 14)return T7PL;
        else if(type == 53)return K7_C5;
        else if(type == 98)return K7_C6;
        else if(type==105)return K7_C6A;
        else if(type == 51)return K7_DE;
        else if(type == 83)return K7W;
        else if(type == 15)return T7E;
        else if(type == 37)return T7E_NEW;
        else if(type == 45)return J7E;
        else if(type == 38)return T7E_HFHH;
        else if(type == 40)return P1_CX_M3;
        else if(type == 44)return S1_DE;
        else if (type==25)return W7;
        else if(type == 16)return T7_TS;
        else if(type == 17)return T7_LW;
        else if(type == 18)return T9_J0;
        else if(type == 19)return J0_A4_P;
        else if(type == 20)return T9E;
        else if(type == 21)return J0_T9;
        else if(type == 24)return C7;
        else if(type == 26)return S7_JD;
        else if(type == 39)return S7_JD_M3;
        else if(type == 67)return S7_TY_A;
        else if(type == 68)return S7_TY_B;
        else if(type == 36)return S7_SD;
        else if(type == 22)return T7_CY;
        else if(type == 96)return T8Y;
        else if(type == 106)return T8C;
        else if(type == 107)return T8C_ZM;
        else return P7;
    }

    /**
     * Does a linear search over values(). It returns TOUCH for negative codes, for codes above the
     * bound and for gap codes inside the range. For example, 48 finds T8S, while 35 returns TOUCH
     * after a full scan.
     */
    public static DeviceType toDeviceType(int value) {
        DeviceType[] types = DeviceType.values() ;
        // The bound is 111, taken from L9 as the last declared constant, so 112 returns TOUCH
        // without searching.
        if(value >= 0 && value <= types[types.length - 1].getValue()){
            for (DeviceType type : types) {
                if(type.getValue() == value) return  type;
            }
            return TOUCH;
        }
        return TOUCH;
    }

    /**
     * Matches by prefix against getDeviceIdent() and returns the type with the longest matching
     * identifier, so "T9W_WX_1" gives T9W_WX, not T9W. Types that share one identifier resolve to
     * the earlier-declared: T7P and T7P_NEW both use "T7P_", so such names resolve to T7P. K7_DE
     * shares "K7_C5_" and resolves to K7_C5. Null or empty input gives TOUCH.
     */
    public static DeviceType toDeviceType(String deviceIdent) {
        // Starting at TOUCH means input that matches no prefix, such as "ABC", also returns TOUCH.
        DeviceType found = TOUCH;
        if(!TextUtils.isEmpty(deviceIdent)) {
            DeviceType[] types = DeviceType.values() ;
            int longest = 0;
            for (DeviceType type : types) {
                String ident = type.getDeviceIdent();
                // startsWith is case-sensitive, so "t9w_1" gives TOUCH. Example: "T9W_H_TAL_5"
                // matches "T9W_" (4 chars) and "T9W_H_TAL" (9 chars), so T9W_H_TAL wins.
                // "T9W_H_01" matches only "T9W_" and gives T9W, because T9W_H has no prefix of its
                // own.
                if(deviceIdent.startsWith(ident) && ident.length() > longest) {
                    found = type;
                    longest = ident.length();
                }
            }
        }
        return found;
    }

    /**
     * True for P7, the S7 models and, through isElite(), every isElite and isElitePlus type. For
     * example, T9W qualifies through isElitePlus, while G1, D1 and DM6 give false.
     */
    public boolean isBleDevice(){
        if(this == P7 || this == DeviceType.S7_JD || this== S7_SD || this== S7_JD_M3 || this== S7_TY_A || this== S7_TY_B || this.isElite()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The three types here are also isElitePlus, so they count as BLE devices too. L8 and L9 are
     * isReverse, but DRAGON is not.
     */
    public boolean isPenStateDevice(){
        if(this == DRAGON || this == L8 || this == L9){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Ends with a call to isElitePlus(), so a type added to isElitePlus becomes elite, and also
     * BLE, without any change to this list.
     */
    public boolean isElite() {
        if(this == T7 || this == T7_A || this == T7C
                || this == T7A_QX|| this == T7C_BN || this == T7_HI || this == T7B_HF || this == J7B_HF || this == J7B  || this == J7B_XY || this == J7B_ZY || this == J7M
                || this == ELITE_XINYUAN || this == X8 || this == X8E || this == X8E_A5 || this == T7_LW || this == T7E
                || this == K7_C5|| this ==K7_C6|| this ==K7_C6A ||  this == K7_DE || this == K7W || this == T7E_NEW || this == J7E || this == T7E_HFHH || this == P1_CX_M3 || this == S1_DE || this == W7 || this == T7_TS || this == T7_CY || this == C7 || isElitePlus()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Uses identity checks only, with no delegation. T7P, T7P_NEW and the J0 models are listed
     * here, so they are elite through isElite() even though its own list omits them.
     */
    public boolean isElitePlus() {
        if(this == TEST || this == T8A || this == T8B || this == T9B_YD || this == T8S || this == T8S_LQ
                || this == T8B_D2|| this== T9B_YD2 || this == X8 || this == X8E || this == X8E_A5 || this == T9A || this == T9W_B_KZ || this == T9W_WX || this == T9A_EN || this == T9W
                || this == X9 || this == T9W_QX || this == T9W_TY || this == T9W_TW|| this == T9W_H || this == T9W_H_TAL  || this == T9W_ZHL  || this == T9W_TAL || this == X9_TAL || this == Y9W_A_XF || this == W9_XF|| this == T9W_A_TY
                || this == T9W_H_FB || this == T9W_B || this == T9B_ZXB  || this == T9W_YJ  || this == J0_A4 || this == X10_B || this == T8X
				|| this == DRAGON || this == L8 || this == L9 || this == T9_J0 || this == T9E || this == J0_A4_P || this == J0_T9 || this == J0_A5 || this == T7P || this == T7P_NEW ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Is an independent list that is not derived from the elite checks. It includes W7 and S1_DE
     * from isElite's own list and many isElitePlus types, but not T7P_NEW, X8, J0_A5 or DRAGON.
     * Each model must be added here explicitly.
     */
    public boolean isReverse() {
        if(this == T7P || this == T8A||  this == T8B || this == T9B_YD || this == T8S || this == T8S_LQ
         || this == T8B_D2|| this== T9B_YD2 || this== T9E || this== S1_DE || this== J0_A4 || this== T9_J0 || this== J0_A4_P
        || this== J0_T9 || this == TEST || this== T9W || this == X9 
			|| this == T9W_QX || this == T9W_TY || this == T9W_TW || this == T9W_H || this == T9W_H_TAL|| this == T9W_ZHL|| this == T9W_TAL
				 || this == X9_TAL || this == Y9W_A_XF || this == W9_XF|| this == T9W_A_TY
			|| this == T9W_H_FB || this == T9W_B || this == T9B_ZXB|| this == X10_B || this == T8X
        || this==L8 || this==L9 || this== T9W_YJ || this == T9A || this==T9W_B_KZ || this == T9W_WX
		    || this == W7 || this == T9A_EN
        ){
            return true;
        }else{
            return false;
        }
    }

    /***
     * 是否是DM6设备
     */
    public boolean isPenSyc(){
        // DM6_A is a separate constant and gives false here.
        return this == DM6;
    }

    /**
     * Supplies the prefix used by toDeviceType(String). Each branch tests identity, so branch
     * order here does not matter; that lookup takes the longest prefix that matches. Types with no
     * branch, such as G1, D1 or T9W_H, get "TOUCH_", and those identifiers parse back as TOUCH.
     * Some prefixes have no trailing underscore, such as "T8X" and "X10_B", so they also match
     * names that merely continue those letters.
     */
    public String getDeviceIdent() {
        String prefix;
        // Identifiers do not always follow the constant names. Some use hyphens ("T7-HI_",
        // "J0-A4_"), and T7_A uses "T7A_", so name() cannot replace this method. "J0_A4_P_1"
        // resolves to J0_A4_P and "J0-A4_1" resolves to J0_A4; neither string matches the other's
        // prefix.
        if(this == P1) prefix = "P1_";
        else if(this== DeviceType.S7_JD) prefix = "S7_JD_";
        else if(this== DeviceType.S7_JD_M3) prefix = "S7_JD_M3";
        else if(this== S7_TY_A) prefix = "S7_TY_A";
        else if(this== S7_TY_B) prefix = "S7_TY_B";
        else if(this== S7_SD) prefix = "S7_SD_";
        else if(this == P7) prefix = "P7_";
        else if(this == DeviceType.T7) prefix = "T7_";
        else if(this == DM6_A) prefix = "DM6_A_";
        else if(this == DM6) prefix = "DM6_";
        else if(this == DeviceType.T7_A) prefix = "T7A_";
        else if(this == DeviceType.T7C) prefix = "T7C_";
        else if(this == DeviceType.T7A_QX) prefix = "T7A_QX_";
        else if(this == DeviceType.T7C_BN) prefix = "T7C_BN_";
        else if(this == T9W_B) prefix = "T9W_B_";
        else if(this == T9B_ZXB) prefix = "T9B_ZXB_";
        else if(this == DeviceType.T7_HI) prefix = "T7-HI_";
        else if(this == DeviceType.T7B_HF) prefix = "T7B-HF_";
        else if(this == DeviceType.J7B_HF) prefix = "J7B-HF_";
        else if(this == DeviceType.T8S) prefix = "T8S_";
        else if(this == DeviceType.T8Y) prefix = "T8Y_";
        else if(this == T8C) prefix = "T8C_";
        else if(this == T8C_ZM) prefix = "T8C_ZM_";
        else if(this == T8S_LQ) prefix = "T8S_LQ";
        else if(this == DeviceType.T8B_D2) prefix = "T8B_D2_";
        else if(this == DeviceType.J7B) prefix = "J7B_";
        else if(this == DRAGON) prefix = "DRAGON_";
        else if(this == L8) prefix = "L8_";
        else if(this == L9) prefix = "L9_";
        else if(this == DeviceType.J7B_XY) prefix = "J7B_XY_";
        else if(this == DeviceType.J7B_ZY) prefix = "J7B-ZY_";
        else if(this == DeviceType.J7M) prefix = "J7M_";
        else if(this == DeviceType.T7_CY) prefix = "T7-CY_";
        else if(this == DeviceType.T7P || this == DeviceType.T7P_NEW ) prefix = "T7P_";
        else if(this == DeviceType.ELITE_XINYUAN) prefix = "XINYUAN_";
        else if(this == DeviceType.J0_A4) prefix = "J0-A4_";
        else if(this == DeviceType.J0_A5) prefix = "J0-A5_";
        else if(this == DeviceType.T8A) prefix = "T8A_";
        else if(this == DeviceType.T8B) prefix = "T8B_";
        else if(this== DeviceType.T9B_YD) prefix = "T9B_YD_";
        else if(this== DeviceType.T9B_YD2) prefix = "T9B_YD2_";
        else if(this == DeviceType.T9A_EN) prefix = "T9A_EN_";
        else if(this == DeviceType.T9A) prefix = "T9A_";
        else if(this == DeviceType.T9W_B_KZ) prefix = "T9W_B_KZ_";
        else if(this == DeviceType.T9W) prefix = "T9W_";
        else if(this == DeviceType.T9W_H_TAL) prefix = "T9W_H_TAL";
        else if(this == DeviceType.X10_B) prefix = "X10_B";
        else if(this == DeviceType.T8X) prefix = "T8X";
        else if(this == X9) prefix = "X9_";
        else if(this == DeviceType.T9W_WX) prefix = "T9W_WX_";
        else if(this == DeviceType.T9W_TW) prefix = "T9W_TW_";
        else if(this == DeviceType.T9W_QX) prefix = "T9W_QX_";
        else if(this == DeviceType.T9W_YJ) prefix = "T9W_YJ_";
        else if(this == DeviceType.X8) prefix = "X8_";
        else if(this == DeviceType.X8E) prefix = "X8E_";
        else if(this == X8E_A5) prefix = "X8E_A5_";
        else if(this == DeviceType.T7PL) prefix = "T7PL_";
        else if(this == K7_C5) prefix = "K7_C5_";
        else if(this == K7_C6) prefix = "K7_C6_";
        else if(this == K7_C6A) prefix = "K7_C6A_";
        else if(this == K7_DE) prefix = "K7_C5_";
        else if(this == K7W) prefix = "K7W_";
        else if(this == DeviceType.T7E) prefix = "T7E_";
        else if(this == DeviceType.T7E_NEW) prefix = "T7E_NEW_";
        else if(this == DeviceType.J7E) prefix = "J7E_";
        else if(this == DeviceType.T7E_HFHH) prefix = "T7E_HFHH_";
        else if(this == P1_CX_M3) prefix = "P1_CX_M3_";
        else if(this == S1_DE) prefix = "S1_DE_";
        else if(this == W7) prefix = "W7_";
        else if(this == DeviceType.T7_TS) prefix = "T7_TS_";
        else if(this == DeviceType.T7_LW) prefix = "T7_LW_";
        else if(this == T9_J0) prefix = "T9_J0_";
        else if(this == DeviceType.J0_A4_P) prefix = "J0_A4_P_";
        else if(this == DeviceType.J0_T9) prefix = "J0_T9_";
        else if(this == DeviceType.T9E) prefix = "T9E_";
        else if(this == DeviceType.C7) prefix = "C7_";
        else if(this == DeviceType.TEST) prefix = "TEST_";
        else if(this == DeviceType.D7) prefix = "D7_";
        else prefix = "TOUCH_";
        // Every branch assigns a string, so the result is never null. toDeviceType(String) calls
        // startsWith with it without a null check.
        return prefix;
    }
}
