/*
 * Drives the model detail screen, the model viewer launch and a set's model list through
 * Robolectric. Each test is backed by a freshly started LegoServer and by a database filled from
 * the bundled initial data. setUp clears the data layer's singleton instances before anything else
 * runs, so the next getInstance calls build new ones. Each test clicks buttons, then calls
 * waitUntil, which pumps the main looper until the asynchronous HTTP answers reach the labels or
 * lists. The test then reads adapters through list, which unwraps pull-to-refresh views and header
 * adapters.
 */
package com.melribex.lego.guide.ui.model;

import static com.melribex.lego.guide.ui.proguard.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.melribex.lego.entity.Model;
import com.melribex.lego.entity.ModelInfo;
import com.melribex.lego.entity.SetInfo;
import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.brickset.BrickGridFragment;
import com.melribex.lego.guide.ui.brickset.BrickSetInfoActivity;
import com.melribex.lego.guide.ui.brickset.BrickSetListFragment;
import com.melribex.lego.guide.ui.proguard.DataTestSupport;
import com.melribex.lego.guide.ui.proguard.LegoDatabaseHelper;
import com.melribex.lego.guide.ui.proguard.ModelDao;
import com.melribex.lego.guide.ui.proguard.ModelDownloadManager;
import com.melribex.lego.guide.ui.proguard.PartPackLoader;
import com.melribex.lego.guide.ui.proguard.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;


/** The model detail screen (facts, parts, sets, download, view) and a set's models, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ModelScreensTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		DataTestSupport.resetSingletons();
		// ModelDownloadManager is not among the classes resetSingletons clears, so its instance is
		// dropped here; the new instance receives the application context at the end of setUp.
		DataTestSupport.clear(ModelDownloadManager.class);
		DataTestSupport.startServer();
		// what the splash screen's start task does
		StoragePaths.createDirectories();
		// The tests open fire_truck and duck without inserting them, so they depend on the rows
		// this load provides.
		LegoDatabaseHelper.getInstance(app).loadInitialData();
		ModelDownloadManager.getInstance().setContext(app);
	}

	@After
	public void tearDown() {
		DataTestSupport.stopServer();
	}

	@Test
	public void detailShowsTheModelItsPartsAndSets() throws Exception {
		// no parts are stored for the model yet: the parts tab asks the server and stores its answer
		assertTrue(ModelDao.getPartsByFilename(app, "fire_truck").isEmpty());
		final ModelInfoActivity activity = openModel("fire_truck");
		assertEquals("Fire Truck", text(activity, R.id.tv_name));
		assertEquals("LG Team", text(activity, R.id.tv_author));
		assertEquals("5", text(activity, R.id.tv_brick_quantity));
		assertEquals("2014-05-01", text(activity, R.id.tv_release_date));

		// The grid reaches 4 items only after the server's parts answer arrives; the next
		// assertion checks that the same four parts were also written to the database.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(activity, BrickGridFragment.class, R.id.grid).getCount() == 4;
			}
		});
		assertEquals(4, ModelDao.getPartsByFilename(app, "fire_truck").size());

		// The sets tab fills on its own schedule, so it gets its own wait; its single entry must
		// be set 10001.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Adapter sets = list(activity, BrickSetListFragment.class, R.id.list);
				return sets.getCount() == 1 && "10001".equals(((SetInfo) sets.getItem(0)).getSetNumber());
			}
		});
	}

	@Test
	public void downloadLandsTheFileAndViewOpensTheViewer() throws Exception {
		final ModelInfoActivity activity = openModel("duck");
		// The view button starts hidden and is clicked only after the finished label has appeared.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_view).getVisibility());

		activity.findViewById(R.id.btn_download).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getString(R.string.model_download_finished).equals(text(activity, R.id.tv_download));
			}
		});
		// PartPackLoader decrypts and unzips duck.lmz; finding duck.ldr inside shows the whole
		// file arrived intact, not just that some file was created.
		File file = new File(StoragePaths.getModelsDir(), "duck.lmz");
		PartPackLoader pack = new PartPackLoader();
		pack.loadPack(new FileInputStream(file));
		assertNotNull(pack.openEntry("duck.ldr"));

		activity.findViewById(R.id.btn_view).performClick();
		// Robolectric records started activities instead of launching them, so the viewer intent
		// is read from the activity's shadow.
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewModelActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("duck", viewer.getStringExtra("model_filename"));
	}

	@Test
	public void aDownloadTheServerCannotAnswerShowsItFailed() throws Exception {
		// The lost model is inserted so the detail screen can open it, while the server has no
		// file to answer its download with.
		Model lost = new Model("Lost", "LG Team", 1, "misc", null, "lost", "2017-01-01");
		lost.setModelId(299);
		ModelDao.insertModel(app, lost);
		final ModelInfoActivity activity = openModel("lost");

		activity.findViewById(R.id.btn_download).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getString(R.string.model_download_failed).equals(text(activity, R.id.tv_download));
			}
		});
		assertEquals(View.GONE, activity.findViewById(R.id.btn_view).getVisibility());
		// After a failed download, no lost.lmz is left in the models directory.
		assertFalse(new File(StoragePaths.getModelsDir(), "lost.lmz").exists());
	}

	@Test
	public void aSetsModelsAreListed() throws Exception {
		Intent info = new Intent(app, BrickSetInfoActivity.class).putExtra("number", "10002");
		// The click only records a start request, so the intent is taken from the application's
		// shadow and ModelListActivity is built from it by hand.
		Robolectric.buildActivity(BrickSetInfoActivity.class, info).setup().get().findViewById(R.id.btn_models).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ModelListActivity.class.getName(), intent.getComponent().getClassName());
		final ModelListActivity activity = Robolectric.buildActivity(ModelListActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Adapter models = list(activity, ModelListFragment.class, R.id.grid);
				return models.getCount() == 1 && "Small House".equals(((ModelInfo) models.getItem(0)).getName());
			}
		});
	}

	/**
	 * Builds and fully sets up the detail activity for a filename passed as the model_filename
	 * extra, the same extra the viewer intent carries.
	 */
	private ModelInfoActivity openModel(String filename) {
		Intent intent = new Intent(app, ModelInfoActivity.class).putExtra("model_filename", filename);
		return Robolectric.buildActivity(ModelInfoActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The adapter of the list in the activity's fragment of the given type. */
	private static Adapter list(FragmentActivity activity, Class<? extends Fragment> type, int id) {
		// Takes the first attached fragment of the requested type and looks the id up inside that
		// fragment's view. PullToRefreshBase wrappers give up their inner AdapterView, and a
		// HeaderViewListAdapter is unwrapped so counts and items exclude header rows. When no
		// fragment of the type is attached, it throws AssertionError instead of returning null.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(fragment)) {
				View view = fragment.getView().findViewById(id);
				if (view instanceof PullToRefreshBase)
					view = ((PullToRefreshBase<?>) view).getRefreshableView();
				Adapter adapter = ((AdapterView<?>) view).getAdapter();
				return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
			}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
