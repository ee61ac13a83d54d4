// Stand-in for the app's server, written for local runs and tests: draws a captcha code as a PNG
// with a built-in 3x5 pixel font (no system fonts needed).
package com.renvitec.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import javax.imageio.ImageIO;

final class Captcha {
    private static final String[] FONT = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001010010010",
            "111101111101111", "111101111001111"};
    private static final int SCALE = 6;

    private Captcha() { }

    static String randomCode(Random rnd) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < 4; k++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    static byte[] png(String code, Random rnd) throws IOException {
        int w = 12 + code.length() * 4 * SCALE, h = 5 * SCALE + 16;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, 0xF4F4F4);
        for (int n = 0; n < w * h / 25; n++) img.setRGB(rnd.nextInt(w), rnd.nextInt(h), 0xB0B0B0);
        for (int d = 0; d < code.length(); d++) {
            String glyph = FONT[code.charAt(d) - '0'];
            int ox = 6 + d * 4 * SCALE + rnd.nextInt(3), oy = 4 + rnd.nextInt(9);
            int color = 0x202060 + rnd.nextInt(0x60) * 0x10000;
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) != '1') continue;
                int gx = ox + (p % 3) * SCALE, gy = oy + (p / 3) * SCALE;
                for (int y = 0; y < SCALE; y++) for (int x = 0; x < SCALE; x++) img.setRGB(gx + x, gy + y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
