/*
 * Keeps SDK identifiers in files spread over several storage locations and restores copies that go
 * missing. Each value is AES-encrypted through Utility, padded with random characters by packStr,
 * and written to paths named from an MD5 of the device id, the client id and a one-character
 * suffix. The sydid goes to three places: the app's internal files folder, a hidden SDK folder on
 * external storage, and a ringtones folder. Reading compares the copies and can rewrite all of
 * them from the first that decrypts. A bind-temp user name uses the same three folders with each
 * file name reversed, while the sykey and an auto string each use a single file.
 */
package com.sysaro.sdk.login;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.sysaro.sdk.SdkInfo;
import com.sysaro.sdk.log.LocalLog.LocalLogUtils;
import com.sysaro.sdk.model.AppInfo;
import com.sysaro.sdk.utils.LogUtil;
import com.sysaro.sdk.utils.Utility;
import com.welvaren.common.compatible.Ut;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

public class DataManager {
    private Context mContext = null;
    private AppInfo mAppInfo = null;
    /**
     * Number of random padding characters that packStr places before and after the value.
     */
    private static int MIX_START = 7;
    private static int MIX_END = 7;

    public DataManager(Context context) {
        this.mContext = context;
        this.mAppInfo = AppInfo.getDefault(context);
    }

    private String getDid() {
        return this.mAppInfo.did;
    }

    private String getClientId() {
        return this.mAppInfo.clientId;
    }

    /**
     * The file name is the MD5 of did + clientId + "1" with its first eight characters dropped.
     * The other path methods differ only in folder and suffix, so each value gets its own stable
     * name per device and client.
     */
    private String getSykeyFile0() {
        String str = Utility.md5(this.getDid() + this.getClientId() + "1");
        int planNum = 8;
        String file = str.substring(planNum);
        LocalLogUtils.e("File1=" + mContext.getFilesDir().toString() + "/" + file, false);
        return mContext.getFilesDir().toString() + "/" + file;
    }

    private String getSydidFile0() {
        String str = Utility.md5(this.getDid() + this.getClientId() + "s");
        int planNum = 8;
        String file = str.substring(planNum);
        return mContext.getFilesDir().toString() + "/" + file;
    }

