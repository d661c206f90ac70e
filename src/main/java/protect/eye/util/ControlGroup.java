package protect.eye.util;

/** One line of a process's cgroup file: {@code tasks} is the group's path. */
public class ControlGroup {
	public final String tasks;

	ControlGroup(String tasks) {
		this.tasks = tasks;
	}
}
