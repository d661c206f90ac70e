/*
 * Registers a binder for the protect.eye.REMOTE_SERVICE bind intent whose getService returns a
 * dynamic proxy of RemoteService. Every call on the proxy is appended to calls as the method name
 * plus its arguments, for example applyFilter[50], and returns null. A method with a primitive
 * return type would therefore throw a NullPointerException.
 */
package protect.eye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import protect.eye.service.FloatWindowService;
import protect.eye.service.RemoteService;

/** The binder screens get when they bind protect.eye.REMOTE_SERVICE; records each call. */
class FakeRemote {
    final List<String> calls = new ArrayList<>();

    FakeRemote() {
        RemoteService service = (RemoteService) Proxy.newProxyInstance(RemoteService.class.getClassLoader(),
                new Class<?>[] {RemoteService.class}, (p, m, a) -> {
                    // A call with no arguments gets a null array, so it is recorded by name alone.
                    calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                    return null;
                });
        Application app = RuntimeEnvironment.getApplication();
        // The registration applies to the whole app shadow and replaces any earlier binder for
        // this intent. Create a FakeRemote before the screen binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("protect.eye.REMOTE_SERVICE").setPackage(app.getPackageName()),
                new ComponentName(app, FloatWindowService.class), new RemoteService.RemoteBinder() {
                    public RemoteService getService() {
                        return service;
                    }
                });
    }
}
