package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Fixed point with 12 fraction bits: 4096 is one.
public class FixedMathTest {
    @Test
    public void parsesConvertsAndMultiplies() {
        assertEquals(3 << 12, FixedMath.fromInt(3));
        // 2 × 4096 = 8192, and -0.25 × 4096 = -1024.
        assertEquals(8192, FixedMath.parseFixed("2"));
        assertEquals(-1024, FixedMath.parseFixed("-0.25"));
        // 3.1415 × 4096 = 12867.58, kept as 12867.
        assertEquals(12867, FixedMath.parseFixed("3.14159")); // four fraction digits are read
        assertEquals(2, FixedMath.toInt(FixedMath.parseFixed("1.5"))); // half rounds away from zero
        assertEquals(-2, FixedMath.toInt(FixedMath.parseFixed("-1.5")));
        assertEquals(-7, FixedMath.toInt(FixedMath.fromInt(-7))); // negatives round to nearest too
        // -0.02 × 4096 = -81.92, which is under half of one, so it rounds to 0.
        assertEquals(0, FixedMath.toInt(FixedMath.parseFixed("-0.02")));
        assertEquals(FixedMath.fromInt(6), FixedMath.multiply(FixedMath.fromInt(3), FixedMath.fromInt(2)));
        assertEquals(FixedMath.parseFixed("-3.75"), FixedMath.multiply(FixedMath.parseFixed("-1.5"), FixedMath.parseFixed("2.5")));
        // large operands are shifted so that the parts do not overflow, at a cost in precision (0.2% here)
        int product = FixedMath.multiply(FixedMath.parseFixed("1000.5"), FixedMath.pointFive);
        assertTrue(product + "", Math.abs(product - FixedMath.parseFixed("500.25")) <= product >> 8);
        // the constants
        assertEquals(0, FixedMath.pointZero);
        assertEquals(2048, FixedMath.pointFive);
        assertEquals(4096, FixedMath.one);
        // sqrt(3) / 2 × 4096 = 3547.3; 1 / sqrt(3) × 4096 = 2364.8, kept as 2364; pi / 180 × 4096
        // = 71.49, kept as 71.
        assertEquals(3547, FixedMath.halfSqrtThree); // sqrt(3) / 2
        assertEquals(2364, FixedMath.invSqrtThree); // 1 / sqrt(3)
        assertEquals(71, FixedMath.oneDegree); // one degree in radians
    }

    @Test
    public void sineAndCosineFollowTheCircle() {
        // pi / 2 × 4096 = 6433.98, giving 6434; pi / 6 gives 2144.66, giving 2145; pi gives 12868.
        assertEquals(4096, FixedMath.sin(6434)); // pi / 2
        assertEquals(2048, FixedMath.sin(2145)); // pi / 6
        assertEquals(-4096, FixedMath.sin(-6434));
        assertEquals(-4096, FixedMath.cos(12868)); // pi
        // every angle over two turns either way, within a table step of a degree
        for (int angle = -51472; angle <= 51472; angle += 7) {
            assertTrue("sin " + angle, Math.abs(FixedMath.sin(angle) - Math.sin(angle / 4096.0) * 4096) <= 64);
            assertTrue("cos " + angle, Math.abs(FixedMath.cos(angle) - Math.cos(angle / 4096.0) * 4096) <= 64);
        }
    }
}
