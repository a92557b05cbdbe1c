/*
 * Names six media folders and turns a folder name back into its constant, ignoring case.
 */
package com.welvaren.common.compatible.tool.file.core.enums;

public enum WelvarenFileTypeEnum {

    DCIM("DCIM"),
    PICTURE("Pictures"),
    MUSIC("Music"),
    MOVIE("Movies"),
    DOWNLOAD("Download"),
    RINGTONES("Ringtones");

    String mValue;

    WelvarenFileTypeEnum(String value) {
        mValue = value;
    }

    public String value() {
        return mValue;
    }

    /**
     * Compares the name against each constant's value in declaration order, so "pictures" gives
     * PICTURE, while null or any unmatched name gives DOWNLOAD and the result is never null. It is
     * an instance method, so a constant is needed to call it.
     */
    public WelvarenFileTypeEnum obtain(String fileType) {
        if (DCIM.value().equalsIgnoreCase(fileType)) {
            return DCIM;
        } else if (PICTURE.value().equalsIgnoreCase(fileType)) {
            return PICTURE;
        } else if (MUSIC.value().equalsIgnoreCase(fileType)) {
            return MUSIC;
        } else if (MOVIE.value().equalsIgnoreCase(fileType)) {
            return MOVIE;
        } else if (DOWNLOAD.value().equalsIgnoreCase(fileType)) {
            return DOWNLOAD;
        } else if (RINGTONES.value().equalsIgnoreCase(fileType)) {
            return RINGTONES;
        } else {
            return DOWNLOAD;
        }

    }

}
