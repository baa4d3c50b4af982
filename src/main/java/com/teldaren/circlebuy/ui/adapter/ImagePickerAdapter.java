/*
 * Shows picked local images followed by one add tile, with at most three cells in total. While
 * fewer than three images are picked, the count is one more than the data size. The cell at
 * position data.size() shows the upload icon, and every other cell loads its file path. Taps on
 * any cell arrive through the item-child-click listener registered on iv_image.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.global.MyApplication;

import java.util.List;

/**
 * Description:ItemType在添加删除图片的时候，需要动态改变
 */

public class ImagePickerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindImage(helper, item);
    }

    @Override
    public int getItemCount() {
        // For example, 0 images give 1 cell (the add tile) and 2 images give 3 cells. With 3 or
        // more images there are 3 cells and no add tile.
        return getData().size() >= 3 ? 3 : super.getItemCount()+1;
    }

    public ImagePickerAdapter(@Nullable List<String> data) {
        super(R.layout.layout_comment_image, data);
    }

    @Override
    public int getItemViewType(int position) {
        return position == getData().size() && position != 9 ? 1 : 2;
    }

    /**
     * 绑定图片信息
     * @param holder BaseViewHolder
     * @param url 图片url
     */
    protected void bindImage(BaseViewHolder holder, String url) {
        holder.addOnClickListener(R.id.iv_image);
        // The add tile is recognised by its adapter position, since it has no data item of its
        // own.
        if (holder.getAdapterPosition() == getData().size()) {
            holder.setImageResource(R.id.iv_image, R.mipmap.pingjia_shangchuan);
        } else {
            ImageView ivImage = holder.getView(R.id.iv_image);
            Glide.with(MyApplication.getAppContext()).load("file://" + url).into(ivImage);
        }
    }
}
