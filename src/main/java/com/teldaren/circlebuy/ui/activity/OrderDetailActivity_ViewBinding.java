/*
 * Assigns each annotated view field of an OrderDetailActivity from a source view by id, and clears
 * them again on unbind. The constructor binds all six fields at once. unbind nulls them and the
 * stored target, so the first call clears everything and any later call throws.
 */
package com.teldaren.circlebuy.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teldaren.circlebuy.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
	private OrderDetailActivity target;

	@UiThread
	public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws, naming the field, if the id is absent from source or the
		// view found is not the requested type.
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
		target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
		target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
		target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
		target.tvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'tvImage'", TextView.class);
	}

	@Override
	public void unbind() {
		OrderDetailActivity target = this.target;
		// A null target means unbind already ran once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvName = null;
		target.tvStatus = null;
		target.tvDate = null;
		target.tvPrice = null;
		target.tvTime = null;
		target.tvImage = null;
	}
}
