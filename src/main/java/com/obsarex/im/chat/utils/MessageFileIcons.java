package com.obsarex.im.chat.utils;

import com.blankj.utilcode.util.FileUtils;
import com.obsarex.im.chat.R;

import java.util.Locale;

/**
 * How a file's type shows: its extension as a label and an icon per kind.
 */
public final class MessageFileIcons {
    private MessageFileIcons() {
    }

    /** The extension in capitals, e.g. "PDF". */
    public static String getExtension(String fileName) {
        return FileUtils.getFileExtension(fileName).toUpperCase(Locale.ROOT);
    }

    /** The icon of the kind: document, sheet, PDF, archive or other. */
    public static int getIconRes(String fileName) {
        switch (FileUtils.getFileExtension(fileName).toLowerCase(Locale.ROOT)) {
            case "doc":
            case "docx":
            case "txt":
                return R.drawable.ic_file_doc;
            case "xls":
            case "xlsx":
            case "csv":
                return R.drawable.ic_file_sheet;
            case "pdf":
                return R.drawable.ic_file_pdf;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.ic_file_zip;
            default:
                return R.drawable.ic_file_other;
        }
    }
}
