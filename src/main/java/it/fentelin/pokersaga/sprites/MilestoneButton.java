/*
 * Builds one level marker on the map scene and wires it to the rest of the map. The constructor
 * places the marker from its map-definition coordinates. Reachable levels get a click handler that
 * plays a sound and opens the level menu, and the level equal to maxLevel also gets a glow emitter
 * and a looping bounce. It then draws the path segment from the previous marker and adds the level
 * number, stars and avatar. It reads progress from both scene.userPreferences and MainActivity's
 * shared userPreferences.
 */
package it.fentelin.pokersaga.sprites;

import it.fentelin.pokersaga.MainActivity;
import it.fentelin.pokersaga.fonts.TextFactory;
import it.fentelin.pokersaga.model.MapDefinition;
import it.fentelin.pokersaga.model.UserPreferences;
import it.fentelin.pokersaga.scenes.MapScene;
import it.fentelin.pokersaga.util.FacebookManager;
import it.fentelin.pokersaga.util.GameSoundFactory;
import it.fentelin.pokersaga.util.Utils;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.BatchedPseudoSpriteParticleSystem;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.initializer.ColorParticleInitializer;
import org.andengine.entity.particle.initializer.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.EaseBounceOut;

/**
 * One map node per levelIndex. Levels past maxLevel stay disabled unless DEVELOPER_MODE is on,
 * and every node after the first draws the path segment back to the previous one.
 */
public class MilestoneButton extends BaseButton {
	
	/**
	 * These static regions must be assigned before any marker is built, because the constructor
	 * and its helpers read them directly.
	 */
	public static ITiledTextureRegion pTextureRegionMilestone;
	public static ITiledTextureRegion pTextureRegionLock;
	public static ITiledTextureRegion pTextureRegionStars;
	public static ITextureRegion pTextureRegionGlow;
	
	private static final int PATH_WIDTH = 6;
	private static final Color COLOR_PAST_PATH = new Color(0.0f, 0.75f, 0.0f, 0.75f);
	private static final Color COLOR_FUTURE_PATH = new Color(0f, 0f, 0f, 0.25f);
	
	public int levelIndex;
	public MapScene scene;
	public TiledSprite lock;
	public Avatar avatar;
	
	/**
	 * A goToLevel of -1 places the avatar on userPreferences.currentLevel; any other value places
	 * it on that level index.
	 */
	public MilestoneButton(final MapScene scene, final int levelIndex, int goToLevel, VertexBufferObjectManager vertexBufferObjectManager) {
		super(0, 0, pTextureRegionMilestone, vertexBufferObjectManager);
		
		this.scene = scene;
		this.levelIndex = levelIndex;
		
		// Positioning needs this.scene and this.levelIndex, so it must follow those assignments.
		// The glow emitter and the path below read getX()/getY(), so they come after it.
		setMilestonePosition();
		setZIndex(100);
		setScale(0.85f);
		
		if(levelIndex > scene.userPreferences.maxLevel && !MainActivity.DEVELOPER_MODE) {
			setEnabled(false);
			// Ignoring updates on a locked marker also keeps any entity modifiers on it from
			// running.
			setIgnoreUpdate(true);
		} else {
			setOnClickListener(new ButtonSprite.OnClickListener() {
				@Override
				public void onClick(ButtonSprite pButtonSprite,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					GameSoundFactory.playLevelSelectionSound();
					scene.openMenu(levelIndex);
				}
			});
			// Only enabled markers become touch areas, so locked ones never receive clicks.
			scene.registerTouchArea(this);
			
			//Se è il livello attuale avvia animazione etc.
			if(levelIndex == scene.userPreferences.maxLevel) {
				//Emettitore di luminescenze
				setZIndex(200);
				createGlowEmitter(vertexBufferObjectManager);
				animateCurrentMilestone();
			}
		}		
		
		//Non disegnare il tasto se non è in camera
		setCullingEnabled(true);
		
		// Reads levels[levelIndex - 1].milestoneButton, so buttons must be built in ascending order, each
		// stored in its entry before the next is created.
		drawPathAt(vertexBufferObjectManager);
		// addMilestoneInfo may raise the z-index to 200 again when the avatar lands on this level.
		addMilestoneInfo(goToLevel, vertexBufferObjectManager);
	}
	
