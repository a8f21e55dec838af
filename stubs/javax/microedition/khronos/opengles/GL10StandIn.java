// Stand-in for the device's OpenGL ES 1.0 context (GL10), which the host (the start and the
// tests) hands to onSurfaceCreated and onDrawFrame as a device's GL thread would. Its calls do
// nothing, except that glGenTextures hands out distinct texture names. No real GL runs here.
package javax.microedition.khronos.opengles;

import java.lang.reflect.Proxy;

public class GL10StandIn {
    public static GL10 create() {
        int[] lastName = {0};
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            ((int[]) args[1])[(Integer) args[2] + i] = ++lastName[0];
                        }
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
                });
    }
}
