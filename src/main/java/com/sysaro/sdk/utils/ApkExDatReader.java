/*
 * Finds an extra data record stored at the tail of an APK's ZIP comment and parses it into an
 * ExDatRecord. ZipEocdLocator first scans back from the end of the file for the End of Central
 * Directory record and returns the comment length. readExDat then scans the comment backwards for
 * the magic bytes and reads the record fields in front of them, each field lying just before the
 * previous one. All positioned reads go through readFullyAt on one RandomAccessFile, which the
 * finally block closes. Failures are logged and turned into a null or partly filled result rather
 * than thrown.
 */
package com.sysaro.sdk.utils;

import com.sysaro.sdk.SdkParams;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Arrays;

public class ApkExDatReader {

    /**
     * Byte pattern that ends a record; its UTF-8 length is also counted by computeRecordLength.
     */
    private static final String exDatMagic = SdkParams.MAGIC_DAT_FLAG;

    public static class ExDatRecord {
        public byte encodeType = 0;
        public byte dataFormat = 0;
        public int dataLen = 0;
        public String data = "";
        /**
         * Position of the record's first byte counted from the first byte of the comment; stays -1
         * when a partly read record is returned.
         */
        public long offsetOfComment = -1;

        @Override
        public String toString() {
            return "encodeType: " + encodeType + "\n" +
                    "dataFormat: " + dataFormat + "\n" +
                    "dataLen: " + dataLen + "\n" +
                    "data: " + data + "\n" +
                    "offsetOfComment: " + offsetOfComment;
        }
    }

    /**
     * Reads the first four bytes as a little-endian int, low byte first: {0x10, 0x00, 0x00, 0x00}
     * gives 16, and a set top bit in src[3] gives a negative value.
     */
    private static int bytesToIntLE(byte[] src) {
        int value;
        value = (int) ((src[0] & 0xFF) | (src[1] & 0xFF) << 8 | (src[2] & 0xFF) << 16 | (src[3] & 0xFF) << 24);
        return value;
    }

