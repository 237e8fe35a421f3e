/*
 * Dialog that shows the share sheet. The three-argument constructor inflates the share layout,
 * sets its title, makes the close control dismiss the dialog, and fills a grid from ShareBean's
 * list through ShareGridViewAdapter. The grid is exposed through getGridView so an item listener
 * can be attached, and ShareItemClickListener dismisses this dialog after sharing. The other two
 * constructors inflate nothing, so with them getGridView returns null.
 */
package com.rendaro.mall.android.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.user.adapter.ShareGridViewAdapter;

import java.util.List;

public class ShareDialog extends Dialog {


    private LayoutInflater inflater;
    /**
     * Set only by the three-argument constructor; null otherwise.
     */
    private GridView gv;




    public ShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Activity activity, int theme,String title) {
        super(activity,theme);
        inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_share, null);
        ((TextView)view.findViewById(R.id.tv_share_title)).setText(title);

        // Added with full width and wrapped height so the sheet spans the window horizontally.
        addContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 关闭
        view.findViewById(R.id.v_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 分享
        gv = (GridView)view.findViewById(R.id.gv_share);
        List<String[]> shareBean = ShareBean.getShareBean(activity);
        gv.setAdapter(new ShareGridViewAdapter(shareBean,activity));

    }

    public GridView getGridView(){
        return gv;
    }
}
