/*
 * Binds each message row with its title, its body text and a read or unread icon chosen from the
 * status field.
 */
package com.teldaren.circlebuy.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.teldaren.circlebuy.R;
import com.teldaren.circlebuy.domain.MsgList;

import java.util.List;

/**
 * desc: 消息列表
 */

public class MsgAdapter extends BaseQuickAdapter<MsgList, BaseViewHolder> {

    public MsgAdapter(List<MsgList> data) {
        super(R.layout.layout_msg_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgList item) {
        bindMsg(helper, item);
    }

    /**
     * 绑定消息信息
     * @param holder BaseViewHolder
     * @param msgList 消息列表类 {@link MsgList}
     */
    protected void bindMsg(BaseViewHolder holder, MsgList msgList) {
        holder.setText(R.id.tv_title, msgList.getTitle());
        // getContext here is a MsgList field holding the body text, not an Android Context.
        holder.setText(R.id.tv_desc, msgList.getContext());
        // Only status 1 counts as read. Any other value, including 0 or an unknown code, shows the
        // unread icon.
        if (1==msgList.getStatus()) {
            holder.setImageResource(R.id.iv_tip, R.mipmap.ic_read);
        } else {
            holder.setImageResource(R.id.iv_tip, R.mipmap.ic_unread);
        }
    }
}