    /**
     * Reads the extra data record stored in the ZIP comment of an APK.
     *
     * @return the record; null if none is found or the search fails; the partly read
     * record if reading its fields fails
     */
    public static ExDatRecord readExDat(File apkFile) {
        ExDatRecord rc = null;
        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(apkFile, "r");
            // Throws when no EOCD record is found, and the outer catch then returns null.
            final long cl = ZipEocdLocator.getCommentLength(raf.getChannel());
            LogUtil.i("cl=" + cl);
            if (cl == 0) {
                return null;
            }

            // find magic, scanning backwards through the comment; i is the end of the magic
            for (long i = raf.length(); i > raf.length() - cl; i--) {
                byte[] bytes = exDatMagic.getBytes("UTF-8");
                long tail = i - bytes.length;
                byte[] bytes2 = new byte[bytes.length];
                readFullyAt(raf, tail, bytes2);
                if (Arrays.equals(bytes2, bytes)) {
                    rc = new ExDatRecord();

                    // The byte directly in front of the magic is skipped, not read;
                    // computeRecordLength counts it as one of its eight fixed bytes.
                    long offset = tail - 1;
                    try {
                        // encodeType
                        byte[] lbuf = new byte[1];
                        offset -= lbuf.length;
                        readFullyAt(raf, offset, lbuf);
                        rc.encodeType = lbuf[0];

                        // dataFormat
                        lbuf = new byte[1];
                        offset -= lbuf.length;
                        readFullyAt(raf, offset, lbuf);
                        rc.dataFormat = lbuf[0];

                        // dataLen
                        byte[] buf = new byte[4];
                        offset = offset - buf.length;
                        readFullyAt(raf, offset, buf);
                        rc.dataLen = bytesToIntLE(buf);

                        // Caps the length at 1048576 bytes (1 MiB) before allocating. A negative
                        // length is not capped: new byte[] throws and the inner catch returns the
                        // partly filled record.
                        if (rc.dataLen > 1048576) {
                            LogUtil.i("dataLen too big, cut " + rc.dataLen + " -> 1048576");
                            rc.dataLen = 1048576;
                        }

                        // data
                        offset = offset - rc.dataLen;
                        byte[] buf2 = new byte[rc.dataLen];
                        readFullyAt(raf, offset, buf2);
                        rc.data = new String(buf2, "UTF-8");
                        // A data block whose UTF-8 round trip changes its byte count is treated as
                        // a false magic match, and the scan moves on to the next earlier end
                        // position.
                        if (rc.data.getBytes("UTF-8").length != rc.dataLen) {
                            continue;
                        }

                        // crcFlag
                        lbuf = new byte[1];
                        offset--;
                        readFullyAt(raf, offset, lbuf);
                        // A crcFlag byte other than 0 also rejects this match and resumes the
                        // scan.
                        if (lbuf[0] != 0) {
                            continue;
                        }
                        // Accepts the record only when its first byte, the crcFlag, lies inside
                        // the comment; raf.length() - cl is the comment's first byte.
                        if (raf.length() - offset <= cl) {
                            // Worked example: with 10 data bytes and an M-byte magic ending at i,
                            // the record spans 10 + 8 + M bytes, so i minus that equals offset,
                            // and subtracting the comment start gives the record's position within
                            // the comment.
                            rc.offsetOfComment = i - computeRecordLength(rc.data) - (raf.length() - cl);
                            LogUtil.i("" + rc);
                            return rc;
                        }
                    }
                    catch (Throwable e) {
                        // a failed read keeps the partly filled record
                        LogUtil.i("getFNApkExDat exception: " + e);
                        e.printStackTrace();
                        return rc;
                    }
                    // Reached only when the record runs past the comment start; the outer catch
                    // logs this and returns null instead of scanning further.
                    throw new IOException("Out size of range: " + (raf.length() - offset) + ", cl=" + cl);
                }
            }
            LogUtil.i("no ApkExDat");
            return null;
        }
        catch (Throwable e) {
            LogUtil.i("getFNApkExDat exception: " + e);
            e.printStackTrace();
            rc = null;
        }
        finally {
            // Runs on every exit, including the returns from inside the loop.
            closeQuietly(raf);
        }
        return rc;
    }

    /**
     * Returns null without opening anything when the path does not exist; other failures are
     * handled by readExDat(File).
     */
    public static ExDatRecord readExDat(String apkPath) {
        File tmpFile = new File(apkPath);
        if (!tmpFile.exists()) {
            LogUtil.i("getFNApkExDat cancel: not found " + apkPath);
            return null;
        }
        return readExDat(tmpFile);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable rethrown) {
            }
        }
    }

    /**
     * Seeks, then reads exactly buffer.length bytes; a negative offset or a read past the end of
     * the file throws, which ends the parse in the callers' catch blocks.
     */
    private static void readFullyAt(RandomAccessFile raf, long offset, byte[] buffer) throws IOException {
        raf.seek(offset);
        raf.readFully(buffer);
    }

    /**
     * The eight fixed bytes are crcFlag, the four dataLen bytes, dataFormat, encodeType and the
     * skipped byte in front of the magic. Null data gives 0.
     */
    public static int computeRecordLength(String data) {
        if (data == null || data.length() < 0) {
            return 0;
        }
        // data byte length plus the fixed record overhead and the magic's byte length
        return data.getBytes(Charset.forName("UTF-8")).length + 1 + 4 + 1 + 1 + 1 + exDatMagic.getBytes(Charset.forName("UTF-8")).length;
    }


    /**
     * Locates the End of Central Directory record, which is at least 22 bytes long and is followed
     * only by the comment at the end of the file.
     */
    static class ZipEocdLocator {
        // Returns the ZIP comment length stored in the End of Central Directory record.
        public static long getCommentLength(FileChannel fc) throws IOException {
            long size = fc.size();
            if (size < 22) {
                throw new IOException("APK too small for ZIP End of Central Directory"
                        + " (EOCD) record");
            }

            long result = -1;
            // i is the candidate comment length. It stops at 65535 because the comment length
            // field is 16 bits, or earlier when the file is smaller.
            for (long i = 0; i <= Math.min(size - 22, 65535); i++) {
                long offset = size - 22 - i;
                ByteBuffer buffer = ByteBuffer.allocate(4);
                fc.position(offset);
                fc.read(buffer);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                int value = buffer.getInt(0);
                // 101010256 is the EOCD signature 0x06054b50, read little-endian.
                if (value == 101010256) {
                    buffer = ByteBuffer.allocate(2);
                    fc.position(offset + 20);
                    fc.read(buffer);

                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    int len = buffer.getShort(0) & 0xFFFF;
                    // A signature match counts only when the stored comment length equals the
                    // distance from the record's end to the end of the file, so the same four
                    // bytes appearing inside a comment are skipped.
                    if (len == i) {
                        result = len;
                        break;
                    }
                }
            }

            if (result == -1) {
                throw new IOException(
                        "ZIP End of Central Directory (EOCD) record not found");
            } else {
                return (long) result;
            }
        }
    }
}
