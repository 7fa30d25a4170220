/*
 * Tests the set detail screen and the screens it opens, with data from the local test server.
 * setUp keeps the server's base URL, sets the device's Android id, and installs a fresh database
 * with the bundled data. Each test opens the screen for a set number given in the "number" extra,
 * reaches tab fragments by class, and follows started intents into the next activities. Tab
 * content loads off the main thread, so checks poll with await. Tests that change the server's
 * data, address, state or the default locale have those changes undone in tearDown.
 */
package com.melribex.lego.guide.ui.brickset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.model.PartInfoDialogFragment;
import com.melribex.lego.guide.ui.proguard.CommonDataDao;
import com.melribex.lego.guide.ui.proguard.DataTestSupport;
import com.melribex.lego.guide.ui.proguard.DeviceInfo;
import com.melribex.lego.guide.ui.proguard.LegoDatabaseHelper;
import com.melribex.lego.guide.ui.proguard.ProductDynamicDao;
import com.melribex.lego.guide.ui.proguard.ShareMedia;
import com.melribex.lego.guide.ui.proguard.UrlGenerator;
import com.melribex.lego.guide.ui.user.UserLoginActivity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.Callable;

import server.LegoServer;

/** The set detail screen and the screens it opens, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BrickSetInfoActivityTest {

    /**
     * Root URL of the local server, ending in a slash, since paths such as "user/login" are
     * appended to it directly.
     */
    private String base;
    /**
     * JUnit makes a new instance for each test, so this holds the default locale as it was when
     * the test started.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        base = DataTestSupport.startServer();
        // Sets a fixed Android id, since the app reads this value to identify the device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The database is rebuilt for every test, so likes, comments and cached data never leak
        // from one test into the next.
        installDatabase();
    }

    @After
    public void tearDown() throws Exception {
        DataTestSupport.stopServer();
        // Clears the seed directory that anEmptyPhotoListSaysSo points the server at.
        System.clearProperty("server.seed");
        Locale.setDefault(locale);
        DataTestSupport.resetSingletons();
    }

    /** A fresh install: the bundled data imported, as the splash screen does. */
    private void installDatabase() throws Exception {
        DataTestSupport.resetSingletons();
        // Resetting the singletons first releases the database helper, so deleting the file and
        // calling getInstance again gives a new, empty database before the import.
        RuntimeEnvironment.getApplication().deleteDatabase("lgdata.db");
        LegoDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).loadInitialData();
    }

    /** Waits as DataTestSupport does, within this test's own 5 s bound. */
    private static void await(Callable<Boolean> done) throws Exception {
        DataTestSupport.waitUntil(done, 5000);
    }

    private static BrickSetInfoActivity open(String setNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrickSetInfoActivity.class).putExtra("number", setNumber);
        return Robolectric.buildActivity(BrickSetInfoActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the intent the activity started and fails if it targets another class, then runs
        // the next activity from that same intent with its extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static <T extends Fragment> T tab(BrickSetInfoActivity activity, Class<T> type) {
        // Returns the first fragment of the type; the detail screen is expected to hold at most
        // one of each tab.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first from the view itself and returns the first match in child order, or
     * null when nothing in the tree matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(AdapterView<?> list, int position) {
        // Passes a null row view with the adapter's own id, so item listeners that use the
        // position or id behave as they would on a real tap.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    private String login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "user/login").openConnection();
        // Turning on output makes HttpURLConnection send a POST, with the form-encoded credentials
        // as the body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("email=demo%40example.com&password=demo".getBytes(StandardCharsets.UTF_8));
        }
        // The server answers with a JSON object, and only its session_id is kept.
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        return answer.get("session_id").getAsString();
    }

    /**
     * Stores the user as logged in with user id 1 and the given session, where the comment screens
     * look for it.
     */
    private static void saveSession(String sessionId) {
        UserInfo user = UserInfo.load(RuntimeEnvironment.getApplication());
        user.setUserId(1);
        user.setSessionId(sessionId);
        UserInfo.save(RuntimeEnvironment.getApplication(), user);
    }

    @Test
    public void openingASetShowsItsFactsAndTabCaptions() throws Exception {
        final BrickSetInfoActivity activity = open("10001");
        assertEquals("Fire Truck(101)", activity.getTitle().toString());
        assertEquals("(10001)", text(activity, R.id.tv_number));
        assertEquals("2014", text(activity, R.id.tv_year_released));
        assertEquals("5-12", text(activity, R.id.tv_age_range));
        assertEquals("6", text(activity, R.id.tv_brick_quantity));
        assertEquals("1", text(activity, R.id.tv_minifig));
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Five tabs: parts, models, images, PDFs and comments, in that order.
        assertEquals(5, pager.getAdapter().getCount());
        // Images, PDFs and comments take their counts from the server, so their captions change
        // only after those loads finish.
        await(() -> "Comments (3)".equals(pager.getAdapter().getPageTitle(4))
                && "Images (2)".equals(pager.getAdapter().getPageTitle(2))
                && "PDFs (1)".equals(pager.getAdapter().getPageTitle(3)));
        // The first two captions come from local data and are already set when the screen opens.
        assertEquals("Parts (6)", pager.getAdapter().getPageTitle(0));
        assertEquals("Models(1)", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void thePriceShowsAndBuyOpensTheOffer() throws Exception {
        final BrickSetInfoActivity activity = open("10001");
        // The price arrives from the server; an empty text means the load is still running.
        await(() -> text(activity, R.id.tv_price).length() > 0);
        assertEquals("$ 19.99", text(activity, R.id.tv_price));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_buy).getVisibility());
        activity.findViewById(R.id.btn_buy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // Buy opens a browser view of the set's offer link instead of an in-app screen.
        assertEquals("https://shop.example/set/10001", buy.getDataString());
    }

    @Test
    public void noOfferHidesTheBuyRow() throws Exception {
        final BrickSetInfoActivity activity = open("10003");
        // Set 10003 has no offer, so the buy row is expected to end up hidden after the load.
        await(() -> activity.findViewById(R.id.layout_buy).getVisibility() == View.GONE);
    }

    @Test
    public void likeSubmitsAndARepeatIsAlreadyLiked() throws Exception {
        final BrickSetInfoActivity activity = open("10001");
        // Before any click the screen shows 0 likes, and the count changes only after the server
        // answers.
        assertEquals("0", text(activity, R.id.tv_like));
        assertTrue(activity.findViewById(R.id.layout_like).performClick());
        await(() -> "4".equals(text(activity, R.id.tv_like)));
        // After a like the button is disabled, and the like is stored locally for product 101.
        assertFalse(activity.findViewById(R.id.layout_like).isEnabled());
        assertNotNull(CommonDataDao.getProductLike(activity, 101));
        // The server's new count is also cached in the product's dynamic data once the answer is
        // saved.
        await(() -> ProductDynamicDao.findById(activity, 101) != null && ProductDynamicDao.findById(activity, 101).getLikeCount() == 4);

        // A fresh database drops the local like, so the button is enabled again on the next open.
        installDatabase();
        final BrickSetInfoActivity again = open("10001");
        assertTrue(again.findViewById(R.id.layout_like).isEnabled());
        again.findViewById(R.id.layout_like).performClick();
        // A repeated like must still end with the button disabled and a like stored locally.
        await(() -> !again.findViewById(R.id.layout_like).isEnabled());
        assertNotNull(CommonDataDao.getProductLike(again, 101));
    }

    @Test
    public void thePartsTabListsPartsAndATapOpensThePart() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrickSetInfoActivity.class).putExtra("number", "10001");
        // The controller is kept so the activity can be recreated later.
        ActivityController<BrickSetInfoActivity> controller = Robolectric.buildActivity(BrickSetInfoActivity.class, intent).setup();
        final BrickSetInfoActivity activity = controller.get();
        BrickGridFragment parts = tab(activity, BrickGridFragment.class);
        AdapterView<?> grid = (AdapterView<?>) parts.getView().findViewById(R.id.grid);
        // The grid is expected to hold five entries once the parts load.
        await(() -> grid.getAdapter().getCount() == 5);
        assertEquals(View.VISIBLE, grid.getVisibility());
        click(grid, 3);
        // Drains the main looper so the part dialog shown by the tap is actually created.
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog dialog = ((PartInfoDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        // The part's name arrives after the dialog is shown, so the test waits for it.
        await(() -> ((TextView) dialog.findViewById(R.id.tv_part_name)).getText().length() > 0);
        assertTrue(((android.view.ViewGroup) dialog.findViewById(R.id.layout_part_info)).getChildCount() >= 3);
        String name = ((TextView) dialog.findViewById(R.id.tv_part_name)).getText().toString();

        // Recreates the activity as on a configuration change. The restored dialog must show the
        // same part.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ((PartInfoDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("")).getDialog();
        assertEquals(name, ((TextView) again.findViewById(R.id.tv_part_name)).getText().toString());
    }

    @Test
    public void thePhotosTabOpensTheViewer() throws Exception {
        final BrickSetInfoActivity activity = open("10001");
        final BrickSetImageFragment photos = tab(activity, BrickSetImageFragment.class);
        await(() -> photos.adapter.getCount() == 2);
        // Position 1 is the second photo, so the viewer should open on it.
        click(photos.imageGrid, 1);
        BrickSetImageViewerActivity viewer = follow(activity, BrickSetImageViewerActivity.class);
        // The indicator shows the 1-based page over the total: index 1 of 2 reads "2 / 2".
        assertEquals("2 / 2", text(viewer, R.id.tv_indicator));
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(2, pages.getAdapter().getCount());
        // Moving to page 0 must update the indicator to "1 / 2".
        pages.setCurrentItem(0);
        assertEquals("1 / 2", text(viewer, R.id.tv_indicator));
        // The banner layout is expected to hold the ad view as its third child.
        assertEquals(com.baidu.mobads.AdView.class, ((android.view.ViewGroup) viewer.findViewById(R.id.layout_banner))
                .getChildAt(2).getClass());
    }

    @Test
    public void anEmptyPhotoListSaysSo() throws Exception {
        Path seed = Files.createTempDirectory("seed");
        // Copies the server's seed tree into a temp directory so the change below never touches
        // the shared files.
        for (Path p : (Iterable<Path>) Files.walk(Paths.get("stubs/server/seed"))::iterator) {
            Path to = seed.resolve(Paths.get("stubs/server/seed").relativize(p).toString());
            if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
        }
        File products = seed.resolve("products.json").toFile();
        JsonArray rows = JsonParser.parseString(new String(Files.readAllBytes(products.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        // Gives the third product an empty images array; this is the product the test then opens
        // as set 10003.
        rows.get(2).getAsJsonObject().add("images", new JsonArray());
        Files.write(products.toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
        // The server reads its seed directory from this property, which tearDown clears.
        System.setProperty("server.seed", seed.toString());
        LegoServer.start(Integer.parseInt(base.replaceAll(".*:(\\d+)/.*", "$1")));

        final BrickSetInfoActivity activity = open("10003");
        final BrickSetImageFragment photos = tab(activity, BrickSetImageFragment.class);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The tab caption shows zero images once the empty result arrives.
        await(() -> "Images (0)".equals(pager.getAdapter().getPageTitle(2)));
        assertEquals(View.VISIBLE, photos.emptyView.getVisibility());
        assertEquals(View.GONE, photos.imageGrid.getVisibility());
    }

    @Test
    public void aFailedPhotoQueryOffersRetry() throws Exception {
        // With the server stopped, the photo query fails.
        LegoServer.stop();
        final BrickSetInfoActivity activity = open("10001");
        final BrickSetImageFragment photos = tab(activity, BrickSetImageFragment.class);
        await(() -> photos.loadFailedLayout.getVisibility() == View.VISIBLE);
        // The server starts again on the same port, so the app's base URL stays valid for the
        // retry.
        LegoServer.start(Integer.parseInt(base.replaceAll(".*:(\\d+)/.*", "$1")));
        // Tapping the failure layout is the retry; it has to load both photos and show the grid.
        photos.loadFailedLayout.performClick();
        await(() -> photos.adapter.getCount() == 2 && photos.imageGrid.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPlainTextServerErrorLeavesEveryTabRetryable() throws Exception {
        // Port 0 lets the system choose a free port. Every path answers 502 with a plain text
        // body, not JSON.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            byte[] body = "Bad Gateway".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        // Points the app at the failing server; this is changed back to base below.
        UrlGenerator.getInstance().setServerBaseUrl("http://127.0.0.1:" + plain.getAddress().getPort() + "/");
        final BrickSetInfoActivity activity = open("10001");
        final BrickGridFragment parts = tab(activity, BrickGridFragment.class);
        final BrickSetImageFragment photos = tab(activity, BrickSetImageFragment.class);
        final BrickSetPdfFragment pdfs = tab(activity, BrickSetPdfFragment.class);
        final ProductCommentListFragment comments = tab(activity, ProductCommentListFragment.class);
        // Waits until all four tabs have finished a request, whether it succeeded or failed.
        try {
            await(() -> !parts.requesting && !photos.requesting && !pdfs.loading && !comments.loading);
        } finally {
            // The server is stopped even when the wait times out, so it never outlives the test.
            plain.stop(0);
        }
        assertEquals(View.VISIBLE, photos.loadFailedLayout.getVisibility());

        UrlGenerator.getInstance().setServerBaseUrl(base);
        parts.loadFailedLayout.performClick();
        photos.loadFailedLayout.performClick();
        pdfs.loadFailedLayout.performClick();
        // The comments tab has no failure layout tap here; it is reloaded through refreshComments.
        comments.refreshComments();
        // After each retry against the real server, every tab holds its normal data: 5 parts, 2
        // photos, 1 PDF and the 2 comments of the first page.
        await(() -> ((AdapterView<?>) parts.getView().findViewById(R.id.grid)).getAdapter().getCount() == 5
                && photos.adapter.getCount() == 2 && pdfs.pdfAdapter.getCount() == 1 && comments.comments.size() == 2);
    }

    @Test
    public void aDeviceWithoutALocationReportsNone() throws Exception {
        // Without a known location, both coordinates report NOT_AVAILABLE.
        assertEquals(DeviceInfo.NOT_AVAILABLE, DeviceInfo.getLongitude(RuntimeEnvironment.getApplication()));
        assertEquals(DeviceInfo.NOT_AVAILABLE, DeviceInfo.getLatitude(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void thePdfsTabOpensThePagesAndThePageViewer() throws Exception {
        final BrickSetInfoActivity activity = open("10001");
        final BrickSetPdfFragment pdfs = tab(activity, BrickSetPdfFragment.class);
        await(() -> pdfs.pdfAdapter.getCount() == 1);
        // Builds the first row directly so its texts can be read without laying out the list.
        View row = pdfs.pdfAdapter.getView(0, null, pdfs.pdfList);
        assertEquals("Building instructions", ((TextView) row.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("10001_instructions.pdf", ((TextView) row.findViewById(R.id.tv_filename)).getText().toString());
        assertEquals("3 pages", ((TextView) row.findViewById(R.id.tv_pages)).getText().toString());
        // Tapping a PDF opens its pages, and that screen takes its title from the PDF's
        // description.
        click(pdfs.pdfList, 0);
        PdfImageListActivity pages = follow(activity, PdfImageListActivity.class);
        assertEquals("Building instructions", pages.getTitle().toString());
        AdapterView<?> grid = (AdapterView<?>) pages.findViewById(R.id.grid);
        assertEquals(3, grid.getAdapter().getCount());
        click(grid, 1);
        PdfImageViewerActivity viewer = follow(pages, PdfImageViewerActivity.class);
        // Position 1 opens the second of three pages; moving to index 2 then shows "3 / 3".
        assertEquals("2 / 3", text(viewer, R.id.tv_indicator));
        ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2);
        assertEquals("3 / 3", text(viewer, R.id.tv_indicator));
    }

    @Test
    public void commentsListPageByPageAndWritingOneReloadsThem() throws Exception {
        // Logs in through the server first, so the write-comment flow sees a valid session.
        saveSession(login());
        final BrickSetInfoActivity activity = open("10001");
        final ProductCommentListFragment comments = tab(activity, ProductCommentListFragment.class);
        await(() -> comments.comments.size() == 2);
        assertEquals("4.5", comments.ratingView.getText().toString());
        // The first page holds 2 comments. Mode BOTH allows pulling from the end to load more.
        assertEquals(PullToRefreshBase.Mode.BOTH, comments.pullToRefreshList.getMode());
        comments.loadMoreComments();
        await(() -> comments.comments.size() == 3);
        // Once the third comment arrives there are no more pages, so pulling from the end is
        // turned off.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, comments.pullToRefreshList.getMode());
        // a row recycled for a reviewer without an avatar shows the default one, not the last avatar
        View row = comments.commentAdapter.getView(0, null, comments.pullToRefreshList.getRefreshableView());
        ((ImageView) row.findViewById(R.id.iv_avatar)).setImageDrawable(new ColorDrawable(0xff00ff00));
        // Clears the second comment's avatar link, so binding it onto the row still showing the
        // first avatar must reset the image.
        comments.comments.get(1).setAvatarLink("");
        comments.commentAdapter.getView(1, row, comments.pullToRefreshList.getRefreshableView());
        assertEquals(R.drawable.avatar_default, shadowOf(((ImageView) row.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());

        comments.pullToRefreshList.getRefreshableView().findViewById(R.id.btn_comment).performClick();
        // The comment form is started for a result, so the test runs it from that same intent.
        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<ProductCommentActivity> form = Robolectric.buildActivity(ProductCommentActivity.class, write).setup();
        ((TextView) form.get().findViewById(R.id.et_comment)).setText("Sturdy.");
        form.get().findViewById(R.id.btn_post).performClick();
        await(() -> form.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form.get()).getResultCode());
        // Hands RESULT_OK back to the detail screen as the finished form would, which has to
        // trigger a reload.
        shadowOf(activity).receiveResult(write, Activity.RESULT_OK, null);
        // The reload shows the first page again, 2 comments, with the new comment first.
        await(() -> comments.comments.size() == 2 && "Sturdy.".equals(comments.comments.get(0).getComment()));
    }

    @Test
    public void writingLoggedOutOrWithAnInvalidSessionGoesToLogin() throws Exception {
        final BrickSetInfoActivity activity = open("10001");
        final ProductCommentListFragment comments = tab(activity, ProductCommentListFragment.class);
        // With no saved session, writing a comment goes straight to login.
        comments.pullToRefreshList.getRefreshableView().findViewById(R.id.btn_comment).performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A session the server does not accept must lead to login, with an invalid-session toast.
        saveSession("expired");
        Intent write = new Intent(activity, ProductCommentActivity.class).putExtra("PRODUCT_ID", 101);
        final ProductCommentActivity form = Robolectric.buildActivity(ProductCommentActivity.class, write).setup().get();
        form.findViewById(R.id.btn_post).performClick();
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(form.getString(R.string.error_invalid_session), ShadowToast.getTextOfLatestToast());
        // The form stays open after being sent to login, so the text typed so far is not lost.
        assertFalse(form.isFinishing());
    }

    @Test
    public void shareReachesTheShareService() throws Exception {
        // The locale is set before the screen opens, and tearDown restores it.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        final BrickSetInfoActivity activity = open("10001");
        // ShareAction.last is static, so it is cleared first so that a value from an earlier test
        // cannot satisfy the wait.
        ShareAction.last = null;
        shadowOf(activity).clickMenuItem(R.id.action_share_with);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("single_choice_dialog");
        // The choice list is found by walking the dialog's view tree, and the second option is
        // picked.
        click(find(dialog.getDialog().getWindow().getDecorView(), ListView.class), 1);
        await(() -> ShareAction.last != null);
        assertEquals(ShareMedia.WEIXIN_CIRCLE, ShareAction.last.platform);
        // The shared title has to carry the set's number.
        assertTrue(ShareAction.last.title.contains("101"));
    }
}
