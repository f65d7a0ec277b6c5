// Part of the Aria stand-in (see com.arialyy.aria.core.Aria).
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.common.AbsEntity;

/**
 * A download's record: the url, the key tag it was created with and the local file.
 */
public class DownloadEntity extends AbsEntity {
    public final String url;
    private final String keyTag;
    private final String filePath;

    DownloadEntity(String url, String keyTag, String filePath) {
        this.url = url;
        this.keyTag = keyTag;
        this.filePath = filePath;
    }

    public String getKeyTag() {
        return keyTag;
    }

    public String getFilePath() {
        return filePath;
    }
}
