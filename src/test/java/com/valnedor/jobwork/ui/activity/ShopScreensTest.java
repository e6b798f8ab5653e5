/*
 * Robolectric tests of the shop screens: the shop overview, the signing application with three
 * photos, the shop details form, bound accounts via SMS codes, favourite workers and monthly
 * orders. Before each test the user's merchant record on env.server gets a checked ID and a shop.
 * loadInit then runs MainViewModel.init in a throwaway activity so UserManager holds the init data
 * these screens read. Tests change the record and call loadInit again when a screen must see the
 * change. Screens opened for a result are built from the recorded intent, and their result is
 * handed back with receiveResult. Helpers at the end act as the user: spaced taps, camera and
 * gallery picks, swipes and wheel drags.
 */
package com.valnedor.jobwork.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnedor.jobwork.R;
import com.valnedor.jobwork.helper.UserManager;
import com.valnedor.jobwork.ui.mvvm.main.MainViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import stubserver.Accounts;
import stubserver.Merchants;
import stubserver.TestEnv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.TestEnv.waitFor;

/** Shop verification and signing, shop details, bound accounts, favourite workers, monthly orders. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {
    @Rule
    public final TestEnv env = new TestEnv();
    /**
     * Holds the generated PNGs for one test and is emptied after it.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private Accounts.User user;
    /**
     * The live server record for the user; tests read it after an action to see what the app sent.
     */
    private Merchants.Merchant shop;

    /** A merchant whose ID is checked and whose shop is on the server; the app has its init data, as after the main screen. */
    @Before
    public void merchant() {
        user = env.signIn("13800138000");
        shop = env.server.merchants.of(user.id);
        shop.cardName = "王芳";
        shop.cardNumber = "440301199001011234";
        shop.compName = "华强北小馆";
        // shopType "1" is later shown as the catering label.
        shop.shopType = "1";
        // The address and the house number are stored joined by '|'; the details screen shows them
        // in two fields.
        shop.compAddress = "华强北步行街|3楼A2";
        shop.lat = 22.544937;
        shop.lon = 114.08501;
        loadInit();
    }

    private static void loadInit() {
        // Clearing the init bean first means the wait below passes only once the new init call has
        // stored fresh data.
        UserManager.get().setInitBean(null);
        // Any FragmentActivity can host the view model; this one exists only to bind it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainViewModel.bind(host, MainViewModel.class).init();
        waitFor(() -> UserManager.get().getInitBean() != null);
    }

    @Test
    public void overviewShowsTheStateAndOpensItsScreens() {
        ShopAttestationActivity overview = Robolectric.buildActivity(ShopAttestationActivity.class).setup().get();
        assertEquals("华强北小馆", text(overview, R.id.tvCopName));
        // merchant() leaves signState at the server's default ("0", as a later test asserts),
        // which shows as unverified with the apply button visible.
        assertEquals("未认证", text(overview, R.id.tvRenzheng));
        assertEquals(View.VISIBLE, overview.findViewById(R.id.tvRzShop).getVisibility());
        click(overview.findViewById(R.id.rlBasic));
        // next pops the start recorded by the click just made.
        assertEquals(ShopBasicMessageActivity.class.getName(), next(overview).getComponent().getClassName());
        click(overview.findViewById(R.id.rlReleve));
        assertEquals(ShopReleveActivity.class.getName(), next(overview).getComponent().getClassName());
        // The apply button starts ShopAttestationActivity2 for a result with request code 101.
        assertEquals(101, openApplication(overview).requestCode);

        shop.signState = "2";
        // The overview sees the new signState only after loadInit refreshes the init data and a
        // new overview is built.
        loadInit();
        overview = Robolectric.buildActivity(ShopAttestationActivity.class).setup().get();
        assertEquals("已认证", text(overview, R.id.tvRenzheng));
        assertEquals(View.GONE, overview.findViewById(R.id.tvRzShop).getVisibility());

        // a state the server leaves out keeps the labels as laid out
        shop.signState = null;
        loadInit();
        overview = Robolectric.buildActivity(ShopAttestationActivity.class).setup().get();
        // A null state must not close the screen; the label stays empty and the apply button
        // hidden.
        assertFalse(overview.isFinishing());
        assertEquals("", text(overview, R.id.tvRenzheng));
        assertEquals(View.GONE, overview.findViewById(R.id.tvRzShop).getVisibility());
    }

    @Test
    public void applicationUploadsThreePhotosAndPutsTheShopUnderReview() throws Exception {
        ShopAttestationActivity overview = Robolectric.buildActivity(ShopAttestationActivity.class).setup().get();
        // opened keeps the request intent so the result can be handed back to the overview later.
        ShadowActivity.IntentForResult opened = openApplication(overview);
        ShopAttestationActivity2 apply = Robolectric.buildActivity(ShopAttestationActivity2.class, opened.intent).setup().get();
        byte[] card = pickFromCamera(apply, R.id.flIdCard);
        byte[] licence = pickFromGallery(apply, R.id.flyyzz, "yyzz.png", true);
        byte[] held = pickFromGallery(apply, R.id.flScCard, "sccard.png");
        // The hint labels hide once each slot holds a photo.
        waitFor(() -> apply.findViewById(R.id.tvCode).getVisibility() == View.GONE
                && apply.findViewById(R.id.tvYyzz).getVisibility() == View.GONE
                && apply.findViewById(R.id.tvScCard).getVisibility() == View.GONE);

        // Submitting uploads the photos, sets signState to "1", shows the success toast and
        // finishes with RESULT_OK.
        click(apply.findViewById(R.id.tvRzShop));
        waitFor(apply::isFinishing);
        assertEquals("签约审核提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        assertEquals("1", shop.signState);
        // Each pair is a photo name the app wrote into signData and the bytes picked for it; the
        // server must hold exactly those bytes under that entry's fileKey.
        for (Object[] photo : new Object[][]{{"身份证正面照", card}, {"营业执照", licence}, {"手持营业执照", held}}) {
            assertArrayEquals((byte[]) photo[1], env.server.files.get(fileKey(photo[0].toString())));
        }

        // Handing the apply screen's result to the overview makes it show the under-review state
        // and hide the apply button.
        shadowOf(overview).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(apply).getResultIntent());
        waitFor(() -> "审核中".equals(text(overview, R.id.tvRenzheng)));
        assertEquals(View.GONE, overview.findViewById(R.id.tvRzShop).getVisibility());
    }

    @Test
    public void applicationWithAPhotoMissingAsksForItFirst() throws Exception {
        // Built without the intent the overview passes.
        ShopAttestationActivity2 apply = Robolectric.buildActivity(ShopAttestationActivity2.class).setup().get();
        click(apply.findViewById(R.id.flIdCard));
        click(ShadowDialog.getLatestDialog().findViewById(com.syrifen.liblibrary.R.id.lib_photo_gallery));
        // A cancelled gallery pick gives the choose-image toast and leaves the slot empty.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        pickFromGallery(apply, R.id.flIdCard, "card.png");
        pickFromGallery(apply, R.id.flyyzz, "yyzz.png");

        // Reset so the toast asserted next comes from the submit, not the earlier cancel.
        ShadowToast.reset();
        click(apply.findViewById(R.id.tvRzShop));
        // With two of three photos, submit gives the same toast and sends nothing: signState stays
        // "0" and signData stays unset.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
        assertEquals("0", shop.signState);
        assertNull(shop.signData);
    }

    @Test
    public void shopDetailsSaveThePickedAddressWithTheHouseNumber() {
        ShopBasicMessageActivity details = Robolectric.buildActivity(ShopBasicMessageActivity.class).setup().get();
        assertEquals("华强北小馆", text(details, R.id.tvShopName));
        assertEquals("餐饮", text(details, R.id.tvShopType));
        // compAddress is split at '|': the part before goes to the address field, the part after
        // to the house number.
        assertEquals("华强北步行街", text(details, R.id.tvShopAddress));
        assertEquals("3楼A2", text(details, R.id.tvMph));

        type(details, R.id.tvShopName, "东门");
        // The address row opens a POI search inside the activity.
        click(details.findViewById(R.id.rlAddress));
        RecyclerView found = details.findViewById(com.syrifen.gdmap.R.id.rvPoiSerch);
        // Waits until the list has its one result and that row is laid out, so its item view can
        // be clicked.
        waitFor(() -> found.getAdapter().getItemCount() == 1 && found.findViewHolderForAdapterPosition(0) != null);
        click(found.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("东门步行街", text(details, R.id.tvShopAddress));
        type(details, R.id.tvMph, "18号");
        click(details.findViewById(R.id.tvChange));
        waitFor(details::isFinishing);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The saved address rejoins the picked name and the new house number with '|', and lat
        // comes from the picked POI.
        assertEquals("东门步行街|18号", shop.compAddress);
        assertEquals(22.548043, shop.lat, 1e-6);
        assertEquals("东门", shop.compName);
        // the next visits show the new name and the picked address from the patched init data
        assertEquals("东门", text(Robolectric.buildActivity(ShopAttestationActivity.class).setup().get(), R.id.tvCopName));
        // A new details screen reads the patched init data, so it shows the saved name, address
        // and house number without another loadInit.
        details = Robolectric.buildActivity(ShopBasicMessageActivity.class).setup().get();
        assertEquals("东门", text(details, R.id.tvShopName));
        assertEquals("东门步行街", text(details, R.id.tvShopAddress));
        assertEquals("18号", text(details, R.id.tvMph));
    }

    @Test
    public void shopDetailsAskForNameTypeAndHouseNumberFirst() {
        // With name, type and address cleared, the checks fire one at a time: the address row
        // wants a name, then saving wants name, type and house number in that order.
        shop.compName = null;
        shop.shopType = null;
        shop.compAddress = null;
        loadInit();
        ShopBasicMessageActivity details = Robolectric.buildActivity(ShopBasicMessageActivity.class).setup().get();
        click(details.findViewById(R.id.rlAddress));
        assertEquals("店铺名不能为空", ShadowToast.getTextOfLatestToast());
        click(details.findViewById(R.id.tvChange));
        assertEquals("请输入店名", ShadowToast.getTextOfLatestToast());
        type(details, R.id.tvShopName, "东门");
        click(details.findViewById(R.id.tvChange));
        assertEquals("请选择行业分类", ShadowToast.getTextOfLatestToast());
        click(details.findViewById(R.id.rlHyType));
        // tvOk in the type dialog takes the wheel's current item, which shows as catering.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
        assertEquals("餐饮", text(details, R.id.tvShopType));
        click(details.findViewById(R.id.tvChange));
        assertEquals("请输入门牌号", ShadowToast.getTextOfLatestToast());
        // No save reaches the server while any field is missing.
        assertNull(shop.compName);
        assertFalse(details.isFinishing());
    }

    @Test
    public void boundAccountsNeedTheIdCheckFirst() {
        // Without a card number the account screen refuses to open binding.
        shop.cardNumber = null;
        ShopReleveActivity accounts = Robolectric.buildActivity(ShopReleveActivity.class).setup().get();
        RecyclerView list = accounts.findViewById(R.id.rvShopBasis);
        // taps do nothing until the accounts are in
        waitFor(() -> tap(accounts.findViewById(R.id.tvToReleve)) && "请先完成实名认证".equals(ShadowToast.getTextOfLatestToast()));
        // The refused tap starts nothing and the list stays empty.
        assertNull(shadowOf(accounts).peekNextStartedActivity());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void bindingAnAccountBySmsCodeListsIt() {
        ShopReleveActivity accounts = Robolectric.buildActivity(ShopReleveActivity.class).setup().get();
        RecyclerView list = accounts.findViewById(R.id.rvShopBasis);
        // tap always returns true, so the condition clicks again on each poll until the accounts
        // have loaded and a click starts the bind screen.
        waitFor(() -> tap(accounts.findViewById(R.id.tvToReleve)) && shadowOf(accounts).peekNextStartedActivity() != null);
        ShadowActivity.IntentForResult opened = shadowOf(accounts).getNextStartedActivityForResult();
        // The bind screen is opened with request code 100.
        assertEquals(100, opened.requestCode);

        ShopToReleveActivity bind = Robolectric.buildActivity(ShopToReleveActivity.class, opened.intent).setup().get();
        TextView tvCode = bind.findViewById(R.id.tvCode);
        type(bind, R.id.etPhone, "13900000777");
        click(tvCode);
        // Once the server has sent a code, the code button counts down as digits followed by "s".
        waitFor(() -> tvCode.getText().toString().matches("\\d+s"));
        // The code is read from what the server recorded for this number.
        type(bind, R.id.etCode, env.server.accounts.smsCodes.get("13900000777"));
        click(bind.findViewById(R.id.tvToReleve));
        waitFor(() -> shadowOf(bind).getResultCode() == Activity.RESULT_OK);
        assertEquals("13900000777", shop.bound.get(0).mobile);

        // Handing back the bind result makes the list reload and show the new account.
        shadowOf(accounts).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aWrongBindCodeBindsNothing() {
        ShopToReleveActivity bind = Robolectric.buildActivity(ShopToReleveActivity.class).setup().get();
        type(bind, R.id.etPhone, "13900000777");
        click(bind.findViewById(R.id.tvCode));
        waitFor(() -> env.server.accounts.smsCodes.containsKey("13900000777"));
        String code = env.server.accounts.smsCodes.get("13900000777");
        // Picks a six-digit string that surely differs from the sent code.
        type(bind, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        click(bind.findViewById(R.id.tvToReleve));
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code binds nothing and leaves the screen's result at RESULT_CANCELED.
        assertTrue(shop.bound.isEmpty());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bind).getResultCode());
    }

    @Test
    public void favouriteWorkersAreRemovedBySlidingARow() {
        // rights holds the ids of the shop's favourite workers; the list is expected to show 501's
        // row first.
        shop.rights.addAll(Arrays.asList(501, 503));
        LoverActivity lover = Robolectric.buildActivity(LoverActivity.class).setup().get();
        RecyclerView list = lover.findViewById(R.id.srvLover);
        // Waits for both adapter items and both row views, so getChildAt(0) exists.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("张敏", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        removeFirst(list);
        // Each slide-and-delete removes one id on the server before the list redraws.
        waitFor(() -> shop.rights.size() == 1);
        waitFor(() -> "王强".equals(((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString()));
        removeFirst(list);
        // When the last row goes, the no-data view shows.
        waitFor(() -> lover.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertTrue(shop.rights.isEmpty());
    }

    @Test
    public void monthlyOrdersShowTheMonthsFinishedWork() {
        Calendar now = Calendar.getInstance();
        // Two jobs this month: 4 h + 2 h = 6 h, and 2400 + 1050 = 3450 fen, shown as 34.50 yuan.
        finishedWork(now, 501, 12, 4, 2400);
        finishedWork(now, 503, 22, 2, 1050);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.rvOrder);
        // Both jobs belong to one shop, so they form one group row holding two orders.
        waitFor(() -> "6小时".equals(text(orders, R.id.tvTime)) && list.getChildCount() == 1);
        assertEquals("34.50元", text(orders, R.id.tvMoney));
        // Calendar months count from 0, so the label is MONTH + 1.
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), text(orders, R.id.tvMonth));
        View group = list.getChildAt(0);
        assertEquals(shop.compName, ((TextView) group.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals("34.50元", ((TextView) group.findViewById(R.id.tvMoney)).getText().toString());
        assertEquals(2, ((RecyclerView) group.findViewById(R.id.rvOrders)).getAdapter().getItemCount());

        // the month a year ago: no work
        click(orders.findViewById(R.id.tvTimeSelect));
        Dialog select = ShadowDialog.getLatestDialog();
        // One item on the year wheel moves it to the year before, checked below as YEAR - 1 with
        // no work.
        turnOneDown(select, select.findViewById(R.id.year));
        click(select.findViewById(R.id.tvOk));
        waitFor(() -> orders.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(now.get(Calendar.YEAR) - 1), text(orders, R.id.tvYear));
        assertEquals("0小时", text(orders, R.id.tvTime));
    }

    // ---- what the user does ----

    private ShadowActivity.IntentForResult openApplication(Activity overview) {
        // Storage and camera are granted before the tap, and the next recorded start must be the
        // application screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(overview.findViewById(R.id.tvRzShop));
        ShadowActivity.IntentForResult opened = shadowOf(overview).getNextStartedActivityForResult();
        assertEquals(ShopAttestationActivity2.class.getName(), opened.intent.getComponent().getClassName());
        return opened;
    }

    /** The camera app writes its photo where the app asked (through the file provider's Uri). */
    private byte[] pickFromCamera(Activity activity, int slot) throws Exception {
        // Tapping a slot opens the library's photo dialog, whose camera entry starts the camera
        // for a result.
        click(activity.findViewById(slot));
        click(ShadowDialog.getLatestDialog().findViewById(com.syrifen.liblibrary.R.id.lib_photo_camera));
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        byte[] photo = Files.readAllBytes(png("camera.png").toPath());
        // the app's file provider shares its external cache as "external_cache"
        Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The Uri's first segment must be the provider's name for the external cache, so the last
        // segment is a file name inside that directory.
        assertEquals("external_cache", output.getPathSegments().get(0));
        // Writes the photo bytes where the app expects the camera to put them.
        Files.write(new File(activity.getExternalCacheDir(), output.getLastPathSegment()).toPath(), photo);
        // The camera answers RESULT_OK with no data; the app reads the file it named.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return photo;
    }

    private byte[] pickFromGallery(Activity activity, int slot, String name) throws Exception {
        return pickFromGallery(activity, slot, name, false);
    }

    /** The gallery answers with a file:// Uri, or a content:// one of the app's file provider. */
    private byte[] pickFromGallery(Activity activity, int slot, String name, boolean content) throws Exception {
        click(activity.findViewById(slot));
        click(ShadowDialog.getLatestDialog().findViewById(com.syrifen.liblibrary.R.id.lib_photo_gallery));
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        File picked = png(name);
        Uri answer = Uri.fromFile(picked);
        if (content) {
            File shared = new File(activity.getExternalCacheDir(), name);
            Files.copy(picked.toPath(), shared.toPath());
            answer = android.support.v4.content.FileProvider.getUriForFile(activity, "com.valnedor.jobwork.fileprovider", shared);
        }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(answer));
        // Returns the bytes of the picked file so the caller can compare them with what was
        // uploaded.
        return Files.readAllBytes(picked.toPath());
    }

    private File png(String name) throws Exception {
        // An 8 by 8 solid PNG whose colour comes from the name's hash with alpha forced to 0xff,
        // so each fill is opaque and different names usually give different bytes.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(name.hashCode() | 0xff000000);
        // newFile fails if the name already exists, so each name is used once per test.
        File file = folder.newFile(name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private String fileKey(String name) {
        // signData is a JSON array of objects with name and fileKey; the key of the first entry
        // whose name matches is returned, and an AssertionError naming the photo is thrown if none
        // does.
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(shop.signData).getAsJsonArray()) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("fileKey").getAsString();
        }
        throw new AssertionError(name);
    }

    /** Slides the first row left past its delete button, then taps it. */
    private static void removeFirst(RecyclerView list) {
        View row = list.getChildAt(0);
        View delete = row.findViewById(R.id.flDelete);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down near the right edge, two moves to 10 px from the left over 200 ms, then up, as a
        // leftward swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, y, 0));
        // The row must be scrolled by exactly the delete button's width, i.e. the button fully
        // showing, before it is tapped.
        assertEquals(delete.getWidth(), row.getScrollX());
        click(delete);
    }

    /** Drags the wheel up by one item, slowly, and lets it come to rest (drawn frame by frame). */
    private static void turnOneDown(Dialog dialog, View wheel) {
        // One item is a fifth of the wheel's height; e.g. a 500 px wheel is dragged up 100 px.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, item = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // The move takes a full second and the up comes a second later, so the wheel sees a slow
        // drag rather than a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - item, 0));
        View root = dialog.getWindow().getDecorView();
        // The canvas matches the dialog's size so the whole wheel draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // The wheel moves on only as it draws, so ten rounds of 100 ms of looper time plus a draw
        // let it come to rest.
        for (int i = 0; i < 10; i++) {
            idle(100);
            root.draw(canvas);
        }
    }

    /**
     * Adds a finished job for the given worker at `day`: status "5", actual start at day, actual
     * finish hours later, price in fen. Example: hours 4 gives acFinish = start + 14,400,000 ms.
     */
    private void finishedWork(Calendar day, int worker, int graId, int hours, long fen) {
        Merchants.Module module = new Merchants.Module();
        Merchants.Job job = new Merchants.Job();
        job.userId = user.id;
        job.graId = graId;
        job.workerId = worker;
        job.status = "5";
        job.start = day.getTimeInMillis();
        job.acStart = job.start;
        // The long literal makes the product long, so large hour counts do not overflow int.
        job.acFinish = job.start + hours * 3_600_000L;
        job.price = fen;
        module.jobs.add(job);
        // Each job goes into its own module on the shop record.
        shop.modules.add(module);
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean tap(View view) {
        // Always returns true so it can run inside a waitFor condition.
        click(view);
        return true;
    }

    /** Clicks as a user would, more than 0.5 s (the library's fast-click guard, on the wall clock) after the last. */
    private static void click(View view) {
        // Runs 10 ms of main-looper time after the click so work the click posted runs before the
        // next check.
        TestEnv.click(view);
        idle(10);
    }
}
