/*
 * Binds a review row: avatar, name, time, star score, the review text with the food name coloured
 * in front, a grid of review pictures and an optional canteen reply. Every bind builds new nested
 * adapters for the picture grid and the reply list, so a recycled row shows only the current
 * review's nested content. Picture taps are passed on through ImageClickListener with the outer
 * row position and the picture's index. Taps on tv_comment and tv_feedback go through the base
 * adapter's item-child-click listener.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.CommentInfo;
import com.teldaren.circlebuy.domain.CommentPicture;
import com.teldaren.circlebuy.domain.FeedBackInfo;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.view.GridDividerDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * desc: 评价Adapter
 */

public class CommentAdapter extends BaseQuickAdapter<CommentInfo, BaseViewHolder> {

    /**
     * Optional; while it is null, taps on review pictures do nothing.
     */
    private ImageClickListener imageClickListener;

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public interface ImageClickListener {
        /**
         * position is the review row in this adapter; imagePosition is the index inside that
         * review's picture grid.
         */
        void onImageClick(int position, int imagePosition);
    }

    public CommentAdapter(List<CommentInfo> data) {
        super(R.layout.layout_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentInfo item) {
        bindComment(helper, item);
    }

    /**
     * 绑定评论信息
     * @param holder BaseViewHolder
     * @param commentInfo 评论信息类 {@link CommentInfo}
     */
    protected void bindComment(final BaseViewHolder holder, CommentInfo commentInfo) {
        //用户头像
        CircleImageView circleImageView = holder.getView(R.id.civ_avatar);
        String username = commentInfo.getUsername();
        String icon = commentInfo.getIcon();
        // The literal is on the left, so a null username takes the else path instead of throwing.
        // An anonymous reviewer always gets the fixed niming avatar, whatever icon is set.
        if ("匿名".equalsIgnoreCase(username)) {
            Glide.with(mContext).load(R.mipmap.niming).apply(new RequestOptions().centerCrop()).
                    into(circleImageView);
        } else {
            // An icon starting with "http" is loaded as is. Any other icon is treated as a path
            // under ApiUrls.ossUrl. An empty icon shows the default avatar.
            if (!TextUtils.isEmpty(icon)) {
                if (icon.startsWith("http")) {
                    Glide.with(mContext).load(icon).apply(new RequestOptions().
                            centerCrop().error(R.mipmap.niming).
                            placeholder(R.mipmap.niming)).into(circleImageView);
                } else {
                    Glide.with(mContext).load(ApiUrls.ossUrl + icon).apply(new RequestOptions().
                            centerCrop().error(R.mipmap.niming).
                            placeholder(R.mipmap.niming)).into(circleImageView);
                }
            } else {
                Glide.with(mContext).load(R.mipmap.niming).into(circleImageView);
            }
        }
        //姓名
        holder.setText(R.id.tv_name, username);
        //反馈
        holder.addOnClickListener(R.id.tv_feedback);
        //时间
        holder.setText(R.id.tv_time, commentInfo.getCrtime());
        //评分
        MaterialRatingBar ratingBar = holder.getView(R.id.mrb_star);
        // The score goes to the rating bar unchanged; the bar's own step and maximum decide how it
        // is drawn.
        ratingBar.setRating(commentInfo.getScore());
        //评论内容
        TextView tvContent = holder.getView(R.id.content);
        // With a food name the text reads "name:remark". The span covers exactly the name's
        // characters, so a 4-character name colours indices 0–3 and leaves the colon plain.
        // Without a food name, only the remark is shown.
        if (!TextUtils.isEmpty(commentInfo.getFoodname())) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(commentInfo.getFoodname() + ":" + commentInfo.getRemark());
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#479EF7")), 0, commentInfo.getFoodname().length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvContent.setText(ssb);
        } else {
            tvContent.setText(commentInfo.getRemark());
        }

        //评论图片
        List<CommentPicture> pictures = new ArrayList<>();
        // Only the single photo field is used, so the grid holds zero or one picture. An empty
        // photo gives an empty grid rather than a hidden one.
        String photo = commentInfo.getPhoto();
        if (!TextUtils.isEmpty(photo)) {
            pictures.add(new CommentPicture(photo));
        }
        RecyclerView rvImage = holder.getView(R.id.rv_image);
        GridDividerDecoration dividerDecoration = new GridDividerDecoration.Builder(mContext).
                setDividerColor(R.color.white).
                setDividerSize(4).build();
        // Unlike CartAdapter, this builds a new decoration on every bind. The previous one is
        // found through the view tag and removed before the new one is added and tagged, so
        // decorations never pile up.
        GridDividerDecoration itemDecoration = (GridDividerDecoration) rvImage.getTag();
        if (itemDecoration != null) {
            rvImage.removeItemDecoration(itemDecoration);
        }
        rvImage.addItemDecoration(dividerDecoration);
        rvImage.setTag(dividerDecoration);
        // Three columns; a new layout manager is set on each bind, together with the new adapter
        // below.
        rvImage.setLayoutManager(new GridLayoutManager(mContext, 3));
        CommentPictureAdapter commentPictureAdapter = new CommentPictureAdapter(pictures);
        commentPictureAdapter.setItemClickListener(new CommentPictureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The outer position is read at tap time, so it follows the review row's current
                // place in the list.
                if (imageClickListener != null)
                    imageClickListener.onImageClick(holder.getAdapterPosition(), position);
            }
        });
        rvImage.setAdapter(commentPictureAdapter);
        // A non-empty reply is shown as a single entry in rv_comment through an expanded
        // MomentCommentAdapter; a row without one clears what a recycled row showed.
        if (TextUtils.isEmpty(commentInfo.getReply())) {
            holder.setVisible(R.id.tv_feedback, false);
            ((RecyclerView) holder.getView(R.id.rv_comment)).setAdapter(null);
        } else {
            holder.setVisible(R.id.tv_feedback, false);
            List<FeedBackInfo> feedBackInfos = new ArrayList<>();
            FeedBackInfo feedBackInfo = new FeedBackInfo(commentInfo.getReply());
            feedBackInfos.add(feedBackInfo);
            RecyclerView rvReply = holder.getView(R.id.rv_comment);
            rvReply.setLayoutManager(new LinearLayoutManager(mContext));
            // Passing true makes MomentCommentAdapter report every entry rather than capping the
            // list at three.
            rvReply.setAdapter(new MomentCommentAdapter(feedBackInfos, true));
        }
        holder.addOnClickListener(R.id.tv_comment);
        holder.addOnClickListener(R.id.tv_feedback);
    }
}
