/*
 * Builds a bottom action sheet on an Android Dialog. builder() inflates the layout, wires the
 * cancel button and creates the full-width bottom window. addSheetItem() only records choices, and
 * show() turns them into rows each time it runs. builder() must therefore be called before show(),
 * since dialog and lLayout_content stay null until then.
 */
package com.rendaro.mall.android.user.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选择菜单
 * A sheet of choices that slides up from the bottom with a cancel button under it. Usage:
 * new ActionSheetDialog(context, cancelable, canceledOnTouchOutside).builder(), then addSheetItem
 * for each choice, then show(). A tap on a choice closes the sheet and reports the choice's
 * position, counted from 0 in the order the items were added.
 */
public class ActionSheetDialog {

    /**
     * Receives the index of the tapped item in sheetItemList.
     */
    public interface OnSheetItemClickListener {
        void onClick(int position);
    }

    private final Context context;
    private final boolean cancelable;
    private final boolean canceledOnTouchOutside;
    /**
     * Set by builder(); show() and every click handler dereference it.
     */
    private Dialog dialog;
    /**
     * Row container from the inflated layout, filled by setSheetItems().
     */
    private LinearLayout lLayout_content;
    /**
     * Insertion order fixes each item's position, and duplicates are allowed. The list is never
     * cleared, so items added after show() appear on the next show().
     */
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this.context = context;
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Calling this again replaces the dialog and container but keeps the items already added.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_action_sheet, null);
        // Forces the sheet's content to span the whole screen width.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ShareDialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // Full width at the bottom of the screen, sliding in and out.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            window.setWindowAnimations(R.style.cview_popup_bottom_anim);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Zero offsets pin the window to the bottom-left corner, and MATCH_PARENT then
            // stretches it across.
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog addSheetItem(String name, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(name, listener));
        return this;
    }

    /**
     * Rebuilds the rows on every call, so a shown sheet reflects the current item list.
     */
    public void show() {
        setSheetItems();
        dialog.show();
    }

    private void setSheetItems() {
        // Clears earlier rows so repeated show() calls don't duplicate them.
        lLayout_content.removeAllViews();
        int height = DeviceUtil.dip2px(context, 48);
        for (int i = 0; i < sheetItemList.size(); i++) {
            final int position = i;
            final SheetItem item = sheetItemList.get(i);

            // Dividers go only between rows. For example, three items give two dividers and five
            // children.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                lLayout_content.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(17);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundResource(R.drawable.uv_action_sheet_item_bg);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed first, so a null listener simply closes it.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(position);
                    }
                }
            });
            lLayout_content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    /**
     * Immutable pair of label and callback.
     */
    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener listener;

        SheetItem(String name, OnSheetItemClickListener listener) {
            this.name = name;
            this.listener = listener;
        }
    }
}
