/*
 * Wraps the default android.hardware.Camera behind a reference count and records its supported
 * focus and flash modes as a Foundation feature mask. The constructor opens the hardware with one
 * reference; addRef and releaseRef adjust the count, and the hardware is released when it reaches
 * zero. pause releases the hardware without touching the count, resume reopens it if paused, and
 * isPaused tests for a missing handle.
 */
package com.evdavia.mwl.av;

import android.hardware.Camera.Parameters;

import java.io.IOException;
import java.util.List;

public class Camera {
	
	Camera() {
		mRefCount = 1;
		mHardware = android.hardware.Camera.open();
		Parameters param = mHardware.getParameters();
		
		int features = 0;
		
		try {
			List<String> supportedFocusModes = param.getSupportedFocusModes();
			
			if (supportedFocusModes.contains(Parameters.FOCUS_MODE_AUTO)) {
				features |= Foundation.FEATURE_AUTOFOCUS;
			}
		} catch (Throwable e) {
			// ignored, the feature stays unset
		}
		
		// getSupportedFlashModes returns null on cameras without flash settings; the catch then
		// leaves every flash and torch bit unset.
		try {
			List<String> supportedFlashModes = param.getSupportedFlashModes();
			
			if (supportedFlashModes.contains(Parameters.FLASH_MODE_OFF)) {
				features |= Foundation.FEATURE_FLASH_OFF;
			}
			
			if (supportedFlashModes.contains(Parameters.FLASH_MODE_ON)) {
				features |= Foundation.FEATURE_FLASH_ON;
			}
			
			if (supportedFlashModes.contains(Parameters.FLASH_MODE_AUTO)) {
				features |= Foundation.FEATURE_FLASH_AUTO;
			}
			
			// FEATURE_FLASH means some mode fires the flash: on, auto or red-eye; off alone does
			// not count.
			if (
					((features & (Foundation.FEATURE_FLASH_ON | Foundation.FEATURE_FLASH_AUTO)) != 0) ||
					(supportedFlashModes.contains(Parameters.FLASH_MODE_RED_EYE))
				) {
				features |= Foundation.FEATURE_FLASH;
			}
			
			if (supportedFlashModes.contains(Parameters.FLASH_MODE_TORCH)) {
				// Torch support sets FEATURE_TORCH and FEATURE_TORCH_ON; the torch off and auto
				// bits are never set here.
				features |= Foundation.FEATURE_TORCH | Foundation.FEATURE_TORCH_ON;
			}
		} catch (Throwable e) {
			// ignored, the features stay unset
		}
		
		mFeatures = features;
	}
	
	public android.hardware.Camera getHardware() {
		return mHardware;
	}
	
	public Camera addRef() {
		mRefCount += 1;
		return this;
	}
	
	public void releaseRef() {
		mRefCount -= 1;
		
		if (mRefCount == 0) {
			if (mHardware != null) {
				mHardware.release();
				mHardware = null;
			}
		}
	}
	
	public void pause() {
		if (mHardware != null) {
			mHardware.release();
			mHardware = null;
		}
	}
	
	public android.hardware.Camera resume() throws IOException {
		if (mHardware == null) {
			mHardware = android.hardware.Camera.open();
		}
		
		return mHardware;
	}
	
	public final boolean isPaused() {
		return mHardware == null;
	}
	
	private int mRefCount;
	private android.hardware.Camera mHardware;
	public final int mFeatures;
}
