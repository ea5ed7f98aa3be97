/*
 * Binds ModuleBean items to card views in a RecyclerView, filling two titles and a remote icon per
 * card. Taps and long presses on the card root are forwarded to optional listeners along with the
 * adapter, the view and the bound position. Holders are inflated from bscard_module_adapter and
 * reused, so each bind overwrites the titles and, when the URL has changed, the icon. The public
 * list is read directly with no null check, so it must be non-null, and callers that edit or
 * replace it must notify the adapter.
 */
package com.quaralia.project.adapter;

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
import com.quaralia.frame.action.FrmAction;
import com.quaralia.project.bean.ModuleBean;
import com.quaralia.project.utils.RvItemClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Module_BSCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ModuleBean> list;

    private Context context;

    ImageLoader imageLoader;

    public Module_BSCardAdapter(Context context, List<ModuleBean> list) {
        super();
        this.list = list;
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.bscard_module_adapter, viewGroup, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ModuleViewHolder mHolder = (ModuleViewHolder) holder;
        final ModuleBean bean = list.get(position);
        // 设置标题
        mHolder.tvTitle.setText(bean.modelname);
        mHolder.tvTitlesw.setText(bean.modelnamesw);
        // The icon's tag holds the URL last bound to this view. If the new item's URL differs, for
        // example after recycling, the old picture is cleared and the tag updated, so a stale icon
        // does not show while the new one loads.
        if (mHolder.ivIcon.getTag() == null
                || !TextUtils.equals(mHolder.ivIcon.getTag().toString(), bean.modelpicurl)) {

            mHolder.ivIcon.setImageResource(0);
            mHolder.ivIcon.setTag(bean.modelpicurl);
        }
        // An empty or null URL skips loading, so the icon stays blank after the check above
        // cleared it.
        if (!TextUtils.isEmpty(bean.modelpicurl)) {
            imageLoader.displayImage(bean.modelpicurl, mHolder.ivIcon, FrmAction.getImageLoaderOptions(
                    R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, false, true));
        }
        // position is captured when the holder is bound, so the index a listener receives is the
        // one from the last bind.
        mHolder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(Module_BSCardAdapter.this, v, position);
                }
            }
        });
        mHolder.rlRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(Module_BSCardAdapter.this, v, position);
                }
                // Returns true whether or not a listener is set, so the long press is consumed and
                // a normal click does not follow.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private RvItemClick.OnRvItemClickListener clickListener;
    private RvItemClick.OnRvItemLongClickListener itemLongClickListener;

    public void setItemclickListener(RvItemClick.OnRvItemClickListener onItemclickListener) {
        this.clickListener = onItemclickListener;
    }

    public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    private class ModuleViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlContainer;
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvTitlesw;
        public RelativeLayout rlRoot;

        private ModuleViewHolder(View itemView) {
            super(itemView);
            // rl_container and rl_root must be RelativeLayouts in this layout or the casts fail.
            // tv_title and rl_root are looked up through com.quaralia.push.R.
            rlContainer = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(com.quaralia.push.R.id.tv_title);
            tvTitlesw = (TextView) itemView.findViewById(R.id.tv_titlesa);
            rlRoot = (RelativeLayout) itemView.findViewById(com.quaralia.push.R.id.rl_root);
        }

    }

    /**
     * Each id equals its position, and RecyclerView uses these ids only if stable ids are enabled.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
