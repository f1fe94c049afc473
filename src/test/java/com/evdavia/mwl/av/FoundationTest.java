/*
 * Runs Foundation's camera and sound helpers under Robolectric. The camera feature is switched
 * through the shadow package manager, and the sound pools are read back by reflection. The camera
 * test covers feature flags, pausing and resuming the hardware, and release by reference count.
 * The sound test covers the stream picked for a pool, playback volume and the three ways of
 * unloading.
 */
package com.evdavia.mwl.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	@Test
	public void backCameraWithFeaturesAndReferences() throws Exception {
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		// getBackCamera returns null while the package manager reports no camera, so the feature
		// must be switched on before a camera is asked for.
		assertNull(Foundation.getBackCamera());
		shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

		// Robolectric's camera reports focus mode auto and flash modes auto, on and off, no torch.
		Camera camera = Foundation.getBackCamera();
		assertEquals(Foundation.FEATURE_AUTOFOCUS | Foundation.FEATURE_FLASH | Foundation.FEATURE_FLASH_ON
				| Foundation.FEATURE_FLASH_OFF | Foundation.FEATURE_FLASH_AUTO, Foundation.getCameraFeatures(camera));

		android.hardware.Camera hardware = camera.getHardware();
		camera.pause();
		// Pausing releases the hardware camera and resume opens a new one, so the old handle is
		// replaced with the one that resume returns.
		assertTrue(camera.isPaused() && shadowOf(hardware).isReleased());
		hardware = camera.resume();
		assertNotNull(hardware);
		assertFalse(camera.isPaused());

		camera.addRef();
		Foundation.releaseCameraRef(camera);
		// After addRef the count is two, so the first release leaves the hardware open, and only
		// the second frees it and clears getHardware.
		assertFalse(shadowOf(hardware).isReleased());
		Foundation.releaseCameraRef(camera);
		assertTrue(shadowOf(hardware).isReleased());
		assertNull(camera.getHardware());
	}

	@Test
	public void soundsLoadPlayAndUnload() {
		assertEquals(AudioManager.STREAM_NOTIFICATION, streamOf(Foundation.createSoundPool(Foundation.STREAM_NOTIFICATION)));
		// A stream code the helper does not know, here 7, falls back to the music stream.
		assertEquals(AudioManager.STREAM_MUSIC, streamOf(Foundation.createSoundPool(7)));

		SoundPool pool = Foundation.createSoundPool(Foundation.STREAM_MUSIC);
		int sound = Foundation.loadSound(pool, "/sounds/goal.ogg");
		Foundation.playSound(pool, sound, 0.4f);
		// The shadow records each play of a path; the first entry holds the volume given to both
		// channels.
		ShadowSoundPool.Playback playback = shadowOf(pool).getPathPlaybacks("/sounds/goal.ogg").get(0);
		assertEquals(0.4f, playback.leftVolume, 0.0f);
		assertEquals(0.4f, playback.rightVolume, 0.0f);

		Foundation.unloadSound(pool, sound, false);
		// Unloading with false keeps the pool open, while unloading with true also releases the
		// pool.
		assertTrue(stateOf(pool) != AudioPlaybackConfiguration.PLAYER_STATE_RELEASED);
		Foundation.unloadSound(pool, Foundation.loadSound(pool, "/sounds/whistle.ogg"), true);
		assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, stateOf(pool));

		pool = Foundation.createSoundPool(Foundation.STREAM_MUSIC);
		Foundation.unloadSoundPool(pool);
		assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, stateOf(pool));
	}

	private static int streamOf(SoundPool pool) {
		// mAttributes and mState are read from SoundPool's own fields through reflection.
		return ((AudioAttributes) ReflectionHelpers.getField(pool, "mAttributes")).getVolumeControlStream();
	}

	private static int stateOf(SoundPool pool) {
		return (Integer) ReflectionHelpers.getField(pool, "mState");
	}
}
