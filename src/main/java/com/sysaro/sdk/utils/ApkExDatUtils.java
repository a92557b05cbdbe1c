/*
 * Stores and reads a text block appended to the ZIP comment at the end of an APK file. The writer
 * raises the End of Central Directory comment-length field and appends the block: 0x00, UTF-8
 * data, a 4-byte little-endian byte count, a format byte, an encode-type byte, 0x01, then FLAG's
 * bytes. The reader gets the comment length from CommentHnadler, scans backward from the file end
 * for FLAG, and walks the fields in reverse. It accepts a block only after checking the byte count
 * and the 0x00 start marker. The length field and the appended bytes must stay in step, or the
 * EOCD lookup no longer finds a consistent record.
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

/**
 * apk扩展数据操作类
 */
public class ApkExDatUtils {
    /**
     * FLAG's bytes close every block and are what the reader searches for, so changing it makes
     * blocks written before unreadable.
     */
    private static final String FLAG = SdkParams.MAGIC_DAT_FLAG; // 特殊数据标识
    private static final String CHARSET = "UTF-8"; // 编码

    /**
     * 获取apk的扩展数据
     * @param path apk的路径
     * @return 如果扩展中没有扩展数据，返回null
     */
    public static ApkExDat getFNApkExDat(String path) {
        File apk = new File(path);
        // A missing file gives null, the same result as a file without a block.
        if (!apk.exists()) {
            LogUtil.i("getFNApkExDat cancel: not found " + path);
            return null;
        }

        return readFNApkExDat(apk);
    }

    // 从apk的comment data中读出dat数据
    public static ApkExDat readFNApkExDat(File apk) {
        ApkExDat dat = null;
        RandomAccessFile raf = null;

        try {
            // Opened read-only; the finally block closes it on every path, including the early
            // return when the comment is empty.
            raf = new RandomAccessFile(apk, "r");

            // 读出总的comment的容量cl
            long cl = CommentHnadler.getCommentLength(raf.getChannel());
            LogUtil.i("cl=" + cl);
            if (cl == 0) {
                return null;
            }

            // 从后往前，挨着个字节的低效查找
            for (long i = raf.length(); i > raf.length() - cl; i--) {
                // 寻找 FLAG
                byte[] b = FLAG.getBytes(CHARSET);
                // i is a candidate end of FLAG and off its start; trying ends from the file end
                // toward the comment start means the block nearest the end wins, which is the last
                // one appended.
                long off = i - b.length;
                byte[] flag = new byte[b.length];
                read(raf, off, flag);
                // 找到了
                if (Arrays.equals(flag, b)) {
                    dat = new ApkExDat();
                    // The byte just before FLAG is the 0x01 the writer puts there; it is skipped
                    // without being compared.
                    off--; // 跳过flag前的标识字节

                    try {
                        // 继续读取encodeType
                        byte[] et = new byte[1];
                        // Fields come back in reverse of write order: encodeType is written after
                        // dataFormat, so it sits nearer FLAG.
                        read(raf, (--off), et);
                        dat.encodeType = et[0];

                        // 继续读取dataFormat
                        byte[] df = new byte[1];
                        read(raf, (--off), df);
                        dat.dataFormat = df[0];

                        // 继续读取dataLen
                        byte[] dl = new byte[4];
                        read(raf, (off -= 4), dl);
                        // Little-endian, as int2Byte wrote it; a negative value makes the array
                        // allocation below throw and land in the inner catch.
                        dat.dataLen = byte2Int(dl);
                        if (dat.dataLen > 1024 * 1024) {
                            // 限制最大长度为1MB
                            LogUtil.i("dataLen too big, cut " + dat.dataLen + " -> " + (dat.dataLen = 1024 * 1024));
                        }

                        // 继续读取data
                        byte[] d = new byte[dat.dataLen];
                        read(raf, (off -= d.length), d);
                        dat.data = new String(d, CHARSET);

                        // The check only passes when the re-encoded byte count equals the bytes read.
                        // Otherwise the search goes on one byte earlier.
                        if (dat.data.getBytes(CHARSET).length != dat.dataLen) {
                            continue;
                        }

                        // 继续读取data开始标识
                        byte[] endFlag = new byte[1];
                        read(raf, (--off), endFlag);
                        // The writer puts 0x00 right before the data, so any other byte means this
                        // FLAG match does not start a real block.
                        if (endFlag[0] != 0) {
                            continue;
                        }

                        // off now points at the block's 0x00 byte, so raf.length() - off is the
                        // block's size measured from the file end and must fit inside the comment.
                        if (raf.length() - off <= cl) {
                            // Offset of the block's first byte from the comment start. Example:
                            // file length 1000, cl 100, FLAG ending at i=1000, data "abc" (length
                            // 17) gives 1000-17-900 = 83.
                            dat.noffsetOfComment = i - getFnExDatLen(dat.data) - (raf.length() - cl);
                            LogUtil.i("" + dat);
                            return dat;
                        }
                    } catch (Throwable e) {
                        // 解析中途出错时返回已读出的部分数据
                        LogUtil.i("getFNApkExDat exception: " + e);
                        e.printStackTrace();
                        return dat;
                    }

                    // A block that passes its checks but reaches outside the comment ends the
                    // whole search; the outer catch turns this into null.
                    throw new IOException("Out size of range: " + (raf.length() - off) + ", cl=" + cl);
                }
            }

            LogUtil.i("no ApkExDat");
            dat = null;
        } catch (Throwable e) {
            // Errors outside field parsing, such as no EOCD record or reading FLAG before offset
            // 0, give null.
            dat = null;
            LogUtil.i("getFNApkExDat exception: " + e);
            e.printStackTrace();
        } finally {
            closeQuietly(raf);
        }

        return dat;
    }

