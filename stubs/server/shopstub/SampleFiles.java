/*
 * Stand-in for the files the shop server hosts (part of the stand-in shop server, see ShopServer):
 * plain pictures made at start-up with java.awt (one flat colour per gallery, scene, avatar, store
 * or banner picture, one shape per sticker, the phone backs), the .plt cut files of the templates
 * with their outline images, and QR images (ZXing's writer).
 */
package shopstub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

final class SampleFiles {

    /** 切割机单位: 每毫米 40 */
    static final int UNITS_PER_MM = 40;
    /** 模板图每像素 10 个切割单位 (4 像素/毫米) */
    private static final int UNITS_PER_PIXEL = 10;

    private SampleFiles() {
    }

    /** A picture of one flat colour, its own colour per key. */
    static void photo(File file, String key, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = start(img);
        g.setColor(Color.getHSBColor(new Random(key.hashCode()).nextFloat(), 0.55f, 0.9f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ImageIO.write(img, "jpg", file);
    }

    /** An avatar: a flat-coloured square, its own colour per key. */
    static void avatar(File file, String key) throws IOException {
        photo(file, key, 200, 200);
    }

    /** A sticker shape on a transparent background. */
    static void sticker(File file, String shape, String key) throws IOException {
        Random random = new Random(key.hashCode());
        int s = 300;
        BufferedImage img = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = start(img);
        g.setColor(Color.getHSBColor(random.nextFloat(), 0.8f, 0.95f));
        Path2D p = new Path2D.Double();
        switch (shape) {
            case "star":
                for (int i = 0; i < 10; i++) {
                    double a = Math.PI / 2 + i * Math.PI / 5;
                    double r = i % 2 == 0 ? 140 : 60;
                    double x = 150 + r * Math.cos(a);
                    double y = 150 - r * Math.sin(a);
                    if (i == 0) {
                        p.moveTo(x, y);
                    } else {
                        p.lineTo(x, y);
                    }
                }
                p.closePath();
                g.fill(p);
                break;
            case "heart":
                p.moveTo(150, 270);
                p.curveTo(-40, 140, 60, -20, 150, 90);
                p.curveTo(240, -20, 340, 140, 150, 270);
                p.closePath();
                g.fill(p);
                break;
            case "triangle":
                g.fillPolygon(new int[]{150, 280, 20}, new int[]{20, 270, 270}, 3);
                break;
            case "diamond":
                g.fillPolygon(new int[]{150, 280, 150, 20}, new int[]{10, 150, 290, 150}, 4);
                break;
            case "ring":
                g.setStroke(new BasicStroke(40));
                g.drawOval(40, 40, 220, 220);
                break;
            default:
                g.fillOval(20, 20, 260, 260);
                break;
        }
        g.dispose();
        ImageIO.write(img, "png", file);
    }

    /** The back of a phone or tablet at 4 pixels per millimetre, with its camera island. */
    static int[] phone(File file, double wMm, double hMm, double rMm, double[] cam, String key) throws IOException {
        int w = (int) Math.round(wMm * 4);
        int h = (int) Math.round(hMm * 4);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = start(img);
        Random random = new Random(key.hashCode());
        g.setColor(Color.getHSBColor(random.nextFloat(), 0.25f, 0.45f));
        int r = (int) Math.round(rMm * 8);
        g.fillRoundRect(0, 0, w, h, r, r);
        if (cam != null) {
            g.setColor(new Color(15, 15, 18));
            g.fillRoundRect((int) (cam[0] * 4), (int) (cam[1] * 4), (int) (cam[2] * 4), (int) (cam[3] * 4),
                    (int) (cam[4] * 8), (int) (cam[4] * 8));
        }
        g.dispose();
        ImageIO.write(img, "png", file);
        return new int[]{w, h};
    }

    /**
     * Cut paths of a template in cutter units: the outline, and the camera opening when cut is set.
     */
    static List<int[]> cutPaths(double wMm, double hMm, double rMm, double[] cam, boolean cut) {
        List<int[]> paths = new ArrayList<>();
        paths.add(roundRect(0, 0, wMm, hMm, rMm));
        if (cut && cam != null) {
            paths.add(roundRect(cam[0], cam[1], cam[2], cam[3], cam[4]));
        }
        return paths;
    }

    /**
     * HPGL text of the cut paths: "IN;SP1;PU x,y;PD x,y;...;PU0,0;SP0;", one line, integers only.
     */
    static void plt(File file, List<int[]> paths) throws IOException {
        StringBuilder sb = new StringBuilder("IN;SP1;");
        for (int[] path : paths) {
            sb.append("PU").append(path[0]).append(',').append(path[1]).append(';');
            for (int i = 2; i < path.length; i += 2) {
                sb.append("PD").append(path[i]).append(',').append(path[i + 1]).append(';');
            }
            sb.append("PD").append(path[0]).append(',').append(path[1]).append(';');
        }
        sb.append("PU0,0;SP0;");
        Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** The template picture: the cut paths drawn on a transparent background. */
    static void template(File file, List<int[]> paths, double wMm, double hMm) throws IOException {
        int w = (int) Math.ceil(wMm * UNITS_PER_MM / UNITS_PER_PIXEL) + 4;
        int h = (int) Math.ceil(hMm * UNITS_PER_MM / UNITS_PER_PIXEL) + 4;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = start(img);
        for (int k = 0; k < paths.size(); k++) {
            int[] path = paths.get(k);
            Path2D p = new Path2D.Double();
            p.moveTo(2 + path[0] / (double) UNITS_PER_PIXEL, 2 + path[1] / (double) UNITS_PER_PIXEL);
            for (int i = 2; i < path.length; i += 2) {
                p.lineTo(2 + path[i] / (double) UNITS_PER_PIXEL, 2 + path[i + 1] / (double) UNITS_PER_PIXEL);
            }
            p.closePath();
            if (k > 0) {
                g.setColor(new Color(0, 0, 0, 110));
                g.fill(p);
            }
            g.setColor(new Color(220, 30, 30));
            g.setStroke(new BasicStroke(3));
            g.draw(p);
        }
        g.dispose();
        ImageIO.write(img, "png", file);
    }

    /** A QR image of the text made by ZXing's writer, 8 pixels a module with a 4-module quiet zone. */
    static void qr(File file, String text) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        int scale = 8;
        BufferedImage img = new BufferedImage(m.getWidth() * scale, m.getHeight() * scale, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, m.get(x / scale, y / scale) ? 0x000000 : 0xFFFFFF);
            }
        }
        ImageIO.write(img, "png", file);
    }

    static void write(File file, byte[] bytes) throws IOException {
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            out.write(bytes);
        }
    }

    /** Closed rounded rectangle as x,y pairs in cutter units, clockwise from the top edge. */
    private static int[] roundRect(double xMm, double yMm, double wMm, double hMm, double rMm) {
        double r = Math.min(rMm, Math.min(wMm, hMm) / 2);
        double[][] centres = {
                {xMm + wMm - r, yMm + r}, {xMm + wMm - r, yMm + hMm - r},
                {xMm + r, yMm + hMm - r}, {xMm + r, yMm + r}};
        int steps = 6;
        int[] out = new int[4 * (steps + 1) * 2];
        int n = 0;
        for (int c = 0; c < 4; c++) {
            double start = -Math.PI / 2 + c * Math.PI / 2;
            for (int s = 0; s <= steps; s++) {
                double a = start + s * (Math.PI / 2) / steps;
                out[n++] = (int) Math.round((centres[c][0] + r * Math.cos(a)) * UNITS_PER_MM);
                out[n++] = (int) Math.round((centres[c][1] + r * Math.sin(a)) * UNITS_PER_MM);
            }
        }
        return out;
    }

    private static Graphics2D start(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        return g;
    }
}
