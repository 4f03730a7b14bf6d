/*
 * Implements signed fixed-point arithmetic on plain ints with 12 fractional bits, so 4096 stands
 * for 1.0 and 2048 for 0.5. Values are built with fromInt or parseFixed, combined with multiply
 * and the private divide, turned back with toInt, and fed to sin and cos, which read a 91-entry
 * quarter-wave table. Static fields initialize in textual order, so each derived constant must
 * stay below the fields it reads; invSqrtThree, for example, would read one as 0 if moved above
 * it.
 */
package unnamed;

public abstract class FixedMath {
    
    private FixedMath() {
    }

    public static int fromInt(int value) {
        return value << 12;
    }

    /**
     * Takes a decimal string of at least one character with an optional leading minus, and keeps
     * at most four fraction digits, padding shorter ones with zeros. Example: "-1.5" gives integer
     * part 1 shifted to 4096, fraction "5000" giving (5001 << 12) / 10000 = 2048, so 6144, negated
     * to -6144.
     */
    public static int parseFixed(String value) {
        int isNegative = 0;

        if (value.charAt(0) == '-') {
            isNegative = 1;
        }

        // With no decimal point this "-1" reaches the fraction step as -1 + 1 = 0, so the fraction
        // adds nothing; "1.0" and "1" both give 4096.
        String floatingString = "-1";
        int endIndex;

        if ((endIndex = value.indexOf('.')) < 0) {
            endIndex = value.length();
        } else {
            floatingString = value.substring(endIndex + 1, value.length());

            while (floatingString.length() < 4) {
                floatingString += "0";
            }

            if (floatingString.length() > 4) {
                floatingString = floatingString.substring(0, 4);
            }
        }

        int result = Integer.parseInt(value.substring(isNegative, endIndex)) << 12; // integer part
        result += ((Integer.parseInt(floatingString) + 1) << 12) / 10000; // floating part

        if (isNegative == 1) {
            result = -result;
        }

        return result;
    }

    /**
     * Rounds to the nearest whole number rather than truncating; 6144 (1.5) becomes 8192 >> 12 =
     * 2, and 6143 becomes 8191 >> 12 = 1.
     */
    public static int toInt(int value) {
        if (value >= 0) {
            value += 2048;
        } else {
            value += 2047; // -0.5 goes to -1 and -0.49 to 0, as positives round
        }
        return value >> 12;
    }
    
    //---- Division. --------------------------------------------------------------------------------------------------
    private static int divide(int dividend, int divisor) {
        // Dividing by 4096, which is 1.0, leaves the value unchanged.
        if (divisor == 4096) {
            return dividend;
        } else if ((divisor & 0xfff) == 0) {
            return dividend / (divisor >> 12);
        } else {
            // Works on magnitudes and reapplies the sign at the end, so the shifts below act on
            // non-negative values.
            boolean resultIsPositive = true;

            if (dividend < 0) {
                dividend = -dividend;
                resultIsPositive = false;
            }

            if (divisor < 0) {
                divisor = -divisor;

                if (resultIsPositive) {
                    resultIsPositive = false;
                } else {
                    resultIsPositive = true;
                }
            }

            // The dividend is shifted left by 12 - shiftSize bits; 413695 << 12 is 1,694,494,720,
            // still under 2^31, and larger dividends shift less while the divisor is shifted right
            // by shiftSize so the quotient keeps its 12-bit scale.
            int shiftSize = 0;

            if (dividend > 413695) {
                shiftSize = 3;
            }
            if (dividend > 4100095) {
                shiftSize = 4;
            }
            if (dividend > 8257535) {
                shiftSize = 6;
            }
            if (dividend > 32833535) {
                shiftSize = 8;
            }
            if (dividend > 132120575) {
                shiftSize = 10;
            }

            // Adds 2^shiftSize to both operands before their low bits are dropped by the shifts.
            if (shiftSize > 0) {
                dividend += 2 << (shiftSize - 1);
                divisor += 2 << (shiftSize - 1);
            }

            int result;

            // Example with no shift: 12288 / 7168 gives (12288 << 12) / 7168 = 7021, i.e. 3.0 /
            // 1.75 ≈ 1.714.
            result = ((dividend << (12 - shiftSize)) / (divisor >> shiftSize));

            if (!resultIsPositive) {
                result = -result;
            }
            return result;
        }
    }
    