    // 从off位置读取buffer.length长度的数据
    private static void read(RandomAccessFile raf, long off, byte[] buffer) throws IOException {
        // readFully throws EOFException when fewer bytes remain, and seeking to a negative offset
        // throws IOException, so a buffer is never left half filled.
        raf.seek(off);
        raf.readFully(buffer);
    }

    // 计算写入fn数据后buffer的实际长度
    public static int getFnExDatLen(String data) {
        // The last term is FLAG's byte length. Example: "abc" with a 6-byte FLAG gives
        // 1+3+4+1+1+1+6 = 17.
        return (null != data && data.length() >= 0) ? 1 + data.getBytes(Charset.forName(CHARSET)).length + 4 + 1 + 1 + 1 + FLAG.getBytes(Charset.forName(CHARSET)).length : 0;
    }

    // 填充实际data到comment中
    public static void writeFNApkExDat(File apk, String data) {
        if (apk == null || !apk.exists()) {
            LogUtil.i("Write extra data cancel: not found apk");
            return;
        }

        if (null == data) {
            return;
        }

        RandomAccessFile raf = null;

        try {
            // 读写模式
            raf = new RandomAccessFile(apk, "rw");
            // 计算实际data的长度
            long fnExDatLen = getFnExDatLen(data);
            // 跳到 comment Len 处 前两个字节
            long cl = CommentHnadler.getCommentLength(raf.getChannel());
            // The comment-length field is the last two bytes of the EOCD record, right before the
            // comment: file length 1000 with cl 30 puts it at 968.
            long offCl = apk.length() - cl - 2;
            // The ZIP field holds at most 0xffff; an existing comment of 65530 plus a 17-byte
            // block gives 65547, so nothing is written.
            if (cl + fnExDatLen > 0xffff) {
                LogUtil.i("Write extra data cancel: comment too long");
                return;
            }
            // The total comment length fits in 16 bits here. Bytes go low first, as the ZIP field is
            // stored.
            byte[] b = short2Byte((short) (cl + fnExDatLen));
            // This overwrites in place, so apk.length() below still returns the old size and the
            // append starts right after the old comment.
            raf.seek(offCl);
            raf.write(b);

            // 追加data到comment 区域
            raf.seek(apk.length());
            // 写入 '0' 作为 data 的开始标识
            raf.write(0);
            // 写入data数据
            b = data.getBytes("utf-8");
            raf.write(b);
            // 写入dataLen， 代表'data' 部分的字节数
            b = int2Byte(b.length);
            raf.write(b);
            // dataFormat, 纯文本
            raf.write(0);
            // encodeType
            raf.write(0);
            // revert, 位标识
            raf.write(0x01);
            // 写入FLAG 作为 comment data 的结束标识
            raf.write(FLAG.getBytes("utf-8"));

            LogUtil.i("Write fn data success");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(raf);
        }
    }

    /**
     * Errors from close are swallowed so they never replace the result or exception of the try
     * block.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {
        }
    }

    private static void close(Closeable closeable) throws IOException {
        if (closeable != null) {
            closeable.close();
        }
    }

    // 将四个字节转成int类型
    private static int byte2Int(byte[] arr) {
        // Little-endian: {0x11,0,0,0} gives 17 and {0,1,0,0} gives 256.
        return (arr[0] & 0xFF) | ((arr[1] & 0xFF) << 8) | ((arr[2] & 0xFF) << 16) | ((arr[3] & 0xFF) << 24);
    }

    // 将short转为两个字节，低前高后
    private static byte[] short2Byte(short s) {
        byte[] arr = new byte[2];
        // Masking keeps the bytes right for totals above 0x7fff, which the short cast makes
        // negative: 40000 gives 0x40 then 0x9C.
        arr[0] = Integer.valueOf(s & 0xff).byteValue(); // 低位
        arr[1] = Integer.valueOf((s >> 8) & 0xff).byteValue(); // 高位
        return arr;
    }

    // 将int转为byte数组形式，低前高后
    private static byte[] int2Byte(int x) {
        byte[] buff = new byte[4];
        // Low byte first, matching byte2Int: 300 gives 2C 01 00 00.
        buff[0] = (byte) (x & 0xFF); // 低
        buff[1] = (byte) ((x >> 8) & 0xFF);
        buff[2] = (byte) ((x >> 16) & 0xFF);
        buff[3] = (byte) ((x >> 24) & 0xFF); // 高
        return buff;
    }

    /**
     * 扩展数据的结构：0x00 + data + dataLen(4字节) + dataFormat + encodeType + 0x01 + FLAG
     */
    public static class ApkExDat {

