/*
 * Keeps one shared OfflineManager whose native methods answer the fetch and search calls made by
 * the background tasks. getInstance creates it lazily and runs iniDRAE with the app's assets on
 * that first creation, so native calls should go through an instance obtained from getInstance.
 */
package es.galvaren.dleoffline.offlinemanager;

import android.content.Context;
import android.content.res.AssetManager;

public class OfflineManager {

	private static OfflineManager instance = null;

	static
	{
		// Runs when the class is first loaded, before any native method can be called.
		System.loadLibrary("bridge");
	}

	// Singleton access

	public static OfflineManager getInstance(Context context)
	{
		if (instance == null) {
			instance = new OfflineManager();
			// Native setup runs once, right after the first instance is made; later calls reuse
			// the instance and ignore their context.
			OfflineManager.iniDRAE(context.getAssets());
		}

		return instance;
	}

	// Native

	private static native void iniDRAE(AssetManager assets);

	public native String fetchEntry(String key);
	public native String fetchHeader(String key);
	public native String randomEntry();
	public native String searchKeys(String key);
	public native String searchWordform(String string, int mode, int start, int limit);
	public native String searchAnagrams(String anagram);
	public native String searchLemma(String string, int type, int start, int limit);

}
