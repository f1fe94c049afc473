/*
 * Static entry points for camera access and short sound playback. Camera calls check for a camera,
 * create the reference-counted Camera, read its feature mask and drop a reference. Sound calls
 * create a SoundPool and load, play and unload clips by the ids it returns. The FEATURE constants
 * are distinct powers of two that combine into one mask.
 */
package com.evdavia.mwl.av;

import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evdavia.mwl.Application;

public class Foundation {
	
	public final static int STREAM_MUSIC = 1;
	public final static int STREAM_NOTIFICATION = 2;
	
	public final static int FEATURE_AUTOFOCUS = 1;
	public final static int FEATURE_FLASH = 2;
	public final static int FEATURE_FLASH_ON = 4;
	public final static int FEATURE_FLASH_OFF = 8;
	public final static int FEATURE_FLASH_AUTO = 16;
	public final static int FEATURE_TORCH = 32;
	public final static int FEATURE_TORCH_ON = 64;
	public final static int FEATURE_TORCH_OFF = 128;
	public final static int FEATURE_TORCH_AUTO = 256;

	public static boolean checkCameraHardware() {
		return Application.sharedInstance.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	public static Camera getBackCamera() {
		if (!checkCameraHardware()) {
			return null;
		}
		
		return new Camera();
	}
	
	public static int getCameraFeatures(Camera camera) {
		return camera.mFeatures;
	}
	
	public static void releaseCameraRef(Camera camera) {
		camera.releaseRef();
	}
	
	public static SoundPool createSoundPool(int streamType) {
		// Only STREAM_NOTIFICATION selects the notification stream; every other value, including
		// unknown ones, plays on the music stream.
		int javaStreamType = (streamType == STREAM_NOTIFICATION) ?
				AudioManager.STREAM_NOTIFICATION
				:
				AudioManager.STREAM_MUSIC;
		
		// At most 8 sounds play at once.
		return new SoundPool(8, javaStreamType, 0);
	}
	
	public static int loadSound(SoundPool pool, String soundPath) {
		return pool.load(soundPath, 1);
	}
	
	public static void unloadSound(SoundPool pool, int sound, boolean wholePool) {
		pool.unload(sound);
		// When wholePool is set, the pool is released after the unload, so nothing more can be
		// loaded or played from it.
		if (wholePool) pool.release();
	}
	
	public static void unloadSoundPool(SoundPool pool) {
		pool.release();
	}
	
	public static void playSound(SoundPool pool, int sound, float volume) {
		// Same volume left and right, priority 0, no looping, normal playback rate.
		pool.play(sound, volume, volume, 0, 0, 1.0f);
	}

}
