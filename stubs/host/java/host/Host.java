// Stand-in for the device that hosts the game: launches GameActivity under Robolectric, hands its
// renderer the GL stand-in, runs frames, sends touches and the back key, and registers media.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorlezo.rockpaperscissorsbattleroyale.GameActivity;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class Host {
	public final GlStandIn gl = GlStandIn.create();
	public ActivityController<GameActivity> controller;
	public GameActivity activity;

	public Host launch() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		activity.onSurfaceCreated(gl.gl, null);
		activity.onSurfaceChanged(gl.gl, 480, 800);
		return this;
	}

	public GameContext context() {
		return ReflectionHelpers.getField(activity, "context");
	}

	/** Runs n frames, letting the main thread take its messages before each. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			activity.onDrawFrame(gl.gl);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs frames until the condition holds, for at most max frames (waiting a little on each for
	 * the network); false if it never did. */
	public boolean until(BooleanSupplier condition, int max) {
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			frames(1);
			if (i > 200) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		return condition.getAsBoolean();
	}

	private void touch(int action, int x, int y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger down on one frame and up on the next, in window pixels (the layout's units here). */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(1);
	}

	public void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(1);
	}
}
