/*
 * Exercises PartsRenderer both directly and through ViewModelActivity, using a model stored as a
 * Models row plus an encrypted car.lmz in the models directory. load builds the renderer and calls
 * initScene on the test thread. play then calls onDrawFrame by hand every 20 ms, so step
 * animations advance without a GL thread. visible reports each part mesh's visibility as a string
 * of 0s and 1s. The activity tests instead let the viewer load the model itself, wait on visible,
 * and then pause the activity so touch gestures leave their deltas on the renderer to inspect.
 */
package com.melribex.lego.guide.ui.proguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.melribex.lego.guide.ui.R;
import com.melribex.lego.guide.ui.model.ViewModelActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartsRendererTest {
	private Activity activity;

	/** Step 1 holds two parts, step 2 one. */
	private static final String CAR = ModelFiles.ref(4, 0, "3001.dat") + ModelFiles.ref(1, 40, "3001.dat") + "0 STEP\n"
			+ ModelFiles.ref(14, 80, "3001.dat");

	@After
	public void reset() throws Exception {
		// Clearing the singletons keeps the next test from reusing this test's database helper and
		// its stored Models row.
		DataTestSupport.resetSingletons();
	}

	/** Stores a Models row and its downloaded model file "car.lmz". */
	private static void store(byte[] lmz) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Colour definitions are loaded into the VertexProvider singleton before any renderer or
		// viewer reads the model.
		VertexProvider.getInstance().loadColorDefinitions(context);
		ContentValues row = new ContentValues();
		row.put("ModelId", 1);
		row.put("Filename", "car");
		LegoDatabaseHelper.getInstance(context).getWritableDatabase().insert("Models", null, row);
		File dir = new File(StoragePaths.getModelsDir());
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "car.lmz"));
		out.write(lmz);
		out.close();
	}

	/** Loads the model as the render thread does, without the thread. */
	private PartsRenderer load(byte[] lmz) throws Exception {
		store(lmz);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		PartsRenderer renderer = new PartsRenderer(activity, "car");
		renderer.initScene();
		return renderer;
	}

	/** Plays frames until the queue is empty (at most 5 s), then 0.6 s more for the last tween. */
	private static void play(PartsRenderer renderer) throws Exception {
		// Each round draws one frame. Once nothing is animating and the queue is empty, 30 more
		// frames (about 0.6 s at 20 ms) finish the last tween. The 250-round cap ends the loop
		// near 5 s even if animation never stops.
		for (int i = 0, more = 30; i < 250 && more > 0; i++) {
			if (!renderer.animating && renderer.animationQueue.isEmpty()) {
				more--;
			}
			renderer.onDrawFrame(null);
			Thread.sleep(20);
		}
	}

	private static String visible(PartsRenderer renderer) {
		String s = "";
		for (PartMesh mesh : renderer.currentModel.parts) {
			s += mesh.isVisible() ? "1" : "0";
		}
		return s;
	}

	@Test
	public void stepZeroAssemblesAndStepsShowTheirParts() throws Exception {
		PartsRenderer renderer = load(ModelFiles.lmz("car.ldr", CAR, "3001.dat", ModelFiles.BRICK));
		assertEquals(2, renderer.getStepCount());
		// Right after initScene no part is shown; playing the step-0 assembly shows all three, and
		// the last part ends at its step's X position.
		assertEquals("000", visible(renderer));
		play(renderer);
		assertEquals("111", visible(renderer));
		PartMesh last = renderer.currentModel.parts.get(2);
		assertEquals(last.getStep().getX(), last.getX(), 1e-6);

		// goToStepAnimated changes visibility before any frame is played: step 1 shows only the
		// first two parts.
		renderer.goToStepAnimated(1, PartsRenderer.ACTION_SHOW, false);
		assertEquals("110", visible(renderer));
		// The outcome of goToStep is checked only after frames are played, both forward to step 2
		// and back to step 1.
		renderer.goToStep(2, PartsRenderer.ACTION_SHOW);
		play(renderer);
		assertEquals(2, renderer.getCurrentStep());
		assertEquals("111", visible(renderer));
		renderer.goToStep(1, PartsRenderer.ACTION_SHOW);
		play(renderer);
		assertEquals("110", visible(renderer));
	}

	@Test
	public void aSubModelStepPushesIntoItAndPastItsEndPopsBack() throws Exception {
		// The main model places one part in step 1 and the sub-model in step 2; the sub-model has
		// two one-part steps. The reference says Sub.ldr while the FILE line says sub.ldr, so the
		// test needs names matched regardless of case.
		PartsRenderer renderer = load(ModelFiles.lmz("car.mpd", "0 FILE car.ldr\n" + ModelFiles.ref(4, 0, "3001.dat") + "0 STEP\n"
				+ ModelFiles.ref(16, 40, "Sub.ldr") + "0 FILE sub.ldr\n" + ModelFiles.ref(1, 0, "3001.dat") + "0 STEP\n"
				+ ModelFiles.ref(2, 20, "3001.dat"), "3001.dat", ModelFiles.BRICK));
		PartsRenderer.PartModel main = renderer.currentModel;
		play(renderer);
		// Step 2 of the main model enters the sub-model, which becomes currentModel with a parent,
		// and the main model's render object is scaled to 0.6.
		renderer.goToStep(1, PartsRenderer.ACTION_SHOW);
		renderer.goToStep(2, PartsRenderer.ACTION_SHOW);
		assertTrue(renderer.hasParentModel());
		assertEquals("sub.ldr", renderer.currentModel.name.toLowerCase());
		play(renderer);
		assertEquals("11", visible(renderer));
		assertEquals(0.6f, main.renderObject.getScaleX(), 1e-4);

		// Step 3 goes past the sub-model's last step, returning to the main model at its step 2
		// with both of its items shown.
		renderer.goToStep(3, PartsRenderer.ACTION_SHOW);
		assertFalse(renderer.hasParentModel());
		play(renderer);
		assertEquals(main, renderer.currentModel);
		assertEquals(2, renderer.getCurrentStep());
		assertEquals("11", visible(renderer));
	}

	@Test
	public void aCorruptModelFileShowsTheErrorAndClosesTheViewer() throws Exception {
		// The 64 zero bytes stored as car.lmz cannot be loaded, so the viewer must show
		// error_loading_model in a toast and finish.
		store(new byte[64]);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewModelActivity.class).putExtra("model_filename", "car");
		activity = Robolectric.buildActivity(ViewModelActivity.class, intent).setup().get();
		DataTestSupport.waitUntil(() -> activity.isFinishing());
		assertEquals(activity.getString(R.string.error_loading_model), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void colour24TakesItsParentsAlternateData() throws Exception {
		// The first four floats of the cached buffers for 16 and 24 must equal their own vertex
		// data and must differ from each other; duplicate reads them without moving the cached
		// buffers' positions.
		VertexProvider.getInstance().loadColorDefinitions(RuntimeEnvironment.getApplication());
		float[] own = new float[4];
		VertexBufferCache.getVertexBuffer(16, 4).duplicate().get(own);
		float[] edge = new float[4];
		VertexBufferCache.getVertexBuffer(24, 4).duplicate().get(edge);

		assertArrayEquals(VertexBufferCache.getVertexData(16, 4), own, 0);
		assertArrayEquals(VertexBufferCache.getVertexData(24, 4), edge, 0);
		assertFalse(Arrays.equals(own, edge));
	}

	private static MotionEvent touch(int action, float... xy) {
		// Each x,y pair becomes one pointer, with ids counting up from 0; combining the action
		// with a shifted pointer index sends a second pointer's down event.
		MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < pointers.length; i++) {
			pointers[i] = new MotionEvent.PointerProperties();
			pointers[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, pointers.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theViewerWalksTheStepsWithItsButtonsAndHandsGesturesToTheRenderer() throws Exception {
		store(ModelFiles.lmz("car.ldr", CAR, "3001.dat", ModelFiles.BRICK));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewModelActivity.class).putExtra("model_filename", "car");
		ActivityController<ViewModelActivity> controller = Robolectric.buildActivity(ViewModelActivity.class, intent).setup();
		activity = controller.get();
		// The renderer is a private field of the activity, so it is read by reflection in order to
		// check visibility and gesture deltas.
		Field field = ViewModelActivity.class.getDeclaredField("renderer");
		field.setAccessible(true);
		PartsRenderer renderer = (PartsRenderer) field.get(activity);
		TextView label = activity.findViewById(R.id.tv_step);
		View previous = activity.findViewById(R.id.btn_previous_step);
		View next = activity.findViewById(R.id.btn_next_step);

		// The viewer loads on its own thread, so the test waits until the step-0 assembly shows
		// all three parts; at that point the label reads Step 0 / 2 and previous is disabled.
		DataTestSupport.waitUntil(() -> renderer.currentModel != null && "111".equals(visible(renderer)));
		assertEquals("Step 0 / 2", label.getText().toString());
		assertFalse(previous.isEnabled());
		next.performClick();
		assertEquals("Step 1 / 2", label.getText().toString());
		DataTestSupport.waitUntil(() -> "110".equals(visible(renderer)));
		next.performClick();
		assertEquals("Step 2 / 2", label.getText().toString());
		// At the last step, next is disabled.
		assertFalse(next.isEnabled());
		DataTestSupport.waitUntil(() -> "111".equals(visible(renderer)));
		previous.performClick();
		assertEquals("Step 1 / 2", label.getText().toString());
		DataTestSupport.waitUntil(() -> "110".equals(visible(renderer)));

		// With the render thread stopped, no frame consumes the gestures' deltas.
		controller.pause();
		DataTestSupport.settle();
		View model = activity.findViewById(R.id.view_model);
		// A drag of 40 by 20 pixels yields a yaw delta of 10 and a pitch delta of 5, a quarter of
		// each movement.
		model.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		model.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 120));
		assertEquals(10f, renderer.yawDelta, 1e-4);
		assertEquals(5f, renderer.pitchDelta, 1e-4);
		// The second pointer goes down 300 pixels from the first. Moving it to 600 and then 900
		// apart leaves a zoom factor of 1.5, matching 900 / 600 for the last move.
		model.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 140, 120, 440, 120));
		model.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 120, 740, 120));
		model.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140, 120, 1040, 120));
		assertEquals(1.5f, renderer.zoomFactor, 1e-3);
	}
}
