/*
 * Security provider named HarmonyJSSE, version 1.0, whose constructor runs JsseProviderAction
 * under AccessController.doPrivileged.
 */
package by.b.a.a;

import java.security.AccessController;
import java.security.Provider;

public final class JsseProvider extends Provider
{

    public JsseProvider()
    {
        super("HarmonyJSSE", 1D, "Harmony JSSE Provider");
        AccessController.doPrivileged(new JsseProviderAction(this));
    }
}
