/*
 * Checks that Cgroup.of reads a process's cgroup file under a fake proc directory. Each controller
 * named on a line gets that line's path, a controller that is not listed gives null, and a pid
 * with no directory throws IOException.
 */
package protect.eye.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class CgroupTest {
    @Test
    public void readsEachControllersPathAndFailsForAGoneProcess() throws IOException {
        File dir = Files.createTempDirectory("proc").toFile();
        new File(dir, "42").mkdir();
        FileWriter w = new FileWriter(new File(dir, "42/cgroup"));
        // The second line names two controllers, so cpu and cpuacct must both map to its path.
        w.write("4:memory:/\n3:cpu,cpuacct:/apps/bg_non_interactive\n0::/user.slice\n");
        w.close();
        // procDir is static shared state, so the finally block puts /proc/ back and later tests
        // still read the real process files.
        Cgroup.procDir = dir.getPath() + "/";
        try {
            Cgroup cg = Cgroup.of(42);
            assertEquals("/apps/bg_non_interactive", cg.getGroup("cpu").tasks);
            assertEquals("/apps/bg_non_interactive", cg.getGroup("cpuacct").tasks);
            assertEquals("/", cg.getGroup("memory").tasks);
            assertNull(cg.getGroup("blkio"));
            // Pid 43 has no directory under the temp dir, so reading its cgroup file must fail.
            assertThrows(IOException.class, () -> Cgroup.of(43));
        } finally {
            Cgroup.procDir = "/proc/";
        }
    }
}
