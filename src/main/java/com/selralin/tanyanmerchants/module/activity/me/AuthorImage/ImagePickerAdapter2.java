/*
 * This adapter shows a list of picked images and, while fewer than maxImgCount are picked, adds a
 * trailing "add" tile. setImages copies the given list and appends an empty ImageItem as that
 * tile, and isAdded records whether it is present. getImages removes the tile again before
 * returning. Each bind either shows the add icon with click position -2 or loads the image path
 * through ImagePicker's loader. Clicks are passed to the registered listener.
 */
package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.selralin.tanyanmerchants.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能、作用 : 图片选择控件 Adapter
 */

public class ImagePickerAdapter2 extends RecyclerView.Adapter<ImagePickerAdapter2.SelectedPicViewHolder> {

    /**
     * When true, the last entry of mData is the placeholder tile and not a real image.
     */
    private boolean isAdded;

    private Context mContext;

    private int maxImgCount;                               //允许选择图片最大数
    private LayoutInflater mInflater;
    private List<ImageItem> mData;                         //图片数据集合

    private OnRecyclerViewItemClickListener listener;      //Item 的点击事件

    /**
     * 监听器
     *
     * @param listener listener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置图片集
     *
     * @param data data
     */
    public void setImages(List<ImageItem> data) {

        // The list is copied so that adding the placeholder never changes the caller's list. data
        // must be non-null.
        mData = new ArrayList<>(data);

        // At this point getItemCount() counts only real images. For example, with maxImgCount 9,
        // three images become four items with the add tile, while nine images get no tile.
        if (getItemCount() < maxImgCount) {            //小于最大选图数量时，显示添加按钮
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }

        notifyDataSetChanged();
    }

    /**
     * 获取图片集
     *
     * @return
     */
    public List<ImageItem> getImages() {
        //由于图片未选满时，最后一张显示添加图片，因此这个方法返回真正的已选图片
        if (isAdded)
            return new ArrayList<>(mData.subList(0, mData.size() - 1));
        else
        return mData;
    }

    /**
     * context must be an Activity, because bind casts it for the image loader.
     */
    public ImagePickerAdapter2(Context context, List<ImageItem> data, int maxImgCount) {

        this.mContext = context;
        this.maxImgCount = maxImgCount;
        this.mInflater = LayoutInflater.from(context);

        // maxImgCount is assigned before this call because setImages compares against it. If it
        // were still 0, no add tile would appear.
        setImages(data);

    }

    @Override
    public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image2, parent, false));

    }

    @Override
    public void onBindViewHolder(SelectedPicViewHolder holder, int position) {

        holder.bind(position);

    }

    @Override
    public int getItemCount() {

        return mData.size();

    }


    //自定义ViewHolder
    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_img;

        /**
         * This is refreshed on every bind, so a recycled holder reports its current item.
         */
        private int clickPosition;

        public SelectedPicViewHolder(View itemView) {

            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);

        }

        public void bind(int position) {

            // The holder itself handles clicks and forwards them to the listener through onClick.
            itemView.setOnClickListener(this);

            ImageItem imageItem=mData.get(position);
            //最后一项为添加按钮时显示添加图标，点击位置记为 -2
            if (isAdded && position == getItemCount() - 1) {

                iv_img.setImageResource(R.drawable.selector_image_add);
                // -2 lets the listener tell the add tile apart from any real image index, which is
                // always 0 or above.
                clickPosition = -2;

            } else {
                // Width and height of 0 are passed to the loader as they stand. The cast fails if
                // the adapter was built with a non-Activity context.
                ImagePicker.getInstance().getImageLoader().displayImage((Activity)mContext,imageItem.path,iv_img,0,0);

                clickPosition = position;
            }

        }

        @Override
        public void onClick(View v) {

            // With no listener set, clicks are ignored.
            if (listener != null) {

                listener.onItemClick(v, clickPosition);
            }

        }

    }

    /**
     * 封装Item的点击回调接口
     */
    public interface OnRecyclerViewItemClickListener {

        void onItemClick(View view, int position);

    }
}
