/*
 * Shows sticker packages in a mall list, each wrapped in a MallPackageVO whose status drives the
 * row. The icon is loaded with rounded corners, and the progress bar and add button are switched
 * by status.
 */
package com.obsarex.im.chat.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.bean.StickersPackageBean;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 表情包 PackageBean 再包装一层 VO
 */
public class FrgStickersMallPackageRvAdapter extends BaseQuickAdapter<FrgStickersMallPackageRvAdapter.MallPackageVO, BaseViewHolder> {

    public FrgStickersMallPackageRvAdapter() {
        super(R.layout.item_frg_stickers_mall);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, MallPackageVO packageVO) {
        ImageView imageView = holder.getView(R.id.iv);

        // Clears the recycled view's image first so a previous row's icon is not shown while this
        // one loads.
        imageView.setImageBitmap(null);
        ImageLoader.getInstance().load(packageVO.getPackageBean().getIconUrl())
                .radius(ConvertUtils.dp2px(8))
                .placeholder(R.drawable.error_image_icon)
                .error(R.drawable.error_image_icon)
                .into(imageView);

        holder.setText(R.id.tv_title, packageVO.getPackageBean().getTitle());

        // status 0 gives an enabled "add to" button and no progress bar; 1 shows only the progress
        // bar; 2 gives a disabled "added" button. Any other value shows a disabled "add to" button
        // with no progress.
        holder.setGone(R.id.pb_progress, packageVO.status != 1);

        holder.setGone(R.id.bt_add, packageVO.status == 1);
        holder.setText(R.id.bt_add, packageVO.status == 2 ? R.string.chat_emoji_added : R.string.chat_emoji_add_to);

        holder.setEnabled(R.id.bt_add, packageVO.status == 0);
    }

    public static class MallPackageVO {
        public StickersPackageBean packageBean;
        /**
         * 0 未添加，1
         * 添加到流程中，2 已添加
         */
        public int status;

        public StickersPackageBean getPackageBean() {
            return packageBean;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public MallPackageVO(StickersPackageBean info) {
            this.packageBean = info;
            this.status = 0;
        }

        /**
         * Equality and hashCode use only packageBean and ignore status, so a fresh VO for the same
         * package finds the existing row through indexOf or contains.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MallPackageVO vo = (MallPackageVO) o;
            return Objects.equals(packageBean, vo.packageBean);
        }

        @Override
        public int hashCode() {
            return Objects.hash(packageBean);
        }
    }
}
