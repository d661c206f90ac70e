// Stand-in for the obfuscated RootTools (com.stericson) shell and the app's version helper, served by no registry.
package com.stericson.b;

import android.content.Context;
import android.text.TextUtils;

import com.cloudyway.util.PrefsUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class a_2 {

	/** A shell command; each line it prints comes to commandOutput, on a background thread. */
	public abstract static class Command {
		final int id;
		final String[] command;

		public Command(int id, boolean handlerEnabled, String... command) {
			this.id = id;
			this.command = command;
		}

		public abstract void commandOutput(int id, String line);
	}

	public static class Shell {
		private final String shell;

		Shell(String shell) {
			this.shell = shell;
		}

		/** Runs the command; if no shell can run, it gets nothing. */
		public void a(final Command command) {
			new Thread() {
				@Override
				public void run() {
					try {
						Process p = new ProcessBuilder(shell, "-c", TextUtils.join(" ", command.command)).start();
						BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
						String line;
						while ((line = reader.readLine()) != null) {
							command.commandOutput(command.id, line);
						}
						p.waitFor();
					} catch (Exception e) {
						// no shell
					}
				}
			}.start();
		}
	}

	/** A root shell (su), or a plain one (sh) when root is false. */
	public static Shell a(boolean root) {
		return new Shell(root ? "su" : "sh");
	}

	/** This app's versionName as a float, 1.0 if unknown. */
	public static float a(Context context) {
		try {
			return Float.parseFloat(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return 1.0f;
		}
	}

	/** True on first run (no lastVersion stored) or when the version changed. */
	public static boolean a(Context context, float current, float last) {
		return PrefsUtil.getValue("lastVersion") == null || current != last;
	}

	/** Records this version as lastVersion. */
	public static void a(Context context, boolean isChina) {
		PrefsUtil.putFloat("lastVersion", a(context));
	}
}
