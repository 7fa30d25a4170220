/*
 * Drives Home's options menu and the daily sign-in against the test server. menuHas reads the menu
 * the window actually holds by reaching into the ActionBarSherlock delegate through reflection. It
 * therefore shows what Home rebuilt after coming back, not a freshly built menu. The first test
 * takes the user from signed out to registered to signed out, pausing and stopping Home while the
 * user screens run and resuming it afterward. The second signs in, starts Home twice and checks
 * that the points come only the first time.
 */
package com.melribex.lego.guide.ui;

import static com.melribex.lego.guide.ui.proguard.DataTestSupport.waitUntil;
import static com.melribex.lego.guide.ui.user.UserScreensTest.submitForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.android.internal.view.menu.MenuBuilder;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.proguard.DataTestSupport;
import com.melribex.lego.guide.ui.proguard.PointHistoryDao;
import com.melribex.lego.guide.ui.user.UserLoginActivity;
import com.melribex.lego.guide.ui.user.UserProfileActivity;
import com.melribex.lego.guide.ui.user.UserRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** The user screens reached from Home: its menu and the daily sign-in at a signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class HomeUserTest {

    @Before
    public void setUp() throws Exception {
        DataTestSupport.startServer();
        DataTestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        // Singletons are not reset here; setUp resets them before the next test.
        DataTestSupport.stopServer();
    }

    /** Looks up the item of that title in Home's options menu as the window holds it, and taps it. */
    static boolean menuHas(HomeActivity home, int title, boolean tap) {
        // Idling first lets pending menu work finish, so the held menu matches Home's current
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        // The held menu is reached through the private fields mSherlock and mMenu; its unwrapped
        // MenuBuilder is the platform's internal class, not the one HomeMenuTest builds.
        MenuWrapper held = ReflectionHelpers.getField(ReflectionHelpers.getField(home, "mSherlock"), "mMenu");
        MenuBuilder menu = (MenuBuilder) held.unwrap();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(home.getString(title))) {
                // Only the first matching item is tapped, and true is returned whether or not tap
                // was asked for.
                if (tap) menu.performItemAction(menu.getItem(i), 0);
                return true;
            }
        }
        return false;
    }

    private static String nextStarted(HomeActivity home) {
        // If nothing was started, getNextStartedActivity gives null and this throws, failing the
        // test at that point.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeMenuFollowsTheUserWhenHomeComesBack() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // A fresh start has no saved user, so Profile is absent while Register can be tapped.
        assertFalse(menuHas(home, R.string.menu_profile, false));
        menuHas(home, R.string.menu_register, true);
        assertEquals(UserRegisterActivity.class.getName(), nextStarted(home));

        // Home is paused and stopped as if the register screen covered it, then restarted after
        // the form is sent, which is when it must rebuild its menu.
        controller.pause().stop();
        submitForm(UserRegisterActivity.class, R.id.et_email, "new@example.com", R.id.et_password, "secret",
                R.id.et_nickname, "Newbie");
        controller.restart().start().resume();
        assertTrue(menuHas(home, R.string.menu_profile, false));
        assertFalse(menuHas(home, R.string.menu_login, false));
        assertFalse(menuHas(home, R.string.menu_register, false));

        menuHas(home, R.string.menu_user, true);
        assertEquals(UserProfileActivity.class.getName(), nextStarted(home));
        controller.pause().stop();
        // Logout on a fresh profile screen clears the stored user before Home resumes.
        Robolectric.setupActivity(UserProfileActivity.class).findViewById(R.id.btn_logout).performClick();
        controller.restart().start().resume();
        menuHas(home, R.string.menu_login, true);
        assertEquals(UserLoginActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void signInGivesPointsOnceADayAndSyncsTheHistory() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // Signs in first so that Home starts with a saved user and runs its daily sign-in.
        submitForm(UserLoginActivity.class, R.id.et_email, "demo@example.com", R.id.et_password, "demo");
        // The expected toast is the sign-in hint formatted with 5 points.
        final String points = app.getString(R.string.hint_points_sign_in, 5);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Both the toast and the saved balance are awaited, since the sign-in answer arrives
        // asynchronously.
        waitUntil(() -> ShadowToast.showedToast(points) && UserInfo.load(app).getBalance() == 5);
        // The history is synced separately from the balance, so it gets its own wait.
        waitUntil(() -> !PointHistoryDao.getRecentHistory(app).isEmpty());

        ListView history = (ListView) Robolectric.setupActivity(UserProfileActivity.class).findViewById(R.id.lv_history);
        // The first history row is the sign action's hint plus " 5", the format
        // UserProfileActivity builds.
        assertEquals(app.getString(R.string.hint_action_sign) + " 5", history.getItemAtPosition(0));

        // Toasts are reset so only this second start can show the points hint.
        ShadowToast.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        for (int i = 0; i < 5; i++) DataTestSupport.settle(); // answers on their way get 1.5 s to arrive
        // No points toast and a balance still at 5 show that the second start on the same day
        // awarded nothing.
        assertFalse(ShadowToast.showedToast(points));
        assertEquals(5, UserInfo.load(app).getBalance());
    }
}
