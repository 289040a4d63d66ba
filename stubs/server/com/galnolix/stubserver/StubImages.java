/*
 * Part of the stand-in for the app's own API server (see ApiServer), which can't be had here.
 * Draws the small plain PNG images that the stub serves as covers, banners, icons and ad posters.
 */
package com.galnolix.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Plain PNG images: a vertical two-colour gradient with a light band, no text.
 */
final class StubImages {

    private StubImages() {
    }

    /** Size of an image by the prefix of its name (cover_, banner_, ad_ ...). */
    static int[] sizeFor(String name) {
        if (name.startsWith("cover_")) return new int[]{90, 120};
        if (name.startsWith("banner_")) return new int[]{360, 150};
        if (name.startsWith("ad_startup")) return new int[]{270, 480};
        if (name.startsWith("ad_")) return new int[]{240, 300};
        if (name.startsWith("shelf_")) return new int[]{360, 120};
        if (name.startsWith("explore_")) return new int[]{200, 120};
        return new int[]{48, 48};
    }

    /** A colour derived from the name, for images whose seed gives none. */
    static int colorFor(String name) {
        int h = name.hashCode();
        int r = 80 + Math.floorMod(h, 150);
        int g = 80 + Math.floorMod(h >> 8, 150);
        int b = 80 + Math.floorMod(h >> 16, 150);
        return (r << 16) | (g << 8) | b;
    }

    static int parseColor(String hex, int fallback) {
        if (hex == null || !hex.startsWith("#") || hex.length() != 7) return fallback;
        try {
            return Integer.parseInt(hex.substring(1), 16);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static byte[] png(int width, int height, int rgb) {
        int dark = scale(rgb, 0.6);
        int bandTop = height * 2 / 3;
        int bandBottom = bandTop + Math.max(2, height / 12);
        byte[] raw = new byte[(width * 3 + 1) * height];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0; // filter: none
            int c = (y >= bandTop && y < bandBottom) ? 0xF5F5F5 : mix(rgb, dark, (double) y / Math.max(1, height - 1));
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (c >> 16);
                raw[p++] = (byte) (c >> 8);
                raw[p++] = (byte) c;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.writeBytes(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", deflate(raw));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static int scale(int rgb, double f) {
        return mix(rgb, 0, 1 - f);
    }

    private static int mix(int a, int b, double t) {
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
