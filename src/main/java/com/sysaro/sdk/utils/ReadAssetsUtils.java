package com.sysaro.sdk.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysaro.sdk.FTYXSDK;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class ReadAssetsUtils {
    public static String readAssetsTxt(String filename) {
        String Result = "";
        try {
            // Text assets live under "ftysdk/", while images live under "sysaro/res/". A missing
            // file is logged and yields "".
            InputStream is = FTYXSDK.getInstance().getActivity().getAssets().open("ftysdk/" + filename + ".txt");
            Result = getString(is);
        } catch (IOException e) {
            LocalLogUtils.e("readAssets error = " + e.toString(), true);
        }

        return Result;
    }

    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // readLine strips line endings and each line gets "\n" added back. CRLF files come out
            // with LF, and non-empty text always ends in "\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static Bitmap getAssetsPhoto(String fileName) {
        Bitmap bitmap = null;
        AssetManager am = FTYXSDK.getInstance().getActivity().getAssets();

        try {
            // Returns null when the file is missing or cannot be decoded as an image.
            InputStream is = am.open("sysaro/res/" + fileName + ".jpg");
            try {
                bitmap = BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
