/*
 * Lists name and code choices and colors the one whose code matches selectedCode.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;

/**
 * The choices of a translation setting (channels or languages), each a name and a code; the
 * chosen one is marked.
 */
public class TranslateModifyRvAdapter extends BaseQuickAdapter<TranslateModifyRvAdapter.ModifyVO, BaseViewHolder> {
    /**
     * Null marks no row. Because the comparison uses equals, every item's code must be non-null.
     */
    private String selectedCode;

    public TranslateModifyRvAdapter() {
        super(R.layout.item_translate_modify);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ModifyVO item) {
        holder.setText(R.id.tv_name, item.getName());
        // Every row whose code equals selectedCode gets colorPrimary, and the rest get the primary
        // text color.
        holder.setTextColorRes(R.id.tv_name, item.getCode().equals(selectedCode) ? R.color.colorPrimary : R.color.color_text_primary);
    }

    /** Marks the choice with this code. */
    public void setSelectedCode(String code) {
        selectedCode = code;
        // Redraws all rows, because both the old and the new marked rows change color.
        notifyDataSetChanged();
    }

    /**
     * A plain holder of a display name and its code.
     */
    public static class ModifyVO {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
