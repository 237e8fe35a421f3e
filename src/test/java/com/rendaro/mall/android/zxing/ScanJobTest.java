/*
 * Tests the coupon bind dialog's QR scan under Robolectric without a real camera. The first test
 * clicks scan in MycouponsFragmentActivityDialog, builds the CaptureActivity that was asked for,
 * and fires the surface callbacks by hand. It then feeds a synthetic NV21 preview frame of a QR
 * code to the shadowed camera and passes the scanner's result back to the dialog. Finally it
 * checks that the code is shown and that confirming binds the coupon. The second test checks that
 * the camera question appears again, on a fresh screen, after it was refused.
 */
package com.rendaro.mall.android.zxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rendaro.mall.android.AppHost;
import com.rendaro.mall.android.R;
import com.rendaro.mall.android.common.AppSettingUtil;
import com.rendaro.mall.android.user.fragment.MycouponsFragmentActivityDialog;
import com.rendaro.mall.android.zxing.camera.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a coupon code in the coupon bind dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppHost.RealTabHost.class, AppHost.RealTabSpec.class})
public class ScanJobTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** The camera's part: an NV21 preview frame that shows the QR code of text. */
    private static byte[] frameOf(String text, int width, int height) throws Exception {
        // The QR matrix is asked for at 200 by 200 pixels, which fits inside the 320 by 240 frame
        // the test uses.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds a full-size luminance plane followed by interleaved chroma at half size, so
        // 320x240 needs 76800 + 38400 = 115200 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 makes the chroma bytes neutral grey; the loop below overwrites only the luminance
        // plane.
        Arrays.fill(frame, (byte) 128);
        // This centres the code: for 320x240 and a 200-pixel matrix, left = 60 and top = 20.
        int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int qx = x - left, qy = y - top;
                boolean dark = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && qr.get(qx, qy);
                // Dark modules get luminance 0; every other pixel, including the border outside
                // the matrix, gets 255, which leaves a white quiet zone around the code.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void aScannedCodeFillsTheBindDialogAndBindsTheCoupon() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // With camera access already set, the click starts the scanner instead of showing the
        // question that the second test taps through.
        AppSettingUtil.getInstance().setCameraAccess(true);
        MycouponsFragmentActivityDialog dialog = AppHost.open(MycouponsFragmentActivityDialog.class, null);
        dialog.findViewById(R.id.start_zxing_tv).performClick();
        // The intent recorded here is handed back later, in receiveResult, so the dialog sees the
        // answer to its own request.
        ShadowActivity.IntentForResult asked = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        // The fake holder does not announce a surface by itself, so each registered callback is
        // told of it by hand; copying the callbacks to an array keeps the loop steady if a
        // callback changes the list.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        // The scanner keeps its camera in a private field, read here by reflection so the test can
        // drive that camera.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame's 320x240, or the frame bytes would be read with
        // the wrong dimensions.
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frameOf("GIFT2024", 320, 240));
        // Decoding and finishing may take several rounds of queued work; the loop stops as soon as
        // the scanner finishes, giving up after 20 settles.
        for (int i = 0; i < 20 && !scanner.isFinishing(); i++) {
            AppHost.settle(0);
        }
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("GIFT2024", result.getStringExtra(CaptureActivity.RESULT));

        // This delivers the scanner's answer to the dialog as the result for its request.
        shadowOf(dialog).receiveResult(asked.intent, Activity.RESULT_OK, result);
        String shown = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("GIFT2024"));
        dialog.findViewById(R.id.llsure).performClick();
        AppHost.settle(0);
        assertEquals("优惠券添加成功", ShadowToast.getTextOfLatestToast());
        // 1001 is the result code the dialog is expected to set after a successful bind.
        assertEquals(1001, shadowOf(dialog).getResultCode());
    }

    @Test
    public void theCameraQuestionIsAskedAgainOnALaterScreen() throws Exception {
        AppHost.inCity();
        AppHost.login();
        // Two rounds on two new screens show that refusing the camera on one screen does not stop
        // the question on the next.
        for (int i = 0; i < 2; i++) {
            MycouponsFragmentActivityDialog screen = AppHost.open(MycouponsFragmentActivityDialog.class, null);
            screen.findViewById(R.id.start_zxing_tv).performClick();
            Dialog asked = ShadowDialog.getLatestDialog();
            assertTrue("round " + i, asked != null && asked.isShowing());
            // AppHost.tap returns whether a view with the text "不允许" was found and tapped in the
            // question.
            assertTrue(AppHost.tap(asked.getWindow().getDecorView(), "不允许"));
            screen.finish();
            AppHost.settle(0);
        }
    }
}
