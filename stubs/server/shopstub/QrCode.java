/*
 * Stand-in for the shop server's QR images (part of the stand-in shop server, see ShopServer).
 * A small QR Code encoder: byte mode, error correction level L, versions 1 to 5 (one block each),
 * mask pattern 0. Enough for the upload-page links and order numbers the stand-in hands out.
 */
package shopstub;

import java.nio.charset.StandardCharsets;

final class QrCode {

    // 版本 1..5, 纠错等级 L: 数据码字数, 纠错码字数
    private static final int[] DATA_CODEWORDS = {0, 19, 34, 55, 80, 108};
    private static final int[] EC_CODEWORDS = {0, 7, 10, 15, 20, 26};

    private QrCode() {
    }

    /**
     * Encodes the text and returns the modules (true = dark), size 17 + 4 * version.
     */
    static boolean[][] encode(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int version = 1;
        while (version <= 5 && 4 + 8 + bytes.length * 8 > DATA_CODEWORDS[version] * 8) {
            version++;
        }
        if (version > 5) {
            throw new IllegalArgumentException("text too long for the QR encoder: " + text);
        }
        int dataLen = DATA_CODEWORDS[version];

        // 数据位流: 模式 0100, 8 位长度, 数据, 终止符, 补齐
        BitBuffer bb = new BitBuffer();
        bb.append(4, 4);
        bb.append(bytes.length, 8);
        for (byte b : bytes) {
            bb.append(b & 0xFF, 8);
        }
        bb.append(0, Math.min(4, dataLen * 8 - bb.size));
        bb.append(0, (8 - bb.size % 8) % 8);
        byte[] codewords = new byte[dataLen + EC_CODEWORDS[version]];
        for (int i = 0; i < bb.size; i++) {
            if (bb.bits[i]) {
                codewords[i >>> 3] |= 1 << (7 - (i & 7));
            }
        }
        for (int i = bb.size / 8, pad = 0xEC; i < dataLen; i++, pad ^= 0xEC ^ 0x11) {
            codewords[i] = (byte) pad;
        }
        byte[] ec = reedSolomon(codewords, dataLen, EC_CODEWORDS[version]);
        System.arraycopy(ec, 0, codewords, dataLen, ec.length);

        int size = 17 + 4 * version;
        boolean[][] modules = new boolean[size][size];
        boolean[][] function = new boolean[size][size];

        // 定时图形
        for (int i = 0; i < size; i++) {
            set(modules, function, 6, i, i % 2 == 0);
            set(modules, function, i, 6, i % 2 == 0);
        }
        // 定位图形 (含分隔符)
        finder(modules, function, 3, 3);
        finder(modules, function, size - 4, 3);
        finder(modules, function, 3, size - 4);
        // 校正图形
        if (version >= 2) {
            int p = size - 7;
            for (int dy = -2; dy <= 2; dy++) {
                for (int dx = -2; dx <= 2; dx++) {
                    set(modules, function, p + dx, p + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                }
            }
        }
        // 格式信息: 纠错等级 L (01), 掩码 0
        int data = 1 << 3;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            set(modules, function, 8, i, bit(bits, i));
        }
        set(modules, function, 8, 7, bit(bits, 6));
        set(modules, function, 8, 8, bit(bits, 7));
        set(modules, function, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(modules, function, 14 - i, 8, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            set(modules, function, size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(modules, function, 8, size - 15 + i, bit(bits, i));
        }
        set(modules, function, 8, size - 8, true);

        // 数据按之字形放置, 再加掩码 0
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!function[y][x]) {
                        boolean dark = i < codewords.length * 8 && bit(codewords[i >>> 3], 7 - (i & 7));
                        i++;
                        modules[y][x] = dark ^ ((x + y) % 2 == 0);
                    }
                }
            }
        }
        return modules;
    }

    private static void finder(boolean[][] modules, boolean[][] function, int cx, int cy) {
        int size = modules.length;
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx;
                int y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) {
                    int dist = Math.max(Math.abs(dx), Math.abs(dy));
                    set(modules, function, x, y, dist != 2 && dist != 4);
                }
            }
        }
    }

    private static void set(boolean[][] modules, boolean[][] function, int x, int y, boolean dark) {
        modules[y][x] = dark;
        function[y][x] = true;
    }

    private static boolean bit(int value, int i) {
        return ((value >>> i) & 1) != 0;
    }

    private static byte[] reedSolomon(byte[] codewords, int dataLen, int degree) {
        int[] divisor = new int[degree];
        divisor[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                divisor[j] = multiply(divisor[j], root);
                if (j + 1 < degree) {
                    divisor[j] ^= divisor[j + 1];
                }
            }
            root = multiply(root, 0x02);
        }
        int[] result = new int[degree];
        for (int k = 0; k < dataLen; k++) {
            int factor = (codewords[k] & 0xFF) ^ result[0];
            System.arraycopy(result, 1, result, 0, degree - 1);
            result[degree - 1] = 0;
            for (int j = 0; j < degree; j++) {
                result[j] ^= multiply(divisor[j], factor);
            }
        }
        byte[] out = new byte[degree];
        for (int j = 0; j < degree; j++) {
            out[j] = (byte) result[j];
        }
        return out;
    }

    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    private static final class BitBuffer {
        boolean[] bits = new boolean[1024];
        int size;

        void append(int value, int len) {
            for (int i = len - 1; i >= 0; i--) {
                bits[size++] = ((value >>> i) & 1) != 0;
            }
        }
    }
}
