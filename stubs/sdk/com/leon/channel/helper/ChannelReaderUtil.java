// Stands in for the VasDolly channel helper library (not served here): reads the channel name
// written into the installed APK, from the APK Signing Block (v2 signature scheme, entry id
// 0x881155ff) or else from the ZIP comment (v1: channel bytes, their length as a 2-byte
// little-endian number, then the magic "ltlovezh"). Gives null when the APK has no channel.
package com.leon.channel.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * getChannel finds the ZIP end-of-central-directory record by scanning back from the end of the
 * file for its signature with a matching comment length. It then tries the signing block just
 * before the central directory, and falls back to the comment. A found channel is kept in a static
 * field, so later calls skip the file. When no channel is found, nothing is kept and the file is
 * read again on the next call. Any IO or runtime error while reading gives null.
 */
public final class ChannelReaderUtil {

    private static final int CHANNEL_BLOCK_ID = 0x881155ff;
    private static final byte[] V1_MAGIC = "ltlovezh".getBytes(StandardCharsets.UTF_8);
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private static String cachedChannel;

    private ChannelReaderUtil() {
    }

    /**
     * The channel of the installed APK, or null when none is written (or the APK can't be read).
     */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        if (cachedChannel != null) {
            return cachedChannel;
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || TextUtils.isEmpty(info.sourceDir)) {
            return null;
        }
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        String channel = null;
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocdOffset = findEocd(file);
            if (eocdOffset < 0) {
                return null;
            }
            channel = readV2(file, eocdOffset);
            if (channel == null) {
                channel = readV1(file, eocdOffset);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (!TextUtils.isEmpty(channel)) {
            cachedChannel = channel;
            return channel;
        }
        return null;
    }

    private static long findEocd(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        int maxCommentLength = (int) Math.min(0xffff, length - EOCD_MIN_SIZE);
        int searchLength = maxCommentLength + EOCD_MIN_SIZE;
        byte[] buf = new byte[searchLength];
        file.seek(length - searchLength);
        file.readFully(buf);
        ByteBuffer bb = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            int pos = searchLength - EOCD_MIN_SIZE - commentLength;
            if (bb.getInt(pos) == EOCD_SIGNATURE && (bb.getShort(pos + 20) & 0xffff) == commentLength) {
                return length - searchLength + pos;
            }
        }
        return -1;
    }

    private static String readV1(RandomAccessFile file, long eocdOffset) throws IOException {
        file.seek(eocdOffset + 20);
        int commentLength = Short.reverseBytes(file.readShort()) & 0xffff;
        if (commentLength < V1_MAGIC.length + 2) {
            return null;
        }
        byte[] comment = new byte[commentLength];
        file.seek(eocdOffset + EOCD_MIN_SIZE);
        file.readFully(comment);
        int magicStart = commentLength - V1_MAGIC.length;
        for (int i = 0; i < V1_MAGIC.length; i++) {
            if (comment[magicStart + i] != V1_MAGIC[i]) {
                return null;
            }
        }
        int channelLength = (comment[magicStart - 2] & 0xff) | ((comment[magicStart - 1] & 0xff) << 8);
        int channelStart = magicStart - 2 - channelLength;
        if (channelStart < 0) {
            return null;
        }
        return new String(comment, channelStart, channelLength, StandardCharsets.UTF_8);
    }

    private static String readV2(RandomAccessFile file, long eocdOffset) throws IOException {
        file.seek(eocdOffset + 16);
        long centralDirOffset = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
        if (centralDirOffset < 32) {
            return null;
        }
        byte[] footer = new byte[24];
        file.seek(centralDirOffset - 24);
        file.readFully(footer);
        ByteBuffer fb = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
        if (fb.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || fb.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = fb.getLong(0);
        long totalSize = blockSize + 8;
        if (blockSize < 24 || totalSize > centralDirOffset || totalSize > Integer.MAX_VALUE) {
            return null;
        }
        long blockStart = centralDirOffset - totalSize;
        byte[] block = new byte[(int) totalSize];
        file.seek(blockStart);
        file.readFully(block);
        ByteBuffer bb = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
        // id-value pairs lie between the leading size (8 bytes) and the trailing size + magic (24)
        int pos = 8;
        int end = block.length - 24;
        while (pos + 12 <= end) {
            long pairLength = bb.getLong(pos);
            if (pairLength < 4 || pos + 8 + pairLength > end) {
                return null;
            }
            int id = bb.getInt(pos + 8);
            if (id == CHANNEL_BLOCK_ID) {
                return new String(block, pos + 12, (int) pairLength - 4, StandardCharsets.UTF_8);
            }
            pos += 8 + (int) pairLength;
        }
        return null;
    }
}
