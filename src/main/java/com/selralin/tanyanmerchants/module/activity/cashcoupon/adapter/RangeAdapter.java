/*
 * Shows a list of RangeBean.DataBean labels, each row with a check image, and marks at most one
 * row as selected. The adapter never changes the selection itself: a row click is only passed to
 * the registered OnItemClickLitener with the clicked position and the backing list, and the
 * selection moves only when setSelection is called.
 */
package com.selralin.tanyanmerchants.module.activity.cashcoupon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.RangeBean;

import java.util.ArrayList;
import java.util.List;

public class RangeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<RangeBean.DataBean> list = new ArrayList<>();
    /**
     * -1 marks no row as selected, since no adapter position is negative.
     */
    private int selected = -1;

    /**
     * The given list is held as is rather than copied, so later changes to it show up after a
     * notify call; a null list makes getItemCount throw.
     */
    public RangeAdapter(List<RangeBean.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public interface OnItemClickLitener {
        void onItemClickListener(int position, List<RangeBean.DataBean> list);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mLitener) {
        mOnItemClickLitener = mLitener;
    }

    /**
     * Rebinds every row so the old row loses its mark; a position outside the list just clears the
     * mark from all rows.
     */
    public void setSelection(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, since the adapter has no view types.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cancle_order_item, parent, false);
        return new SingleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SingleViewHolder) {

            SingleViewHolder singleHolder = (SingleViewHolder) holder;
            singleHolder.mTvName.setText(list.get(position).getLabel());
            if (selected == position) {
                singleHolder.check.setImageResource(R.mipmap.xz);
                singleHolder.itemView.setSelected(true);
            } else {
                singleHolder.check.setImageResource(R.mipmap.qqq);
                singleHolder.itemView.setSelected(false);
            }
            // The click handler is attached only while binding, so a listener set later reaches a
            // row only once that row is bound again.
            if (mOnItemClickLitener != null) {
                singleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it stays right after items move;
                        // it can be NO_POSITION (-1) while a row is being removed.
                        mOnItemClickLitener.onItemClickListener(holder.getAdapterPosition(), list);
                    }
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SingleViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        ImageView check;


        public SingleViewHolder(View view) {
            super(view);
            mTvName = (TextView) view.findViewById(R.id.cancle_name);
            check = (ImageView) view.findViewById(R.id.cancle_collect);
        }
    }
}
