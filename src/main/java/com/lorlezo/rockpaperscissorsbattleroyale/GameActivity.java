/*
 * Wires the game together and runs it. onCreate reads the server settings from the assets and
 * loads the saved settings. It fills a shared GameContext with input, assets, sound, network and
 * highscore parts, and onSurfaceChanged later adds the parts that need GL, plus the screens.
 * Touches go from the UI thread into the PointQueue and the back key goes to the registry, while
 * each GL frame runs the registry's update and then its draw. Screens post message codes to the
 * static handler, which runs them on the main thread. The settings are written back to
 * settings.xml on every pause and after a match against the CPU is left.
 */
package com.lorlezo.rockpaperscissorsbattleroyale;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorlezo.rockpaperscissorsbattleroyale.c.EntityManager;
import com.lorlezo.rockpaperscissorsbattleroyale.crash.CrashReporter;
import com.lorlezo.rockpaperscissorsbattleroyale.g.AnimationCache;
import com.lorlezo.rockpaperscissorsbattleroyale.g.Graphics;
import com.lorlezo.rockpaperscissorsbattleroyale.game.MatchState;
import com.lorlezo.rockpaperscissorsbattleroyale.game.Settings;
import com.lorlezo.rockpaperscissorsbattleroyale.game.Tile;
import com.lorlezo.rockpaperscissorsbattleroyale.graphics.Canvas;
import com.lorlezo.rockpaperscissorsbattleroyale.h.AssetLoader;
import com.lorlezo.rockpaperscissorsbattleroyale.h.FileSystem;
import com.lorlezo.rockpaperscissorsbattleroyale.i.AnimationIndex;
import com.lorlezo.rockpaperscissorsbattleroyale.i.GameContext;
import com.lorlezo.rockpaperscissorsbattleroyale.i.PropLoader;
import com.lorlezo.rockpaperscissorsbattleroyale.i.SoundManager;
import com.lorlezo.rockpaperscissorsbattleroyale.i.TextureCache;
import com.lorlezo.rockpaperscissorsbattleroyale.m.ScreenRegistry;
import com.lorlezo.rockpaperscissorsbattleroyale.net.Connection;
import com.lorlezo.rockpaperscissorsbattleroyale.online.HighscoreService;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.BattleScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.HelpScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.HighscoresScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.OptionsScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.TitleScreen;
import com.lorlezo.rockpaperscissorsbattleroyale.state.Point;
import com.lorlezo.rockpaperscissorsbattleroyale.state.PointQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.xml.parsers.DocumentBuilderFactory;

import signin.SignInService;

/**
 * The start: builds the game's parts, runs the current screen once a frame on the GL thread, and
 * takes the screens' messages on the main thread: -1 quit, 2 a match against the CPU was left, 4
 * rate, 6 sign in, 7 sign out, 9 the title screen waits for an answer.
 */
public class GameActivity extends Activity implements GLSurfaceView.Renderer {
	/**
	 * Static, so screens can post to it without holding the activity; each onCreate replaces it
	 * with a new one bound to the main looper.
	 */
	public static Handler handler;

	/**
	 * Asset names passed as they stand to SoundManager, in this order.
	 */
	private static final String[] SOUNDS = {
		"254049__sounduser__definitely-a-real-trumpet-fanfare.ogg",
		"416839__audiouser__grunt1-death-pain.ogg",
		"416838__audiouser__grunt2-death-pain.ogg",
		"274510__jane-roe__3-men-cheering.ogg",
		"353925__john-doe__boo.ogg"
	};

