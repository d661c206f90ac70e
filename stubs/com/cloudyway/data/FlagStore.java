// Stand-in for the cloudyway SDK's feature flags (served by no registry): the app's own settings, no server.
package com.cloudyway.data;

import android.content.Context;

import com.cloudyway.util.PrefsUtil;

public class FlagStore {
	private static final FlagStore instance = new FlagStore();

	public static FlagStore getInstance(Context context) {
		return instance;
	}

	public boolean isSet(String key) {
		return PrefsUtil.getBoolean(key, false);
	}
}