        public static final byte ENCODE_TYPE_NONE = 0; // 无加密
        public static final byte ENCODE_TYPE_FNSDK = 1; // fn扩展默认的加密
        public static final byte ENCODE_TYPE_CUSTOMER = 2; // 用户加密，或者不加密，只需要不是'fn'支持的即可

        public static final byte DATA_FORMAT_STRING = 0; // 普通的文本格式字符串
        public static final byte DATA_FORMAT_JSON = 1; // JSON 格式
        public static final byte DATA_FORMAT_XML = 2; // XML 格式

        public byte encodeType = ENCODE_TYPE_NONE; // data数据加密类型

        public byte dataFormat = DATA_FORMAT_STRING; // data数据格式

        /**
         * Counts UTF-8 bytes of data, not characters; the reader caps it at 1 MB.
         */
        public int dataLen = 0; // data 的长度

        public String data = ""; // 扩展数据

        /**
         * Distance from the comment's first byte to the block's 0x00 byte; stays -1 unless a block
         * passes every check.
         */
        public long noffsetOfComment = -1; // data 在APK comment中的偏移

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("encodeType: ").append(encodeType).append("\n");
            sb.append("dataFormat: ").append(dataFormat).append("\n");
            sb.append("dataLen: ").append(dataLen).append("\n");
            sb.append("data: ").append(data).append("\n");
            sb.append("offsetOfComment: ").append(noffsetOfComment);

            return sb.toString();
        }

    }

    /**
     * Finds the EOCD record to learn how many bytes of comment follow it.
     */
    static class CommentHnadler {

        /** "End of Central Directory" record signature to use when finding where ZIP Comment starts */
        private static final int ZIP_EOCD_REC_SIG = 0x06054b50;

        /**
         * An EOCD record without comment is 22 bytes, so with an empty comment it starts exactly
         * 22 bytes before the file end.
         */
        private static final int ZIP_EOCD_REC_MIN_SIZE = 22;
        private static final int UINT16_MAX_VALUE = 0xffff;

        /**
         * The comment length is the record's last two bytes, 20 bytes after its signature.
         */
        private static final int ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET = 20;

        public static long getCommentLength(File apk) {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(apk, "r");
                long len = getCommentLength(raf.getChannel());
                return len;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(raf);
            }
            return 0;
        }

        /**
         * 获取apk的comment区域总长度cl
         * 只在apk的后64kb数据中查找
         */
        public static long getCommentLength(FileChannel apk) throws IOException {
            long fileSize = apk.size();
            if (fileSize < ZIP_EOCD_REC_MIN_SIZE) {
                throw new IOException("APK too small for ZIP End of Central Directory (EOCD) record");
            }
            // 无comment时EOCD位于文件末尾22字节处，从这里开始向前查找
            long eocdStartPos = fileSize - ZIP_EOCD_REC_MIN_SIZE;

            // 最大 64kb
            long maxCommentLength = UINT16_MAX_VALUE; // 64 k
            // A comment can neither exceed 0xffff bytes nor push the record before offset 0: a
            // 100-byte file gives eocdStartPos 78 and a limit of 78.
            long actualCommentLength = Math.min(eocdStartPos, maxCommentLength);
            for (long commentLength = 0; commentLength <= actualCommentLength; commentLength++) {
                long currentPos = eocdStartPos - commentLength;
                // 检测 ZIP_SIG
                ByteBuffer b = ByteBuffer.allocate(4);
                apk.position(currentPos);
                apk.read(b);
                // Byte order only affects how getInt reads the buffer, so setting it after the
                // read still works.
                b.order(ByteOrder.LITTLE_ENDIAN);


                if (b.getInt(0)  == ZIP_EOCD_REC_SIG) { // 0x06054b50
                    ByteBuffer b2 = ByteBuffer.allocate(2);
                    apk.position(currentPos + ZIP_EOCD_COMMENT_LENGTH_FIELD_OFFSET);
                    apk.read(b2);
                    b2.order(ByteOrder.LITTLE_ENDIAN);
                    int cl = b2.getShort(0) & 0xffff;

                    // Signature bytes that happen to lie inside a comment are rejected unless
                    // their length field equals their distance from the end; for a 1000-byte file
                    // with a 30-byte comment, currentPos is 948 and the field must read 30.
                    if (cl == commentLength) { // 检测 comment len 是否一致
                        return cl;
                    }
                }
            }

            // Reached when no candidate in range matches, for example a file that is not a ZIP.
            throw new IOException("ZIP End of Central Directory (EOCD) record not found");
        }
    }
}
