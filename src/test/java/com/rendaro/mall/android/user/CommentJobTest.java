/*
 * Takes one finished order of the shared test account through commenting. The older per-product
 * path checks for comment text on the phone. The order detail's list sends an empty submit, which
 * the server refuses, before a rated, written comment is accepted. The last step opens the order's
 * comment page and finds the new text there. Every step works on the same order, ORDER.
 */
package com.rendaro.mall.android.user;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.user.handler.MyCommentOrderItemActivity;
import com.rendaro.mall.android.user.handler.MyCommentOrderItemActivity2;
import com.rendaro.mall.android.user.handler.MyCommentedOrderActivity;
import com.rendaro.mall.android.user.handler.MyOrdersItemActivity;
import com.rendaro.mall.android.user.handler.ProductCommentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Comment on the products of a finished order, and see the comment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class CommentJobTest {

    /** A finished order of the first test account whose bottle of 1004 has no comment yet. */
    private static final String ORDER = "D202402100002";

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    // Opens the detail of ORDER through AppHost; the second half of the test starts from it.
    private static MyOrdersItemActivity orderDetail() {
        return AppHost.open(MyOrdersItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrdersItemActivity.class).putExtra("OrderCode", ORDER));
    }

    @Test
    public void theProductOfAFinishedOrderIsCommentedAndTheCommentShown() throws Exception {
        AppHost.inCity();
        AppHost.login();

        // the older item list opens the comment of one product, which wants a text
        MyCommentOrderItemActivity items = AppHost.open(MyCommentOrderItemActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommentOrderItemActivity.class).putExtra("OrderCode", ORDER));
        String shown = AppHost.texts(items.getWindow().getDecorView());
        assertTrue(shown, shown.contains("拉菲传奇波尔多红葡萄酒 750ml"));
        assertTrue(AppHost.tap(items.getWindow().getDecorView(), "去评价"));
        Activity one = AppHost.next();
        assertTrue(String.valueOf(one), one instanceof ProductCommentActivity);
        // Saving with no text is refused at once with a toast, without settling.
        one.findViewById(R.id.llSave).performClick();
        assertEquals("请填写评价内容！", ShadowToast.getTextOfLatestToast());

        // the order detail's button opens the list of its products to comment on
        MyOrdersItemActivity detail = orderDetail();
        assertTrue(AppHost.tap(detail.getWindow().getDecorView(), "去评价"));
        Activity comment = AppHost.next();
        assertTrue(String.valueOf(comment), comment instanceof MyCommentOrderItemActivity2);
        AppHost.settle(0);
        ListView list = comment.findViewById(R.id.lvList);
        // Lays the list out at 720 by 2000 so its rows are created as children before their texts
        // and fields are read.
        list.layout(0, 0, 720, 2000);
        assertTrue(AppHost.texts(list), AppHost.texts(list).contains("拉菲传奇波尔多红葡萄酒 750ml"));
        // the server takes no empty comment
        comment.findViewById(R.id.btn_submit_li).performClick();
        AppHost.settle(0);
        assertEquals("评价提交失败", ShadowToast.getTextOfLatestToast());
        // Lays the list out again after the failed submit, so getChildAt(0) reads the row as the
        // list now holds it.
        list.layout(0, 0, 720, 2000);
        ((RatingBar) list.getChildAt(0).findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) list.getChildAt(0).findViewById(R.id.etComment)).setText("口感柔顺，送货很快");
        comment.findViewById(R.id.btn_submit_li).performClick();
        AppHost.settle(0);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(comment.isFinishing());

        // the order's comments, as the order lists open them, show it
        Activity commented = AppHost.open(MyCommentedOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommentedOrderActivity.class).putExtra("OrderCode", ORDER)
                        .putExtra("OrderPager", "OrderPager"));
        ListView comments = commented.findViewById(R.id.lvList);
        // Laid out for the same reason as the list above, so the comment rows exist before their
        // texts are read.
        comments.layout(0, 0, 720, 2000);
        assertTrue(AppHost.texts(comments), AppHost.texts(comments).contains("口感柔顺，送货很快"));
    }
}
