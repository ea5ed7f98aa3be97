/*
 * Binds a list of ModuleBean items to RecyclerView rows, each showing an icon loaded from a URL
 * and two text fields. The click and long-click listeners are stored on the adapter and attached
 * to each row's root at bind time, and they report the row's current layout position. The list is
 * kept as the same reference that was passed in, so changes made through getDataList appear once
 * the caller notifies the adapter.
 */
package com.quaralia.project.widget.modulecard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.project.bean.ModuleBean;
import com.quaralia.project.utils.LSAppUtil;
import com.quaralia.project.utils.RvItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ModuleCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ModuleBean> dataList;
    private RvItemClick.OnRvItemClickListener clickListener;
    private RvItemClick.OnRvItemLongClickListener longClickListener;
    private ImageLoader imageLoader;

    public ModuleCardAdapter(Context context, List<ModuleBean> dataList) {
        this.dataList = dataList;
        this.context = context;
        // The image loader is the library's shared singleton instance.
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_module_adapter,
                parent, false);
        // Every view type gets the same holder class.
        RecyclerView.ViewHolder holder = new ModuleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ModuleViewHolder) {
            ModuleViewHolder moduleViewHolder = (ModuleViewHolder) holder;
            /** 设置点击监听 */
            moduleViewHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens rather than captured at bind
                    // time, so a row that has moved since binding reports where it is now.
                    if (clickListener != null) {
                        clickListener.onItemClick(ModuleCardAdapter.this, v,
                                holder.getLayoutPosition());
                    }
                }
            });
            // The long-click handler is attached only if a listener is already set when the row
            // binds. A listener set later reaches only the rows bound after that point.
            if (longClickListener != null) {
                moduleViewHolder.rlRoot.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickListener == null) {
                            return false;
                        }
                        longClickListener.onItemLongClick(ModuleCardAdapter.this, v,
                                holder.getLayoutPosition());
                        // Returning true consumes the long press, so a normal click does not also
                        // fire.
                        return true;
                    }
                });
            }
            ModuleBean moduleBean = dataList.get(position);
            // The icon's tag remembers the URL it last showed. The image is cleared only when
            // nothing is stored yet or the new item's URL differs, which stops a recycled row from
            // briefly showing another item's picture without blanking the icon when the same URL
            // is bound again.
            if (moduleViewHolder.ivIcon.getTag() == null
                    || !TextUtils.equals(moduleViewHolder.ivIcon.getTag().toString(),
                    moduleBean.modelpicurl)) {
                moduleViewHolder.ivIcon.setImageResource(0);
                moduleViewHolder.ivIcon.setTag(moduleBean.modelpicurl);
            }
            // Loading is requested on every bind, with a placeholder resource passed in the
            // options.
            imageLoader.displayImage(moduleBean.modelpicurl, moduleViewHolder.ivIcon,
                    LSAppUtil.getImageLoaderOptions(0, R.mipmap.img_apply_normal, true, true));

            moduleViewHolder.tvTitle.setText(moduleBean.modelname);
            moduleViewHolder.tvTitleZW.setText(moduleBean.modelnamesw);
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size sets the row count.
        return dataList.size();
    }


    public List<ModuleBean> getDataList() {
        return dataList;
    }

    /**
     * 设置条目点击监听
     */
    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Looks up the views once for each inflated row. The title and root ids come from a different
     * R class than the icon and the second title.
     */
    private class ModuleViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivIcon;
        public TextView tvTitle, tvTitleZW;
        public RelativeLayout rlRoot;

        private ModuleViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(com.quaralia.push.R.id.tv_title);
            tvTitleZW = (TextView) itemView.findViewById(R.id.tv_title_zw);
            rlRoot = (RelativeLayout) itemView.findViewById(com.quaralia.push.R.id.rl_root);
        }
    }
}
