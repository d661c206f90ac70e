package protect.eye.service;

import com.stericson.b.a_2;

import protect.eye.util.Cgroup;
import protect.eye.util.ControlGroup;

/**
 * Reads ps lines ("USER PID PPID ... NAME") and keeps in service.cgroupPid the pid of the first
 * app process (user u0_a…) not of this app whose cpu group is a foreground one.
 */
class CgroupCheckAsyTask extends a_2.Command {
	final FloatWindowService service;

	CgroupCheckAsyTask(FloatWindowService service, int id, boolean handlerEnabled, String... command) {
		super(id, handlerEnabled, command);
		this.service = service;
	}

	@Override
	public void commandOutput(int id, String line) {
		String[] fields = line.trim().split("\\s+");
		if (service.cgroupPid != null || fields.length < 3 || !fields[0].startsWith("u0_a")
				|| fields[fields.length - 1].startsWith(service.getPackageName())) {
			return;
		}
		try {
			int pid = Integer.parseInt(fields[1]);
			ControlGroup cpu = Cgroup.of(pid).getGroup("cpu");
			if (cpu != null && !cpu.tasks.contains("bg_non_interactive")) {
				service.cgroupPid = pid;
			}
		} catch (Exception e) {
			// not a process line, or the process is gone
		}
	}
}