	private void createGlowEmitter(VertexBufferObjectManager vertexBufferObjectManager) {
		final float duration = 1.75f;
		final int qty = 12;
		// The emitter is attached to the scene, not to the marker, so it takes the marker's scene
		// coordinates and is unaffected by the marker's pulsing scale.
		PointParticleEmitter particleEmitter = new PointParticleEmitter(getX(), getY());
		// With qty 12 the spawn rate ranges from 4.8 to 30 particles per second, and the cap is
		// (int)(12 * 1.75 * 1.2) = 25 live particles.
		BatchedPseudoSpriteParticleSystem particleSystem = 
				new BatchedPseudoSpriteParticleSystem(particleEmitter, qty / 2.5f, qty * 2.5f, 
						(int) (qty * duration * 1.2f), pTextureRegionGlow, vertexBufferObjectManager);
		// SRC_ALPHA with ONE blends additively, so overlapping glows brighten instead of covering
		// each other.
		particleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		particleSystem.addParticleInitializer(new ColorParticleInitializer<Entity>(new Color(1f, 1f, 0f), new Color(1f, 1f, 1f)));
		particleSystem.addParticleInitializer(new ExpireParticleInitializer<Entity>(duration));
		particleSystem.addParticleModifier(new ScaleParticleModifier<Entity>(0, duration, 1f, 2.75f));
		// The two alpha modifiers fade each particle in over the first 0.35 s (20% of 1.75 s),
		// then fade it out until it expires at 1.75 s.
		particleSystem.addParticleModifier(new AlphaParticleModifier<Entity>(0, duration * 0.2f, 0, 1));
		particleSystem.addParticleModifier(new AlphaParticleModifier<Entity>(duration * 0.2f, duration, 1, 0));
		scene.attachChild(particleSystem);
	}
	
	private void addMilestoneInfo(int goToLevel, VertexBufferObjectManager vertexBufferObjectManager) {
		// The label is one-based: levelIndex 0 shows "1".
		Text levelNum = TextFactory.createYellowText(22, ""+(levelIndex + 1), 3, vertexBufferObjectManager);
		levelNum.setPosition(getWidth() / 2f, -levelNum.getHeightScaled() / 3f);
		levelNum.setTag(1);
		attachChild(levelNum);
		
		if(levelIndex <= scene.userPreferences.maxLevel) {
			// An unplayed level can yield a null entry, which the null check below turns into
			// three empty stars.
			UserPreferences.PlayedLevel userLevel = MainActivity.getSharedInstance().userPreferences.playedLevels.get(levelIndex);
			
			for(int j = 0; j < 3; j++) {
				// Stars sit one texture width apart around the centre: j = 0, 1, 2 give offsets of
				// -1, 0 and +1 widths.
				TiledSprite star = new TiledSprite(getWidth() / 2f + (j - 1) * pTextureRegionStars.getWidth(), getHeight() + pTextureRegionStars.getHeight() / 2f, pTextureRegionStars, vertexBufferObjectManager);
				// With stars = 2, only j = 0 and j = 1 switch to the filled tile 1.
				if(userLevel != null && userLevel.stars > j)
					star.setCurrentTileIndex(1);
				attachChild(star);
			}
		}
		
		if(levelIndex == (goToLevel == -1 ? scene.userPreferences.currentLevel : goToLevel)) {
			addAvatar(vertexBufferObjectManager);
			setZIndex(200);
		}
	}
	
	private void addAvatar(VertexBufferObjectManager vertexBufferObjectManager) {
		avatar = new Avatar(FacebookManager.getFacebookUser(), vertexBufferObjectManager);
		avatar.setPosition(getWidth() + avatar.getWidth() / 5.0f, avatar.getHeight() + getHeight() + 10);
		attachChild(avatar);
	}
	
