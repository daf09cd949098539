/*
 * Acts as a shared registry: it is built with a tile and settings, wiring code then pushes each
 * service in through its setter, and other parts read them back through getters. No getter creates
 * or checks anything; each returns the current reference. Calling a setter again replaces the
 * reference for every later reader, while earlier readers keep the object they already fetched.
 * Several services held here, such as PropLoader and TextureCache, are built from other services
 * that may also be held here, so the order in which the setters run decides what is available
 * when.
 */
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
     * Only tile and settings are fixed at construction and have no setters; every other reference
     * starts null and stays null until its setter runs, so a getter called too early returns null.
     */
    private final Tile tile;
    private final Settings settings;
    private PointQueue pointQueue;
    private Graphics graphics;
    private Effects effects;
    private TextureCache textureCache;
    private SoundManager soundManager;
    private PropLoader propLoader;
    private FileSystem fileSystem;
    private HighscoreService highscoreService;
    private Connection connection;
    private Screen screen;
    private Fonts fonts;
    private EntityManager entityManager;
    private AnimationCache animationCache;
    private SpriteFactory spriteFactory;
    private ScreenRegistry screenRegistry;
    private AnimationIndex animationIndex;
    private AssetLoader assetLoader;
    private MatchState matchState;

    /**
     * Neither argument is checked, and no setter exists for either one, so a null passed here
     * stays null for the object's whole life.
     */
    public GameContext(final Tile tile, final Settings settings) {
        this.tile = tile;
        this.settings = settings;
    }

    public void setConnection(final Connection connection) {
        this.connection = connection;
    }

    public void setHighscoreService(final HighscoreService highscoreService) {
        this.highscoreService = highscoreService;
    }

    /**
     * PropLoader is built from its own FileSystem, AnimationCache and AnimationIndex, and storing
     * it here does not tie it to the instances held in this context's fields for those types.
     */
    public void setPropLoader(final PropLoader propLoader) {
        this.propLoader = propLoader;
    }

    public void setFileSystem(final FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    public void setScreen(final Screen screen) {
        this.screen = screen;
    }

    /**
     * SoundManager starts loading all of its effects and music tracks in its constructor, so those
     * loads are already under way by the time it is stored here.
     */
    public void setSoundManager(final SoundManager soundManager) {
        this.soundManager = soundManager;
    }

    public void setGraphics(final Graphics graphics) {
        this.graphics = graphics;
    }

    public void setEffects(final Effects effects) {
        this.effects = effects;
    }

    /**
     * TextureCache creates GL textures on demand with the GL11 handle it was built with; holding
     * it here does not link it to this context's AssetLoader field.
     */
    public void setTextureCache(final TextureCache textureCache) {
        this.textureCache = textureCache;
    }

    public void setPointQueue(final PointQueue pointQueue) {
        this.pointQueue = pointQueue;
    }

    public AnimationCache getAnimationCache() {
        return animationCache;
    }

    public MatchState getMatchState() {
        return matchState;
    }

    public Fonts getFonts() {
        return fonts;
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }

    public SpriteFactory getSpriteFactory() {
        return spriteFactory;
    }

    public Tile getTile() {
        return tile;
    }

    public ScreenRegistry getScreenRegistry() {
        return screenRegistry;
    }

    public AnimationIndex getAnimationIndex() {
        return animationIndex;
    }

    public AssetLoader getAssetLoader() {
        return assetLoader;
    }

    public Connection getConnection() {
        return connection;
    }

    public HighscoreService getHighscoreService() {
        return highscoreService;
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

    public Settings getSettings() {
        return settings;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public PointQueue getPointQueue() {
        return pointQueue;
    }

    /**
     * PropLoader skips a prop whose name is already present in the cache it was constructed with,
     * so swapping the cache here changes nothing for an existing PropLoader.
     */
    public void setAnimationCache(final AnimationCache animationCache) {
        this.animationCache = animationCache;
    }

    public void setMatchState(final MatchState matchState) {
        this.matchState = matchState;
    }

    public void setFonts(final Fonts fonts) {
        this.fonts = fonts;
    }

    public void setEntityManager(final EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public void setSpriteFactory(final SpriteFactory spriteFactory) {
        this.spriteFactory = spriteFactory;
    }

    public void setScreenRegistry(final ScreenRegistry screenRegistry) {
        this.screenRegistry = screenRegistry;
    }

    /**
     * Animations built by PropLoader store positions into the index they were built against, so
     * after a replacement those positions no longer refer to the new index's list.
     */
    public void setAnimationIndex(final AnimationIndex animationIndex) {
        this.animationIndex = animationIndex;
    }

    public void setAssetLoader(final AssetLoader assetLoader) {
        this.assetLoader = assetLoader;
    }
}
