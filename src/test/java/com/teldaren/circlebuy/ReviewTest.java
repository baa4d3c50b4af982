/*
 * Drives the order review screen, the shop's review list with its photo gallery, and the face
 * photo reset through Robolectric against the local server that TestApp starts. It then checks the
 * results by asking that server directly. Each test builds an activity and hands it, through
 * shadow receiveResult calls, the results that camera, album, crop and preview screens would
 * return. It then runs the main looper until the server's reply has arrived. Both photo flows go
 * through the same crop-and-preview step at the bottom, and the other helpers read orders,
 * comments and served pictures back for the assertions. setUp resets the server to its seed and
 * sets uid 1001 before every test, so each test starts from the same data.
 */
package com.teldaren.circlebuy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.teldaren.circlebuy.domain.CommentPicture;
import com.teldaren.circlebuy.domain.OrderInfo;
import com.teldaren.circlebuy.global.ApiUrls;
import com.teldaren.circlebuy.global.MyApplication;
import com.teldaren.circlebuy.ui.activity.CommentActivity;
import com.teldaren.circlebuy.ui.activity.FacePhotoActivity;
import com.teldaren.circlebuy.ui.activity.FaceRecognitionActivity;
import com.teldaren.circlebuy.ui.activity.ImageGalleryActivity;
import com.teldaren.circlebuy.ui.activity.ImagePreviewActivity;
import com.teldaren.circlebuy.ui.activity.ShopCommentActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


