/*
 * Parses a process's cgroup file into a map from controller name to a ControlGroup that holds that
 * line's path. Each line is split on its first two colons. A comma list of controllers maps each
 * one to the same path, and a later line for a controller replaces an earlier one. Lines with
 * fewer than two colons are skipped.
 */
package protect.eye.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The control groups of a process, read from /proc/&lt;pid&gt;/cgroup ("id:controllers:path" lines). */
public class Cgroup {
	static String procDir = "/proc/";
	private final Map<String, ControlGroup> groups = new HashMap<String, ControlGroup>();

	public static Cgroup of(int pid) throws IOException {
		Cgroup cgroup = new Cgroup();
		BufferedReader reader = new BufferedReader(new FileReader(procDir + pid + "/cgroup"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// The limit of 3 keeps any colon inside the path. Example: 4:cpu,cpuacct:/bg maps
				// both cpu and cpuacct to /bg.
				String[] parts = line.split(":", 3);
				if (parts.length == 3) {
					for (String controller : parts[1].split(",")) {
						cgroup.groups.put(controller, new ControlGroup(parts[2]));
					}
				}
			}
		} finally {
			reader.close();
		}
		return cgroup;
	}

	public ControlGroup getGroup(String controller) {
		// Returns null for a controller the file did not list.
		return groups.get(controller);
	}
}
