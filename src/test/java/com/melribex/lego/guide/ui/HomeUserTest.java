package com.melribex.lego.guide.ui;

import static com.melribex.lego.guide.ui.proguard.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.melribex.lego.entity.UserInfo;
import com.melribex.lego.guide.ui.proguard.DataTestSupport;
import com.melribex.lego.guide.ui.proguard.PointHistoryDao;
import com.melribex.lego.guide.ui.user.UserLoginActivity;
import com.melribex.lego.guide.ui.user.UserProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The user jobs reached from Home: its menu and the daily sign-in at a signed-in start. */
@RunWith(RobolectricTestRunner.class)
public class HomeUserTest {

    @Before
    public void setUp() throws Exception {
        DataTestSupport.startServer();
        DataTestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        DataTestSupport.stopServer();
    }

    static void login(String email, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class);
        final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
        waitUntil(login::isFinishing);
    }

    /** Builds Home's options menu and taps the item of that title. */
    static boolean menuHas(HomeActivity home, int title, boolean tap) {
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(home.getString(title))) {
                if (tap) ((MenuItemImpl) menu.getItem(i)).invoke();
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeMenuLogsInAndThenOffersTheProfile() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(menuHas(home, R.string.menu_profile, false));
        menuHas(home, R.string.menu_login, true);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());

        login("demo@example.com", "demo");
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);

        assertTrue(menuHas(home, R.string.menu_profile, false));
        menuHas(home, R.string.menu_user, true);
        assertEquals(UserProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInGivesPointsOnceADayAndSyncsTheHistory() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        login("demo@example.com", "demo");
        final String points = app.getString(R.string.hint_points_sign_in, 5);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil(() -> ShadowToast.showedToast(points) && UserInfo.load(app).getBalance() == 5);
        waitUntil(() -> !PointHistoryDao.getRecentHistory(app).isEmpty());

        ListView history = (ListView) Robolectric.setupActivity(UserProfileActivity.class).findViewById(R.id.lv_history);
        assertEquals(app.getString(R.string.hint_action_sign) + " 5", history.getItemAtPosition(0));

        ShadowToast.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        for (int i = 0; i < 5; i++) DataTestSupport.settle(); // answers on their way get 1.5 s to arrive
        assertFalse(ShadowToast.showedToast(points));
        assertEquals(5, UserInfo.load(app).getBalance());
    }
}