	private Settings settings;
	private GameContext context;
	private GLSurfaceView view;
	/**
	 * Window pixels per layout unit. Both stay 1 until the first surface size sets them, so any
	 * touch before that is not scaled.
	 */
	private float scaleX = 1f, scaleY = 1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The servers' addresses are settings, read here.
		Properties servers = new Properties();
		// A missing or unreadable servers.properties stops the activity with a RuntimeException,
		// since the addresses below can't be had without it.
		try (InputStream in = getAssets().open("servers.properties")) {
			servers.load(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// Keeps a recreated activity from installing a second reporter over the one already set.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(servers.getProperty("crash_reports")));
		}
		settings = loadSettings();
		context = new GameContext(new Tile(), settings);
		final PointQueue input = new PointQueue();
		context.setPointQueue(input);
		AssetLoader assets = new AssetLoader(this);
		context.setAssetLoader(assets);
		context.setFileSystem(new FileSystem(assets));
		context.setSoundManager(new SoundManager(this, settings, SOUNDS));
		// The value holds the host and the port, separated by ':'. A value without ':' or with a
		// port that is not a number throws here.
		String[] game = servers.getProperty("game_server").split(":");
		context.setConnection(new Connection(game[0], Integer.parseInt(game[1])));
		context.setHighscoreService(new HighscoreService(servers.getProperty("highscores")));

		// Bound to the main looper, so messages sent from the GL thread run on the main thread,
		// where finish and startActivity belong.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onGameMessage(msg.what);
			}
		};

		view = new GLSurfaceView(this);
		view.setRenderer(this);
		// Touches reach the screens in layout units; a point stays held until the finger lifts.
		view.setOnTouchListener((v, event) -> {
			Point p = new Point();
			// Window pixels become layout units; for example, with scales 1.5 and 1.6, a touch at
			// (360, 640) becomes (240, 400).
			p.x = (int) (event.getX() / scaleX);
			p.y = (int) (event.getY() / scaleY);
			// Every action except ACTION_UP marks the point as held, down and move included.
			p.active = event.getActionMasked() != MotionEvent.ACTION_UP;
			input.add(p);
			return true;
		});
		setContentView(view);
	}

	private void onGameMessage(int what) {
		switch (what) {
			case -1:
				finish();
				break;
			case 2:
				saveSettings();
				break;
			case 4:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
				break;
			case 6:
				// The result only changes the settings in memory; they reach settings.xml on the
				// next pause or the next message 2.
				SignInService.signIn((account, playerId, errorCode) -> {
					if (errorCode == 0) {
						settings.setAccountName(account);
						settings.setPlayerId(playerId);
						settings.setSignInStatus(1, 0);
					} else {
						settings.setSignInStatus(2, errorCode);
					}
				});
				break;
			case 7:
				settings.setAccountName(null);
				settings.setSignInStatus(0, 0);
				break;
			case 9:
				// Clears the busy flag that the title screen set with message 9 and waits on.
				context.getScreenRegistry().setBusy(false);
				break;
		}
	}

	/**
	 * A missing or empty file gives the defaults.
	 */
	private Settings loadSettings() {
		Settings s = new Settings();
		File file = new File(getFilesDir(), "settings.xml");
		// A file that fails to parse throws rather than falling back to the defaults.
		if (file.length() > 0) {
			try {
				s.load(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return s;
	}

	private void saveSettings() {
		// Replaces the whole file with the settings' current XML, encoded as UTF-8.
		try (OutputStream out = new FileOutputStream(new File(getFilesDir(), "settings.xml"))) {
			out.write(settings.toXml().getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GLSurfaceView needs the activity's pause and resume passed on so it can stop and restart
		// its render thread.
		view.onResume();
		context.getPointQueue().setPaused(false);
		context.getSoundManager().resumeMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
		// This flag is what ScreenRegistry.isPaused reports to the screens.
		context.getPointQueue().setPaused(true);
		context.getSoundManager().pauseMusic();
		// Saving on each pause keeps changes, such as the cleared first-run flag, if the process
		// is later killed.
		saveSettings();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before the first surface size there is no registry, so back falls through to the default
		// handling. Otherwise the press only sets a flag for the next update to read.
		if (keyCode == KeyEvent.KEYCODE_BACK && context.getScreenRegistry() != null) {
			context.getScreenRegistry().pressBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 1f);
	}

	/**
	 * The first size builds the parts that need GL, in the order their constructors read them, and
	 * opens the tutorial on the first run, else the title screen.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Bottom and top are swapped, so the origin sits at the top left and y grows downward, in
		// window pixels.
		gl.glOrthof(0f, width, height, 0f, -1f, 1f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Later size changes only reset the viewport and projection; the scales, parts and screens
		// are built just once.
		if (context.getScreenRegistry() != null) {
			return;
		}
		// The layout is 480x800 units; for example, a 720x1280 window gives scales of 1.5 and 1.6.
		scaleX = width / 480f;
		scaleY = height / 800f;
		// The order matters. Graphics must be in the context before ScreenRegistry, whose
		// constructor reads it for the dialog. The registry must be set before any Screen is
		// built, because Screen's constructor reads it.
		TextureCache textures = new TextureCache(context.getAssetLoader(), (GL11) gl);
		context.setTextureCache(textures);
		Graphics graphics = new Graphics(textures);
		context.setGraphics(graphics);
		context.setAnimationCache(new AnimationCache());
		context.setAnimationIndex(new AnimationIndex(graphics));
		context.setPropLoader(new PropLoader(context.getFileSystem(), context.getAnimationCache(),
				context.getAnimationIndex()));
		context.setEntityManager(new EntityManager(context));
		context.setMatchState(new MatchState(context));
		Canvas canvas = new Canvas(gl);
		ScreenRegistry screens = new ScreenRegistry(context, canvas);
		context.setScreenRegistry(screens);
		screens.add(0, new HelpScreen(context, canvas, scaleX, scaleY));
		screens.add(1, new TitleScreen(context, canvas, scaleX, scaleY));
		screens.add(2, new BattleScreen(context, canvas, scaleX, scaleY));
		screens.add(3, new OptionsScreen(context, canvas, scaleX, scaleY));
		screens.add(4, new HighscoresScreen(context, canvas, scaleX, scaleY));
		// The flag is cleared only in memory here; saveSettings writes it out on the next pause.
		if (settings.isFirstRun()) {
			settings.setFirstRun(false);
			screens.showScreen(0);
		} else {
			screens.showScreen(1);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		ScreenRegistry screens = context.getScreenRegistry();
		// GLSurfaceView calls onSurfaceChanged before the first frame, so the registry exists
		// here. Update runs before draw, so a back press set through pressBack is seen in this
		// frame's update.
		screens.update();
		screens.draw(gl);
	}
}
