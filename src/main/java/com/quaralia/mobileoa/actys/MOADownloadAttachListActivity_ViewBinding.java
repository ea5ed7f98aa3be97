/*
 * Assigns the activity's view fields from views in its layout and clears them again. Each field is
 * found by its resource id in the source view through ButterKnife's Utils.findRequiredViewAsType,
 * which fails when the view is missing or has another type; the quoted field name labels that
 * error. unbind empties every bound field and may run only once per binding.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.frame.R;

public class MOADownloadAttachListActivity_ViewBinding implements Unbinder {
    private MOADownloadAttachListActivity target;

    public MOADownloadAttachListActivity_ViewBinding(MOADownloadAttachListActivity target) {
        // The window's decor view serves as the source, so the activity's layout must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds all thirteen fields; every listed id must be present in the given view hierarchy.
     */
    public MOADownloadAttachListActivity_ViewBinding(MOADownloadAttachListActivity target, View source) {
        this.target = target;

        target.allLayout = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_list_all, "field 'allLayout'", LinearLayout.class);
        target.docLayout = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_list_doc, "field 'docLayout'", LinearLayout.class);
        target.photoLayout = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_list_photo, "field 'photoLayout'", LinearLayout.class);
        target.musicLayout = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_list_music, "field 'musicLayout'", LinearLayout.class);
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_list_video, "field 'videoLayout'", LinearLayout.class);
        target.otherLayout = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_list_other, "field 'otherLayout'", LinearLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_listview, "field 'listView'", ListView.class);
        target.line = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_finish_line_all, "field 'line'", LinearLayout.class);
        target.docLine = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_finish_line_doc, "field 'docLine'", LinearLayout.class);
        target.photoLine = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_finish_line_photo, "field 'photoLine'", LinearLayout.class);
        target.musicLine = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_finish_line_music, "field 'musicLine'", LinearLayout.class);
        target.videoLine = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_finish_line_video, "field 'videoLine'", LinearLayout.class);
        target.otherLine = Utils.findRequiredViewAsType(source, R.id.moa_attach_manager_finish_line_other, "field 'otherLine'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MOADownloadAttachListActivity target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each view field is set to null so that the activity no longer refers to those views
        // after unbinding.
        target.allLayout = null;
        target.docLayout = null;
        target.photoLayout = null;
        target.musicLayout = null;
        target.videoLayout = null;
        target.otherLayout = null;
        target.listView = null;
        target.line = null;
        target.docLine = null;
        target.photoLine = null;
        target.musicLine = null;
        target.videoLine = null;
        target.otherLine = null;
    }
}
