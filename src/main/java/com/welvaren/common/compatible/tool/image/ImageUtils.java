/*
 * Static helpers for Android bitmaps: decode a file, write one out as JPEG or another format,
 * shrink one by re-encoding and subsampling, measure its memory, map a content URI to a file path
 * and open an image picker. The methods share no state, and compressImage and bitmap2uri report
 * sizes through Log43Util.
 */
package com.welvaren.common.compatible.tool.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.welvaren.common.compatible.tool.file.FileUtils;
import com.welvaren.common.compatible.tool.log.Log43Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /**
     * 回收Bitmap
     *
     * @param bitmap 需要回收的Bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // A null or already recycled bitmap is left alone, so repeated calls are harmless.
        if (!bitmap.isRecycled()) {
            //回收
            bitmap.recycle();
        }
    }

    /**
     * 将图片文件解码为Bitmap，失败时返回null
     */
    public static Bitmap coverToBitmap(String imagePath) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(imagePath);
            // decodeStream yields null for bytes it cannot decode, and a missing or unreadable
            // path throws into the catch below, so the result is null in both cases and callers
            // must check it.
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 根据Uri查询文件路径，查询不到或文件不存在时返回uri.getPath()
     */
    public static String getPathByUri(Activity activity, Uri uri) {
        String filePath = "";

        String[] filePathColumns = {MediaStore.Images.Media.DATA};
        Cursor c = activity.getContentResolver().
                query(uri, filePathColumns, null, null, null);

        if (c != null) {
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                filePath = c.getString(columnIndex);
            }
            c.close();
        }

        // A null cursor, a cursor with no rows, a null DATA value or a recorded file that no
        // longer exists all lead to uri.getPath() instead, which for a file URI is its real path.
        if (filePath == null || !new File(filePath).exists()) {
            return uri.getPath();
        }
        return filePath;
    }

    /**
     * bitmap转换uri
     */
    public static Uri bitmap2uri(Context context, Bitmap bitmap) {
        // Names the file after the current time in milliseconds inside the app's external cache
        // directory, so two calls in the same millisecond write to the same file.
        File file = new File(context.getExternalCacheDir() + File.separator + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
            Log43Util.common_i(TAG, "file size = " + FileUtils.FormetFileSize(FileUtils.getFileSize(file), 3) + "MB");
            uri = Uri.fromFile(file);
        } catch (Exception e) {
            uri = null;
        }
        return uri;
    }

    /**
     * 保存图片到本地
     */
    public static void saveBitmapToLocal(String filePath, Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        if (TextUtils.isEmpty(filePath) || (bitmap == null)) {
            return;
        }

        try {
            File file = new File(filePath);
            // Directories and the file are created only when the file is missing; an existing file
            // is truncated by FileOutputStream and overwritten.
            if (!file.exists()) {
                FileUtils.makeDirs(file.getPath());
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);

            //若没有设置图片压缩格式，则默认图片类型就为PNG

            if (format != null) {
                bitmap.compress(format, quality, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 图片压缩：先降低质量直到不大于 maxKb，再按尺寸设置采样率重新解码
     */
    public static Bitmap compressImage(Bitmap image, int maxKb) {

        Bitmap bitmap = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        Log43Util.common_i(TAG, "图片压缩前文件大小：" + baos.toByteArray().length / 1024 + "KB");
        Log43Util.common_i(TAG, "图片压缩前内存大小：" + getBitmapMemorySize(image, 3) + "MB");

        // The loop lowers this before each encode, to 80, 70 and so on down to 10 in steps of ten,
        // then 9, 8 and so on down to 0 in steps of one. Quality 90 itself is never tried, and the
        // worst case ends at quality 0 even if the result is still above maxKb.
        int options = 90;

        // Integer division truncates to whole kilobytes, so with maxKb 200 a result of 200 KB plus
        // up to 1023 bytes already stops the loop.
        while (baos.toByteArray().length / 1024 > maxKb && options > 0) { // 循环判断如果压缩后图片是否大于 maxKb,大于继续压缩
            baos.reset();//重置baos即清空baos
            if (options <= 10) {
                options--;
            } else {
                options -= 10;//每次都减少10
            }

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

            Log43Util.common_i(TAG, "图片压缩后文件大小：" + baos.toByteArray().length / 1024 + "KB");
            Log43Util.common_i(TAG, "图片压缩后内存大小：" + getBitmapMemorySize(image, 3) + "MB");
        }

        Log43Util.common_i(TAG, "图片处理完成后的文件大小：" + (baos.toByteArray().length / 1024) + "KB");
        Log43Util.common_i(TAG, "图片处理完成后的内存大小：" + getBitmapMemorySize(image, 3) + "MB");

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, which halves the
        // decoded bitmap's memory and drops alpha.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;//设置使用长度最低的图片使用的格式，用来降低内存中bitmap的大小
        bitmapOptions.inJustDecodeBounds = false;//这里不希望先创建图片

        Log43Util.common_i(TAG, "图片宽度：" + image.getWidth() + "，图片高度：" + image.getHeight());

        // The sample size comes from the source size, not from maxKb: above 7680 px on either side
        // gives 8, above 3840 gives 4 and above 1920 gives 2. For example, 4000x3000 gives 4 and
        // decodes to about 1000x750.
        bitmapOptions.inSampleSize = 1;

        if (image.getWidth() > (1280 * 6) || image.getHeight() > (1280 * 6)) {
            bitmapOptions.inSampleSize = 8;
        } else if (image.getWidth() > (1280 * 3) || image.getHeight() > (1280 * 3)) {
            bitmapOptions.inSampleSize = 4;
        } else if (image.getWidth() > 1920 || image.getHeight() > 1920) {
            bitmapOptions.inSampleSize = 2;
        }

        Log43Util.common_i(TAG, "图片尺寸压缩比例：1/" + bitmapOptions.inSampleSize);

        bitmap = BitmapFactory.decodeStream(bais, null, bitmapOptions);//重新创建图片

        return bitmap;
    }


    /**
     * 获取内存的占用大小
     *
     * @return 占用内存大小
     */
    public static double getBitmapMemorySize(Bitmap bitmap, int flag) {
        double mSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSize = bitmap.getAllocationByteCount();
        } else {
            mSize = bitmap.getByteCount();
        }

        double result;
        // For example, a 1920x1080 ARGB_8888 bitmap allocates 8,294,400 bytes, which flag 2
        // reports as 8100 and flag 3 as about 7.91; an unknown flag falls back to bytes.
        switch (flag) {
            case 1://返回字节Byte
                result = mSize;
                break;
            case 2://返回KB
                result = mSize / 1024;
                break;
            case 3://返回MB
                result = mSize / 1024 / 1024;
                break;
            case 4://返回GB
                result = mSize / 1024 / 1024 / 1024;
                break;
            default:
                result = mSize;
                break;
        }
        return result;
    }

    public static void openImageSelector(Activity activity, int requestCode) {
        // 选择图片的intent。
        Intent intent;

        // Below API 19 a GET_CONTENT intent filtered to image types is used, and from 19 on a PICK
        // on the external image store. The choice returns to the activity under requestCode, and a
        // null activity means nothing is launched.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }

    }

}
