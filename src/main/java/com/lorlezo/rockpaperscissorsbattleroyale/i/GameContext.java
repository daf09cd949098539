package com.lorlezo.rockpaperscissorsbattleroyale.i;

import com.lorlezo.rockpaperscissorsbattleroyale.c.EntityManager;
import com.lorlezo.rockpaperscissorsbattleroyale.state.PointQueue;
import com.lorlezo.rockpaperscissorsbattleroyale.game.Settings;
import com.lorlezo.rockpaperscissorsbattleroyale.game.Tile;
import com.lorlezo.rockpaperscissorsbattleroyale.game.MatchState;
import com.lorlezo.rockpaperscissorsbattleroyale.g.AnimationCache;
import com.lorlezo.rockpaperscissorsbattleroyale.g.Effects;
import com.lorlezo.rockpaperscissorsbattleroyale.g.Graphics;
import com.lorlezo.rockpaperscissorsbattleroyale.g.SpriteFactory;
import com.lorlezo.rockpaperscissorsbattleroyale.h.AssetLoader;
import com.lorlezo.rockpaperscissorsbattleroyale.h.FileSystem;
import com.lorlezo.rockpaperscissorsbattleroyale.net.Connection;
import com.lorlezo.rockpaperscissorsbattleroyale.online.HighscoreService;
import com.lorlezo.rockpaperscissorsbattleroyale.l.Fonts;
import com.lorlezo.rockpaperscissorsbattleroyale.screen.Screen;
import com.lorlezo.rockpaperscissorsbattleroyale.m.ScreenRegistry;

/**
 * A holder class for obtaining access to the game's shared dependencies and assets.
 */
public class GameContext {
    /**
     * Only context and timer are fixed at construction and have no setters; every other reference
     * starts null and stays null until its setter runs, so a getter called too early returns null.
     */
    private final Tile context;
    private final Settings timer;
    private PointQueue dataSource;
    private Graphics graphics;
    private Effects effects;
    private TextureCache textureCache;
    private SoundManager soundManager;
    private PropLoader propLoader;
    private FileSystem fileSystem;
    /**
     * Field names do not follow their types here: uiLayer holds a HighscoreService and world a
     * Connection, and the matching getters and setters keep that pairing.
     */
    private HighscoreService uiLayer;
    private Connection world;
    private Screen screen;
    private Fonts fonts;
    private EntityManager renderer;
    private AnimationCache animationCache;
    private SpriteFactory spriteFactory;
    private ScreenRegistry screenRegistry;
    private AnimationIndex resourceIndex;
    private AssetLoader assetLoader;
    /**
     * settings holds a MatchState, while the Settings instance is the final timer field returned
     * by getTimer.
     */
    private MatchState settings;

    /**
     * Both arguments are stored as given; nothing else is wired here, so the remaining
     * dependencies must come through the setters before use.
     */
    public GameContext(final Tile context, final Settings timer) {
        this.context = context;
        this.timer = timer;
    }

    /**
     * Each setter only replaces the held reference; the previous object is not stopped, closed or
     * otherwise released.
     */
    public void setWorld(final Connection world) {
        this.world = world;
    }

    public void setUiLayer(final HighscoreService uiLayer) {
        this.uiLayer = uiLayer;
    }

    public void setPropLoader(final PropLoader propLoader) {
        this.propLoader = propLoader;
    }

    public void setFileSystem(final FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    public void setScreen(final Screen screen) {
        this.screen = screen;
    }

    public void setSoundManager(final SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    public void setGraphics(final Graphics graphics) {
        this.graphics = graphics;
    }

    public void setEffects(final Effects effects) {
        this.effects = effects;
    }

    public void setTextureCache(final TextureCache textureCache) {
        this.textureCache = textureCache;
    }

    public void setDataSource(final PointQueue dataSource) {
        this.dataSource = dataSource;
    }

    public AnimationCache getAnimationCache() {
        return animationCache;
    }

    public MatchState getSettings() {
        return settings;
    }

    public Fonts getFonts() {
        return fonts;
    }

    public EntityManager getRenderer() {
        return renderer;
    }

    public SpriteFactory getSpriteFactory() {
        return spriteFactory;
    }

    public Tile getContext() {
        return context;
    }

    public ScreenRegistry getScreenRegistry() {
        return screenRegistry;
    }

    public AnimationIndex getResourceIndex() {
        return resourceIndex;
    }

    public AssetLoader getAssetLoader() {
        return assetLoader;
    }

    public Connection getWorld() {
        return world;
    }

    public HighscoreService getUiLayer() {
        return uiLayer;
    }

    public PropLoader getPropLoader() {
        return propLoader;
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }

    public Screen getScreen() {
        return screen;
    }

    public Settings getTimer() {
        return timer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public PointQueue getDataSource() {
        return dataSource;
    }

    public void setAnimationCache(final AnimationCache animationCache) {
        this.animationCache = animationCache;
    }

    public void setSettings(final MatchState settings) {
        this.settings = settings;
    }

    public void setFonts(final Fonts fonts) {
        this.fonts = fonts;
    }

    public void setRenderer(final EntityManager renderer) {
        this.renderer = renderer;
    }

    public void setSpriteFactory(final SpriteFactory spriteFactory) {
        this.spriteFactory = spriteFactory;
    }

    public void setScreenRegistry(final ScreenRegistry screenRegistry) {
        this.screenRegistry = screenRegistry;
    }

    public void setResourceIndex(final AnimationIndex resourceIndex) {
        this.resourceIndex = resourceIndex;
    }

    public void setAssetLoader(final AssetLoader assetLoader) {
        this.assetLoader = assetLoader;
    }
}
