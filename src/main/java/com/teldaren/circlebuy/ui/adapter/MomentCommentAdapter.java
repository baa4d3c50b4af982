/*
 * Lists reply entries, each shown as the text 食堂回复: followed by the entry's remark, with the
 * prefix coloured. When built collapsed, it reports at most three rows. CommentAdapter builds it
 * expanded with a single entry.
 */
package com.teldaren.circlebuy.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.FeedBackInfo;

import java.util.List;

/**
 * desc: 朋友圈评论Adapter
 */

public class MomentCommentAdapter extends BaseQuickAdapter<FeedBackInfo, BaseViewHolder> {

    private boolean isExpand = true;

    public MomentCommentAdapter(@Nullable List<FeedBackInfo> data, boolean isExpand) {
        super(R.layout.layout_comment_feedback, data);
        // Fixed for this adapter's lifetime; a different setting needs a new adapter.
        this.isExpand = isExpand;
    }

    @Override
    public int getItemCount() {
        if (isExpand) {
            return super.getItemCount();
        } else {
            // While collapsed, 5 entries report 3 rows and 2 entries report 2.
            return getData().size() > 3 ? 3 : super.getItemCount();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackInfo item) {
        bindFeedBack(helper, item);
    }

    protected void bindFeedBack(BaseViewHolder holder, FeedBackInfo feedBackInfo) {
        //食堂回复:
        SpannableStringBuilder builder = new SpannableStringBuilder("食堂回复:"+feedBackInfo.getRemark());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#479EF7"));
        // End index 5 is the length of the prefix 食堂回复: (four characters plus the colon), so only
        // the prefix is coloured. Changing the prefix text means changing this index.
        builder.setSpan(foregroundColorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ((AppCompatTextView)holder.getView(R.id.tv_author)).setText(builder);
        // Taps on the reply text go through the base adapter's item-child-click listener.
        holder.addOnClickListener(R.id.tv_author);
    }
}
