/*
 * Pops up a single-choice list of the titles held in a MyCartCheckVO, with the first row checked
 * from the start. Two buttons close the window and report to a callback supplied by the caller:
 * submit passes the position of the checked row, and back-to-cart passes nothing. The constructor
 * wires the views from the given content view, so that view must contain lv_check, go_submit and
 * black_cart.
 */
package com.rendaro.mall.android.cart.handler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendaro.mall.android.R;
import com.rendaro.mall.android.cart.view.MyCartCheckItemView;
import com.rendaro.mall.android.cart.vo.MyCartCheckVO;

/**
 * 合并结算信息提示弹窗
 */
public class MyCartCheckPopWindow extends PopupWindow implements View.OnClickListener {

    private final Context context;
    private final MyCartCheckPopWindowCallBack CallBack;
    private final MyCartCheckVO myCartCheckVO;
    private ListView lv_check;
    private TextView go_submit, black_cart;

    public MyCartCheckPopWindow(MyCartCheckPopWindowCallBack CallBack, Context context, View contentView, int width, int height, boolean focusable, MyCartCheckVO myCartCheckVO) {
        super(contentView, width, height, focusable);

        this.myCartCheckVO = myCartCheckVO;
        this.CallBack = CallBack;
        this.context = context;
        inView(contentView);

    }

    public void inView(View view) {
        lv_check = (ListView) view.findViewById(R.id.lv_check);
        // Single choice mode lets the ListView track one checked row. Checking row 0 below makes 0
        // the position goSubmit receives if the user never taps a row.
        lv_check.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        MyAdapter adapter = new MyAdapter();
        lv_check.setAdapter(adapter);
        lv_check.setItemChecked(0,true);
        go_submit = (TextView) view.findViewById(R.id.go_submit);
        go_submit.setOnClickListener(this);
        black_cart = (TextView) view.findViewById(R.id.black_cart);
        black_cart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_submit:
                // The window is dismissed before the callback runs, so by the time the callback
                // acts the popup is already closed.
                dismiss();
                CallBack.goSubmit(lv_check.getCheckedItemPosition());
                break;
            case R.id.black_cart:
                dismiss();
                CallBack.backCart();
                break;
        }
    }

    public interface MyCartCheckPopWindowCallBack {
        // 点击受理结算
        void goSubmit(int pos);
        // 返回购物车
        void backCart();
    }

    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Rows come straight from listTitle, so the MyCartCheckVO passed to the constructor
            // must hold a non-null listTitle.
            return myCartCheckVO.listTitle.size();
        }

        @Override
        public Object getItem(int position) {
            return myCartCheckVO.listTitle.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyCartCheckItemView myItemView = null;
            // Every row is a MyCartCheckItemView, so a recycled view can be cast back and refilled
            // with setData instead of being rebuilt.
            if (convertView == null) {
                myItemView = new MyCartCheckItemView(context);
                convertView = myItemView;
            } else {
                myItemView = (MyCartCheckItemView) convertView;
            }
            myItemView.setData(myCartCheckVO.listTitle.get(position));
            return convertView;
        }
    }
}
