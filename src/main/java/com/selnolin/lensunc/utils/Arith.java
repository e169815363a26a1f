/*
 * Exact decimal arithmetic on doubles: each operand goes through its decimal string into
 * BigDecimal, and the result is turned back into a double.
 */
package com.selnolin.lensunc.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算
 */
public class Arith {

    /**
     * 精确乘法
     */
    public static double mul(double v1, double v2) {
        // Double.toString gives the short decimal form, so mul(0.1, 3) returns 0.3 rather than
        // 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 除法, 结果四舍五入保留 scale 位小数
     *
     * @throws IllegalAccessException scale 小于 0
     */
    public static double div(double v1, double v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException("精确度不能小于0");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Rounds half up at scale digits, e.g. div(2, 3, 2) = 0.67; a zero divisor makes
        // BigDecimal throw ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
