package com.obsarex.im.chat.bean;

import java.util.List;
import java.util.Objects;

/**
 * A sticker package of the mall, its stickers, and whether the user has added it; one package per id.
 */
public class StickersPackageBean {
    private String packageId;
    private String title;
    private String iconUrl;
    private boolean added;
    private List<StickersBean> stickers;

    public String getPackageId() {
        return packageId;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isAdded() {
        return added;
    }

    public List<StickersBean> getStickers() {
        return stickers;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StickersPackageBean && Objects.equals(packageId, ((StickersPackageBean) o).packageId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageId);
    }
}
