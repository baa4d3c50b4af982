/*
 * Shows comment pictures in a RecyclerView, one ImageView per CommentPicture, each loaded by Glide
 * from ApiUrls.ossUrl plus the picture's stored path. onCreateViewHolder and onBindViewHolder
 * simply delegate to createHolder and bindPicture. Each holder forwards taps on its image to an
 * optional listener, reporting the adapter position. The pictures list is held by reference, and
 * its size is the item count.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.CommentPicture;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;

import java.util.List;

public class CommentPictureAdapter extends RecyclerView.Adapter {
    private List<CommentPicture> pictures;//图片集合
    /**
     * Optional callback; while it is unset, taps on images do nothing.
     */
    private OnItemClickListener itemClickListener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPicture((PictureViewHolder) holder,position);
    }
    CommentPictureAdapter(List<CommentPicture>pictures){
        this.pictures = pictures;
    }
    //设置Item点击事件
    void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }
    public PictureViewHolder createHolder(ViewGroup parent,int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_comment_image,parent,false);
        return new PictureViewHolder(itemView);
    }
    public void bindPicture(PictureViewHolder holder,int position){

                // The stored photo value is a relative path appended to ossUrl. The default avatar
                // image serves as both placeholder and error image, and the result is
                // centre-cropped.
                String url= pictures.get(position).getCm_photo();
                //图片加载
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .error(R.mipmap.wode_morentouxiang)
                        .placeholder(R.mipmap.wode_morentouxiang);
                // Glide is given the application context, so these loads are not tied to the
                // lifecycle of the activity showing the list.
                Glide.with(MyApplication.getAppContext())
                        .load(ApiUrls.ossUrl+url)
                        .apply(options)
                        .into(holder.imageView);
    }
    @Override
    public int getItemCount() {
        return pictures.size();
    }

    class PictureViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            // The click listener is attached once per holder, not on each bind. It therefore reads
            // getAdapterPosition at click time, which reports the item the holder shows at that
            // moment.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

    }
    /**
     * Receives the adapter position of the tapped image.
     */
    interface OnItemClickListener{
        void onItemClick(int position);
    }
}