import static com.teldaren.circlebuy.TestApp.confirm;
import static com.teldaren.circlebuy.TestApp.download;
import static com.teldaren.circlebuy.TestApp.picture;
import static com.teldaren.circlebuy.TestApp.post;
import static com.teldaren.circlebuy.TestApp.row;
import static com.teldaren.circlebuy.TestApp.text;
import static com.teldaren.circlebuy.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviewing an order with a photo, the shop's reviews and their photos, the face photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewTest {
    /**
     * Robolectric's application, fetched anew for each test; the tests use it to grant
     * permissions, find the latest popup and build file paths.
     */
    private Application app;

    @Before
    public void setUp() {
        // Calling init loads TestApp, whose static block points the app at the local server, and
        // puts the server's data back to its seed; uid 1001 is the user whose orders and comments
        // the tests read.
        TestApp.init();
        app = RuntimeEnvironment.getApplication();
        MyApplication.setUid("1001");
    }

    @Test
    public void reviewAnOrderWithAPhoto() throws Exception {
        // Granted before the tap, so picking the photo entry goes on to start the camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CommentActivity a = review(2);
        // The name comes from order 2 as the server holds it, passed in by review.
        assertEquals("鲜肉包子", text(a, R.id.tv_name));
        ((me.zhanghai.android.materialratingbar.MaterialRatingBar) a.findViewById(R.id.mrb_star)).setRating(3);
        type(a, R.id.et_comment, "包子很香");
        // The counter counts characters of the remark: the four-character text gives 4 of the 50
        // allowed.
        assertEquals("4/50字", text(a, R.id.tv_count));

        a.findViewById(R.id.iv_image).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes a 400 by 300 picture at the path the camera intent asked for, before RESULT_OK
        // arrives with null data, so the app must read that file rather than the result intent.
        picture(camera.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath(), 400, 300);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The crop request must be the next started activity, so cropAndPreview has to follow the
        // camera result directly.
        cropAndPreview(a);

        a.findViewById(R.id.tv_commit).performClick();
        // The submit is answered on another thread; the activity finishing marks the server's
        // reply.
        TestApp.waitUntil(a::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Reads the stored comment from the server, not from the screen, so the check covers what
        // the request actually sent.
        JSONObject row = comments("1001").getJSONObject(0);
        assertEquals("包子很香", row.getString("remark"));
        assertEquals(3, row.getIntValue("score"));
        assertEquals("张小明", row.getString("username"));
        assertEquals(150, servedWidth(row.getString("photo"))); // the 300 px square crop, sent at half size
        // The status is read afresh through order, so it reflects what the server changed after
        // the review.
        assertEquals(6, order(2).getStatus());
    }

    @Test
    public void reviewRulesAlbumAndPhotoGrid() throws Exception {
        CommentActivity a = review(3); // already reviewed
        // With no remark the submit stops at a toast before any request is made.
        a.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // Storage permission lets the album entry start the pick intent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.iv_image).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_picture).performClick();
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // A 60 by 60 file returned as the result's data; the app must pass that same URI to UCrop
        // as its input, which the next started activity shows.
        Uri chosen = Uri.fromFile(picture(app.getFilesDir() + "/album.jpg", 60, 60));
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));

        RecyclerView grid = a.findViewById(R.id.rv_album);
        for (int round = 0; round < 2; round++) {
            // Each round taps the last tile, the add tile, which starts a pick whose result
            // carries two URIs in ClipData.
            row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.iv_image).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture(app.getFilesDir() + "/p1.jpg", 40, 40)));
            clip.addItem(new ClipData.Item(Uri.fromFile(picture(app.getFilesDir() + "/p2.jpg", 40, 40))));
            Intent picked = new Intent();
            picked.setClipData(clip);
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
            // 2 photos and the add tile, then 3 photos (the most) and no add tile
            assertEquals(3, grid.getAdapter().getItemCount());
            // Round two adds two photos to two, four in all, which is capped at three; the add
            // tile then goes, so position 2 moves from view type 1 to view type 2.
            assertEquals(round == 0 ? 1 : 2, grid.getAdapter().getItemViewType(2));
        }

        type(a, R.id.et_comment, "再评一次");
        a.findViewById(R.id.tv_commit).performClick();
        // The remark passes the local check, so this time the server refuses, and only its toast
        // marks the reply.
        TestApp.waitUntil(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // The refused order keeps the screen open, and the server still holds only the one comment
        // for uid 1001.
        assertEquals(1, comments("1001").size());
    }

    @Test
    public void shopReviewsWithRepliesAndPhotos() throws Exception {
        // The list loads from the server after setup; waitUntil runs the looper until the one
        // seeded review has arrived.
        ShopCommentActivity a = Robolectric.buildActivity(ShopCommentActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_comment);
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("张小明", text(row, R.id.tv_name));
        // The content line joins the dish name and the remark with a colon.
        assertEquals("宫保鸡丁饭:分量足，很好吃", text(row, R.id.content));
        RecyclerView replies = row.findViewById(R.id.rv_comment);
        assertEquals("食堂回复:谢谢支持，欢迎再来", text(row(replies, 0), R.id.tv_author));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_feedback).getVisibility());

        // Tapping a review photo starts the gallery with the review's pictures as a parcelable
        // list under "picture"; the test builds the gallery from that same intent.
        row(row.<RecyclerView>findViewById(R.id.rv_image), 0).findViewById(R.id.iv_image).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        ArrayList<CommentPicture> pictures = open.getParcelableArrayListExtra("picture");
        assertEquals("/comment/1.png", pictures.get(0).getCm_photo());
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, open).setup().get();
        View photo = gallery.findViewById(R.id.pv_gallery);
        // A down and an up at the same point with no movement is a tap on the photo view, which
        // closes the gallery.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(gallery.isFinishing());

        // an anonymous review without reply, after a pull to refresh, in a row that showed a reply before
        post("/order/addComment", "oid", "1", "anomy", "1", "score", "4", "remark", "面条劲道", "photo", "");
        // The new review is added on the server directly, so only a reload brings it in; swipe
        // drags 200 px downwards over the refresh layout to trigger one.
        TestApp.swipe(a.findViewById(R.id.srl_comment), true);
        TestApp.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Binding position 0 into the holder shown at position 1 imitates recycling: the anonymous
        // review must replace the name and drop the replied row's reply adapter, which the null
        // check proves.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, 1));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, 0);
        assertEquals("匿名", text(holder.itemView, R.id.tv_name));
        assertEquals(null, ((RecyclerView) holder.itemView.findViewById(R.id.rv_comment)).getAdapter());
    }

    @Test
    public void facePhotoAfterThePayPasswordCheck() throws Exception {
        FaceRecognitionActivity a = Robolectric.buildActivity(FaceRecognitionActivity.class).setup().get();
        // The pay password dialog is shown when the screen opens; verify types the seeded password
        // and confirms, after which the reply closes the dialog.
        verify("666666");
        TestApp.waitUntil(() -> "验证通过，请设置识别照片".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Reset first asks for confirmation; confirm taps its positive button, which closes it and
        // opens the photo source popup.
        a.findViewById(R.id.tv_reset).performClick();
        confirm();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.tv_picture).getVisibility()); // camera only
        popup.findViewById(R.id.tv_photo).performClick();
        // Without the camera permission the tap asks for it with request code 1; Robolectric gives
        // no answer by itself, so the test grants it and calls onRequestPermissionsResult with
        // that code.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        // The camera intent opens the app's own FacePhotoActivity; tapping its shutter makes it
        // finish with a result code, which is handed back unchanged.
        Activity photo = Robolectric.buildActivity(FacePhotoActivity.class, camera.intent).setup().get();
        photo.findViewById(R.id.iv_take_photo).performClick();
        TestApp.waitUntil(photo::isFinishing);
        shadowOf(a).receiveResult(camera.intent, shadowOf(photo).getResultCode(), null);
        cropAndPreview(a);

        // The upload starts once the preview is confirmed; the screen finishing marks the server's
        // reply.
        TestApp.waitUntil(a::isFinishing);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        String reply = null;
        // The server's reply is found only in the log. The loop keeps the last matching message
        // and cuts off its nine-character prefix (eight characters and the colon) to leave the
        // JSON.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FaceRecognitionActivity")) {
            reply = item.msg.startsWith("重置人脸识别响应:") ? item.msg.substring(9) : reply;
        }
        // the 480 px square crop of the stand-in camera's picture, half size
        assertEquals(240, servedWidth(JSON.parseObject(reply).getString("data")));
    }

    @Test
    public void facePhotoPasswordDialogRules() throws Exception {
        FaceRecognitionActivity a = Robolectric.buildActivity(FaceRecognitionActivity.class).setup().get();
        // The server rejects a wrong password: the field is cleared and the dialog stays up.
        MaterialDialog dialog = verify("123456");
        TestApp.waitUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals("", text(dialog.getCustomView(), R.id.pswView));
        dialog.onBackPressed(); // no way round the check
        assertTrue(dialog.isShowing());
        // Cancelling is the only way out, and it closes the whole screen.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Idles the main looper so the dialog shown on start is on screen, then types into its custom
     * view and taps the positive button; the reply comes later, so callers wait for its toast.
     */
    private MaterialDialog verify(String password) {
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        type(dialog.getCustomView(), R.id.pswView, password);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    /**
     * Builds the review screen for one of uid 1001's orders as the server currently holds it, with
     * position 0 and gy_id 1 as extras; setup runs create, start and resume.
     */
    private CommentActivity review(int orderId) throws IOException {
        Intent intent = new Intent(app, CommentActivity.class).putExtra("orderInfo", order(orderId))
                .putExtra("position", 0).putExtra("gy_id", 1);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    /** Stands in for the crop screen (the centre square), then confirms the app's preview. */
    private static void cropAndPreview(Activity a) throws IOException {
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // 69 is UCrop's request code (UCrop.REQUEST_CROP), so this asserts the crop was started
        // through UCrop.
        assertEquals(69, crop.requestCode);
        Bitmap in = BitmapFactory.decodeFile(crop.intent.<Uri>getParcelableExtra(UCrop.EXTRA_INPUT_URI).getPath());
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Cuts a square of side min(width, height) from the top left corner: 400 by 300 gives 300
        // by 300, written as JPEG to the crop's output URI.
        int side = Math.min(in.getWidth(), in.getHeight());
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(in, 0, 0, side, side).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // The output URI goes back under UCrop's extra, which is where the app looks for the
        // cropped file.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // The app then opens its preview; tapping send sets the preview's result, which is passed
        // back to the caller as it is.
        ShadowActivity.IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3, preview.requestCode);
        Activity p = Robolectric.buildActivity(ImagePreviewActivity.class, preview.intent).setup().get();
        p.findViewById(R.id.tv_send).performClick();
        shadowOf(a).receiveResult(preview.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** The width of a picture the server holds. */
    private static int servedWidth(String path) throws IOException {
        // The stored path is relative and is served under ApiUrls.ossUrl; decodeByteArray returns
        // null for bytes that are not an image, so getWidth then throws.
        byte[] bytes = download(ApiUrls.ossUrl + path);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth();
    }

    private static OrderInfo order(int id) throws IOException {
        // Scans uid 1001's order list and converts the matching fastjson object to OrderInfo
        // through its JSON text with Gson; returns null when no order has that id.
        for (Object o : post("/order/getMyOrderList", "uid", "1001").getJSONArray("data")) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return new Gson().fromJson(o.toString(), OrderInfo.class);
            }
        }
        return null;
    }

    private static JSONArray comments(String uid) throws IOException {
        // Only the first page of up to ten comments, filtered by uid.
        return post("/order/getCommentListByCidOrUid", "uid", uid, "pageNum", "1", "pageSize", "10")
                .getJSONObject("data").getJSONArray("list");
    }
}
