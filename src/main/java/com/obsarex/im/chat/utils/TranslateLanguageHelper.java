package com.obsarex.im.chat.utils;

import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * The texts of server items as shown to the user.
 */
public final class TranslateLanguageHelper {
    private TranslateLanguageHelper() {
    }

    /** The notice's text; empty for no notice. */
    public static String getNoticeContent(GroupEntity.GroupNoticeDTO dto) {
        return dto == null || dto.getContent() == null ? "" : dto.getContent();
    }
}
