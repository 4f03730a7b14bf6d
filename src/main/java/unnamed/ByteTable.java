/*
 * Holds seven constant two-element byte arrays; tableB and tableE hold the same values but are
 * separate arrays.
 */
package unnamed;

public final class ByteTable {
    public static final byte tableA[] = new byte[] {3, 4};
    public static final byte tableB[] = new byte[] {9, 4};
    public static final byte tableC[] = new byte[] {1, 1};
    public static final byte tableD[] = new byte[] {6, 1};
    public static final byte tableE[] = new byte[] {9, 4};
    public static final byte tableF[] = new byte[] {4, 4};
    public static final byte tableG[] = new byte[] {2, 2};
}