    //---- Multiplication. --------------------------------------------------------------------------------------------
    // multiplies two fixed point numbers
    public static int multiply(int multiplicand, int multiplier) {
        // When either operand is a whole number, multiplying the other raw value by its integer
        // part already yields a 12-bit result; a zero operand always takes one of these two paths.
        if ((multiplicand & 0xfff) == 0) {
            return (multiplicand >> 12) * multiplier;
        } else if ((multiplier & 0xfff) == 0) {
            return multiplicand * (multiplier >> 12);
        } else {
            // The result is negative exactly when one operand is negative; both are then made
            // non-negative.
            boolean resultIsPositive = true;

            if (multiplicand < 0 && multiplier > 0 || multiplicand > 0 && multiplier < 0) {
                resultIsPositive = false;
            }

            if (multiplicand < 0) {
                multiplicand = -multiplicand;
            }
            if (multiplier < 0) {
                multiplier = -multiplier;
            }
            
            // Larger operands get a shiftSize that trims low bits from the two cross products so
            // they stay within int range, with 2^shiftSize added to both operands first.
            int shiftSize = 0;

            if (multiplicand > 413695 || multiplier > 413695) {
                shiftSize = 2;
            }
            if (multiplicand > 4100095 || multiplier > 4100095) {
                shiftSize = 4;
            }
            if (multiplicand > 41025535 || multiplier > 41025535) {
                shiftSize = 6;
            }

            if (shiftSize > 0) {
                multiplicand += 2 << (shiftSize - 1);
                multiplier += 2 << (shiftSize - 1);
            }

            // Splits each operand into integer and fraction parts and sums four partial products:
            // integer by integer shifted back up, fraction by fraction shifted down by 12, and the
            // two cross terms. Example 1.5 × 1.5: 4096 + 1024 + 2048 + 2048 = 9216, which is 2.25.
            int result = ((multiplicand >> 12) * (multiplier >> 12) << 12) + ((((multiplicand & 0xfff) * (multiplier & 0xfff)) >> 12) + ((((multiplicand & ~0xfff) >> shiftSize) * ((multiplier & 0xfff) >> shiftSize)) >> (12 - (shiftSize << 1)))) + ((((multiplicand & 0xfff) >> shiftSize) * ((multiplier & ~0xfff) >> shiftSize)) >> (12 - (shiftSize << 1)));

            // Both operands were non-negative, so a negative sum means the int range wrapped, and
            // it is reported as ArithmeticException.
            if (result < 0) {
                throw new ArithmeticException("Overflow");
            }

            if (!resultIsPositive) {
                result = -result;
            }

            return result;
        }
    }
    
    //---- Sine and cosine. -------------------------------------------------------------------------------------------
    // the angle is in fixed-point radians; the table is indexed by whole degrees and interpolated by tenths
    public static int sin(int index) {
        // Wraps the angle into 0..25736, the fixed-point value of 2π; 25736 itself is kept and
        // yields 0.
        while (index < 0)
            index += 25736;

        if (index > 25736) {
            index = index % 25736;
        }
        
        // One degree is about 71.4 units, so index * 10 / 714 gives whole degrees and index * 100
        // / 714 minus ten times that gives tenths. Example: 1050 gives position 14 and tenth 7.
        int position = index * 10 / 714;
        int incrementalPosition = 0;

        // At exactly 0, π/2, π, 3π/2 and 2π the tenth stays 0 so the quarter-point table entries
        // are read unmodified.
        if (index != 0 &&
            index != 6434 &&
            index != 12868 &&
            index != 19302 &&
            index != 25736) {
            incrementalPosition = index * 100 / 714 - position * 10;
        }

        // the second and fourth quarters read the table backwards, tenths too
        int mirrored = (position <= 180 ? 1800 : 3600) - position * 10 - incrementalPosition;
        // Example for the second quarter: position 100, tenth 3 gives mirrored 797, read as degree
        // 79, tenth 7, since sin(100.3°) = sin(79.7°). The third and fourth quarters repeat the
        // first two with the sign flipped.
        if (position <= 90) {
            return interpolateSine(position, incrementalPosition);
        } else if (position <= 180) {
            return interpolateSine(mirrored / 10, mirrored % 10);
        } else if (position <= 270) {
            return -interpolateSine(position - 180, incrementalPosition);
        }
        return -interpolateSine(mirrored / 10, mirrored % 10);
    }