    private String getSydidFile1() {
        String fileDir = "." + SdkInfo.getSdkName();
        // This is a hidden folder named "." plus the SDK name under external storage.
        // Ut.transformPathToLegal adjusts the path for the app, and the folder is created if
        // absent.
        String Path = AppInfo.getExternalStorageDirectory().getAbsolutePath() + "/" + fileDir + "/files/";
        Path = Ut.transformPathToLegal(mContext, Path);
        File file = new File(Path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String file1 = Utility.md5(this.getDid() + this.getClientId() + "0");
        int planNum = 8;
        file1 = file1.substring(planNum);
        LocalLogUtils.e("File3=" + Path + file1, false);
        return Path + file1;
    }

    private String getSydidFile2() {
        String Path = "";
        // From API level 29 the app-specific external ringtones folder is used; on earlier levels
        // the shared public one is used.
        if (Build.VERSION.SDK_INT >= 29) {
            Path = mContext.getExternalFilesDir(Environment.DIRECTORY_RINGTONES).getPath();
        } else {
            Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getAbsolutePath();
        }
        Path += "/files/";
        File file = new File(Path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String file1 = Utility.md5(this.getDid() + this.getClientId() + "l");
        int planNum = 8;
        file1 = file1.substring(planNum);
        LocalLogUtils.e("File4=" + Path + file1, false);
        return Path + file1;
    }

    private String getAutoStrFile() {
        String fileDir = "." + SdkInfo.getSdkName();
        String Path = AppInfo.getExternalStorageDirectory().getAbsolutePath() + "/" + fileDir + "/files/";
        LocalLogUtils.e("游戏包路径转换前=" + Path, false);
        Path = Ut.transformPathToLegal(mContext, Path);
        LocalLogUtils.e("游戏包路径转换后=" + Path, false);
        File file = new File(Path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String file1 = Utility.md5(this.getDid() + this.getClientId() + "O");
        int planNum = 8;
        file1 = file1.substring(planNum);
        LocalLogUtils.e("File5=" + Path + file1, false);
        return Path + file1;
    }

    private String getUserNameFile() {
        String fileDir = "." + SdkInfo.getSdkName();
        String Path = AppInfo.getExternalStorageDirectory().getAbsolutePath() + "/" + fileDir + "/files/";
        LocalLogUtils.e("游戏包路径转换前=" + Path, false);
        Path = Ut.transformPathToLegal(mContext, Path);
        LocalLogUtils.e("游戏包路径转换后=" + Path, false);
        File file = new File(Path);
        if (!file.exists()) {
            file.mkdirs();
        }
        String file1 = Utility.md5(this.getDid() + this.getClientId() + "/");
        int planNum = 8;
        file1 = file1.substring(planNum);
        LocalLogUtils.e("File6=" + Path + file1, false);
        return Path + file1;
    }

    /**
     * Returns null when the file is absent or empty; otherwise returns its text decrypted with the
     * caller's key.
     */
    protected String getAutoStrFromFile(String key) {
        String str = getFromFile(getAutoStrFile());
        if (strIsNull(str)) {
            return null;
        }
        return Utility.decryptAES(str, key);
    }

    private String[] getSydidFileList() {
        return new String[]{getSydidFile0(), getSydidFile1(),
                getSydidFile2()};
    }

    private String[] getBindTempFileList() {
        return new String[]{sydidFileToBindFile(getSydidFile0()), sydidFileToBindFile(getSydidFile1()),
                sydidFileToBindFile(getSydidFile2())};
    }

    /**
     * Reverses only the last path segment, so "dir/abc" becomes "dir/cba" in the same folder,
     * which keeps bind-temp files apart from the sydid files.
     */
    private String sydidFileToBindFile(String sydidFile) {
        int index = sydidFile.lastIndexOf("/") + 1;
        String result;
        String str = sydidFile.substring(index);
        str = new StringBuffer(str).reverse().toString();
        result = sydidFile.substring(0, index) + str;
        return result;
    }

    private String[] getSykeyFileList() {
        return new String[]{getSykeyFile0()};
    }

    /**
     * Removes the three sydid files, their bind-temp twins and the auto string file. The sykey and
     * user-name files are left in place.
     */
    public void deleteAllSyFile() {
        String[] files = getSydidFileList();
        for (String s : files) {
            File file = new File(s);
            if (file.exists()) {
                file.delete();
            }
        }
        files = getBindTempFileList();
        for (String s : files) {
            File file = new File(s);
            if (file.exists()) {
                file.delete();
            }
        }
        File file = new File(getAutoStrFile());
        if (file.exists()) {
            file.delete();
        }
    }

    private String encryptSydid(String src, String md5) {
        return Utility.encryptAES(src, md5);
    }

    /**
     * An empty input yields the text "null", which strIsNotNull and strIsNull both treat as empty,
     * so callers move on to the next copy.
     */
    private String decryptSydid(String src, String md5) {
        String result = "";
        if (strIsNull(src)) {
            return result + null;
        }
        return result + Utility.decryptAES(src, md5);
    }

    /**
     * The sykey uses a fixed key rather than a key from the caller.
     */
    private String encryptSykey(String src) {
        String md5 = "htp";
        return Utility.encryptAES(src, md5);
    }

    private String decryptSykey(String src) {
        String md5 = "htp";

        if (strIsNull(src)) {
            return null;
        }
        return Utility.decryptAES(src, md5);
    }

    // 保存sydid
    void saveSydid(String sydid, String md5) {
        // The value is encrypted once, and saveToFile then gives each copy its own random padding.
        sydid = encryptSydid(sydid, md5);
        String[] files = getSydidFileList();
        for (String file : files) {
            saveToFile(file, sydid);
        }
    }

    // 保存BindTempUserName
    void saveBindTemp(String userName) {
        String BindUid = "" + userName;
        BindUid = encryptSydid(BindUid, ".");
        String[] files = getBindTempFileList();
        for (String file : files) {
            saveToFile(file, BindUid);
        }
    }

    /**
     * Reads the copies in order and returns the first that decrypts to a non-empty name. Before
     * returning, it rewrites that name to all three files so lost copies are restored. Returns
     * null when no copy yields a name.
     */
    public String getBindTempUserName() {
        String[] files = getBindTempFileList();
        String userName = null;
        for (int i = 0; i < files.length; i++) {
            userName = getFromFile(files[i]);
            if (strIsNotNull(userName)) {
                userName = Utility.decryptAES("" + userName, ".");
            }
            if (strIsNotNull(userName)) {
                saveBindTemp(userName);
                return userName;
            }
        }
        return null;
    }

    /**
     * Unlike strIsNull, this check counts a value of only spaces as present.
     */
    private boolean strIsNotNull(String value) {
        return value != null && value.length() > 0
                && !value.equalsIgnoreCase("null");
    }

    private boolean strIsNull(String value) {
        return value == null || value.trim().length() == 0
                || value.equalsIgnoreCase("null");
    }

    protected String synchronizeAndGetDecryptSydid(String key) {
        return synchronizeAndGetDecryptSydid(key, true);
    }

    /**
     * With no usable copy at all the result is null; with copies present but none that decrypts,
     * it is "". When isSave is true, the value found is written back to every location.
     */
    private String synchronizeAndGetDecryptSydid(String key, boolean isSave) {
        String result = "";
        String[] files = getSydidFileList();
        String[] values = new String[files.length];
        int nullCount = 0;

        for (int i = 0; i < files.length; i++) {
            values[i] = getFromFile(files[i]);
            if (strIsNull(values[i])) {
                nullCount++;
            }
        }

        // 所有的都是空
        if (nullCount == files.length) {
            return null;
        }

        // 相邻的值都不为空且互不相等时直接取第一个
        boolean allDifferent = true;
        // Looks for an empty copy among the first two, or any copy equal to its neighbour; either
        // one selects the repair path. For ["A", "", "A"] the empty middle copy does, so "A" is
        // decrypted and rewritten to all three files.
        for (int i = 0; i < files.length - 1; i++) {
            if (strIsNull(values[i]) || values[i].equalsIgnoreCase(values[i + 1])) {
                allDifferent = false;
                break;
            }
        }
        if (!allDifferent) {
            // 取结果
            for (int i = 0; i < files.length; i++) {
                result = decryptSydid(values[i], key);
                if (strIsNotNull(result)) {
                    break;
                }
            }
            if (strIsNull(result)) {
                return "";
            }

            if (isSave) {
                // 同步sydid到文件
                saveSydid(result, key);
            }
        } else {
            // When the first two copies are present and no neighbours match, the first copy is
            // decrypted as is and nothing is rewritten.
            result = decryptSydid(values[0], key);
        }
        LogUtil.i("temp", "old get sydid: " + result);

        return result;
    }

    // 获取存储的sykey
    protected String getDecryptSykeyFromSave() {
        // Returns "" rather than null when the file is missing or empty.
        String encryptedSykey = "";
        encryptedSykey = getFromFile(getSykeyFile0());
        if (strIsNotNull(encryptedSykey)) {
            return decryptSykey(encryptedSykey);
        }
        return "";
    }

    // 分别在字符串前后加上不同长度的16进制字符
    private String packStr(String src) {
        // For num = 3 the stored text is '3', seven padding characters, the value, seven more, and
        // then 3 * 2 + 1 = 7 trailing characters.
        String result = Utility.getRandomStringHex(MIX_START) + src + Utility.getRandomStringHex(MIX_END);
        Random r = new Random(System.currentTimeMillis());
        // 取0-9的随机值作为首字符，并决定末尾随机串的长度
        int num = r.nextInt(10);
        // (char)(num + 48) is one of the digits '0' to '9', which unpackStr reads back to find the
        // length of the trailing padding.
        result = (char) (num + 48) + result + Utility.getRandomStringHex(num * 2 + 1);
        return result;
    }

    // 将字符串还原成原始状态
    private String unpackStr(String src) {
        String result = "";
        // Inputs shorter than the 14 fixed padding characters give "".
        if (strIsNull(src) || src.length() < MIX_START + MIX_END) {
            return result;
        }

        int num = src.charAt(0) - 48;
        // Strips the leading digit and the 2 * num + 1 tail, then the seven characters at each
        // end; with the example in packStr this recovers the value.
        result = src.substring(1, src.length() - (num * 2 + 1));
        result = result.substring(MIX_START, result.length() - MIX_END);
        return result;
    }

    private void saveToFile(String file, String value) {
        try {
            // Empty values are written without padding, which empties the file, and getFromFile
            // then reads it back as "".
            if (strIsNotNull(value)) {
                // 先进行处理
                value = packStr(value);
            }
            File f = new File(file);
            File dir = f.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Write errors, including a folder that cannot be created, are swallowed, so a failed
            // copy simply reads as empty later.
            FileOutputStream fos = new FileOutputStream(f);
            try {
                fos.write(value.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
        }
    }

    private String getFromFile(String file) {
        if (!new File(file).exists()) {
            return "";
        }
        String result = "";
        try {
            FileInputStream fis = new FileInputStream(new File(file));
            byte[] arr;
            try {
                // Sizes the buffer by available() and fills it with a single read call.
                arr = new byte[fis.available()];
                fis.read(arr);
            } finally {
                fis.close();
            }
            result = "" + new String(arr);
            if (strIsNotNull(result)) {
                result = unpackStr(result);
            }
        } catch (Exception e) {
            // Any read or unpack failure, such as a leading digit that implies more padding than
            // the text holds, returns "" just like a missing file.
            return "";
        }
        return result;
    }
}