	private void setMilestonePosition() {
		// The map is laid out centred on the camera, so a scaled map definition x is shifted by
		// half the camera width minus half the map width. For example, a map width of 2000, camera
		// width 480, entry x 100 and scale 2 give -1000 + 240 + 200 = -560.
		float x = -scene.map.getWidthScaled() / 2f + scene.camera.getWidth() / 2 + scene.getMapDefinition().levels[levelIndex].getX() * WorldMap.MAP_SCALE;
		// The vertical term is subtracted, so larger map definition y values place the marker
		// lower on screen.
		float y = scene.map.getHeightScaled() /  2f + scene.camera.getHeight() / 2 - scene.getMapDefinition().levels[levelIndex].getY() * WorldMap.MAP_SCALE;
		setPosition(x, y);
	}
	
	private void animateCurrentMilestone() {
		final float duration = 0.75f;
		// Once the loop runs, the scale moves between 1 and 1.06 instead of the 0.85 set in the
		// constructor. Each cycle is a 0.75 s bounce up, a 0.75 s hold and a 0.25 s return,
		// repeated forever.
		ScaleModifier scaleUp = new ScaleModifier(duration, 1f, 1.06f, EaseBounceOut.getInstance());
		ScaleModifier scaleDown = new ScaleModifier(duration / 3f, 1.06f, 1f);
		LoopEntityModifier loop = new LoopEntityModifier(new SequenceEntityModifier(scaleUp, new DelayModifier(duration), scaleDown));
		registerEntityModifier(loop);
	}
	
	//Disegna il percorso tra i vari pallini
	private void drawPathAt(VertexBufferObjectManager vertexBufferObjectManager) {
		// Level 0 has no predecessor, so it gets no path segment and no lock.
		if(levelIndex == 0)
			return;

		MapDefinition.MapEntry mapEntry = scene.getMapDefinition().levels[levelIndex];
		MapDefinition.MapEntry mapEntryPrev = scene.getMapDefinition().levels[levelIndex - 1];
		
		MilestoneButton prev = mapEntryPrev.milestoneButton;
		// The rectangle is as long as the distance between the two marker centres. An anchor at y
		// 0 makes it start at the previous marker and extend toward this one once rotated by
		// Utils.getRotation.
		Rectangle path = new Rectangle(0, 0, PATH_WIDTH, MathUtils.distance(prev.getX(), prev.getY(), getX(), getY()), vertexBufferObjectManager);
		path.setAnchorCenterY(0);
		path.setAlpha(0.3f);
		path.setPosition(prev.getX(), prev.getY());
		path.setRotation(Utils.getRotation(prev.getX(), prev.getY(), getX(), getY()));
		// A z-index of 50 keeps the path below markers (100 or 200). This ordering relies on the
		// scene sorting its children.
		path.setZIndex(50);
		path.setIgnoreUpdate(true);
		path.setCullingEnabled(true);
		
		// The segment leading into a level beyond maxLevel is grey; every reachable segment is
		// green.
		if(levelIndex > scene.userPreferences.maxLevel)
			path.setColor(COLOR_FUTURE_PATH);
		else
			path.setColor(COLOR_PAST_PATH);
		
		scene.attachChild(path);
		
		// A lock is drawn only for entries with a positive unlockTime.
		if(mapEntry.unlockTime > 0) {
			UserPreferences userPreferences = MainActivity.getSharedInstance().userPreferences;
			// The lock sits in the path's local coordinates, near its far end. For a 6 × 300 path
			// it lands at (4.6, 230.8).
			lock = new TiledSprite(path.getWidth() / 1.3f, path.getHeight() / 1.3f, pTextureRegionLock, vertexBufferObjectManager);
			lock.setScale(0.5f);
			// The counter-rotation cancels the path's rotation so the lock icon stays upright.
			lock.setRotation(-path.getRotation());
			
			// Tile 1 is used only for reachable levels where canPlayNextLevel(levelIndex) returns a
			// negative value.
			if(levelIndex <= userPreferences.maxLevel && userPreferences.canPlayNextLevel(levelIndex) < 0)
				lock.setCurrentTileIndex(1);
			
			path.attachChild(lock);
		}	
	}
}