    /**
     * Reads the table at baseIndex degrees and adds incrementalIndex tenths of the gap to the next
     * entry; the baseIndex < 90 guard keeps baseIndex + 1 inside the 91 entries. Example: (14, 7)
     * gives 990 + (70 / 10) × 7 = 1039, about sin(14.7°) × 4096. The gap is divided by 10 before
     * multiplying, so its remainder is dropped.
     */
    private static int interpolateSine(int baseIndex, int incrementalIndex) {
        int sinePart = sineTable[baseIndex];

        if (incrementalIndex > 0 && incrementalIndex < 10 && baseIndex < 90) {
            sinePart += ((sineTable[baseIndex + 1] - sineTable[baseIndex]) / 10) * incrementalIndex;
        }
        
        return sinePart;
    }

    // cos(x) = sin(x + pi / 2)
    public static int cos(int index) {
        return sin(index + 6435);
    }

    //---- Constants. -------------------------------------------------------------------------------------------------
    public static final int pointZero = FixedMath.parseFixed("0.0");
    /**
     * These parse to 0, 2048 and 4096, and sit above the derived constants, which read one.
     */
    public static final int pointFive = FixedMath.parseFixed("0.5");
    public static final int one = FixedMath.parseFixed("1.0");

    static {
        // result unused
        FixedMath.parseFixed("1.5");
    }

    //---- Sine table. ------------------------------------------------------------------------------------------------
    private static int twoPi = multiply(12868, 2 << 12); // 2 * pi
    /**
     * Entry n holds sin(n degrees) × 4096 for n from 0 to 90, so entry 30 is 2048 and entry 90 is
     * 4096.
     */
    private static final int[] sineTable = {0, 71, 142, 214, 285, 357, 428, 499, 570, 641, 711, 781, 851, 921, 990, 1060, 1128, 1197, 1265, 1333, 1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859, 1922, 1985, 2048, 2109, 2170, 2230, 2290, 2349, 2407, 2464, 2521, 2577, 2632, 2686, 2740, 2793, 2845, 2896, 2946, 2995, 3043, 3091, 3137, 3183, 3227, 3271, 3313, 3355, 3395, 3434, 3473, 3510, 3547, 3582, 3616, 3649, 3681, 3712, 3741, 3770, 3797, 3823, 3849, 3872, 3895, 3917, 3937, 3956, 3974, 3991, 4006, 4020, 4033, 4045, 4056, 4065, 4073, 4080, 4086, 4090, 4093, 4095, 4096};

    //---- Square root, using Simple Babylonian method. ---------------------------------------------------------------
    private static int sqrt(final int x) {
        // Starting from (x + 1.0) / 2, each pass averages the estimate with x / estimate; larger
        // inputs get 12 or 16 passes instead of 8. Example: 12288 (3.0) goes 8192, 7168, 7094 and
        // stays near 7094 ≈ 1.732 × 4096.
        int iterations = 8;

        if (x > 409600) {
            iterations = 12;
        }
        if (x > 4096000) {
            iterations = 16;
        }

        // Negative inputs throw; zero returns at once.
        if (x < 0) throw new ArithmeticException("Input Error");
        if (x == 0) return 0;

        //Initial estimation 
        int result = (x + 4096) >> 1;

        for (int i = 0; i < iterations; i++) {
            result = (result + divide(x, result)) >> 1;
        }

        //Return the result.
        if (result >= 0) {
            return result;
        } else {
            throw new ArithmeticException("Overflow");
        }
    }

    //---- Derived constants. -----------------------------------------------------------------------------------------
    private static int sqrtThree = sqrt(3 << 12); // sqrt(3)
    /**
     * With sqrtThree near 7094, this halves it through the whole-divisor path to about 3547;
     * invSqrtThree is (4096 << 12) / 7094 = 2365, and oneDegree is 25736 / 360 = 71.
     */
    public static final int halfSqrtThree = divide(sqrtThree, 2 << 12); // sqrt(3) / 2
    public static final int invSqrtThree = divide(one, sqrtThree); // 1 / sqrt(3)
    public static final int oneDegree = divide(twoPi, 360 << 12); // 2 * pi / 360, one degree in radians
}
