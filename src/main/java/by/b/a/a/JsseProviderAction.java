/*
 * Its run() puts four string entries into the JsseProvider given to the constructor: the TLS
 * SSLContext class, a TLSv1 alias to it, and the X509 key manager and trust manager factory
 * classes. It always returns null.
 */
package by.b.a.a;

import java.security.PrivilegedAction;

/**
 * Registers the Harmony JSSE implementation classes with the provider.
 */
final class JsseProviderAction implements PrivilegedAction
{

    final JsseProvider provider;

    JsseProviderAction(JsseProvider jsseprovider)
    {
        provider = jsseprovider;
    }

    @Override
    public Object run()
    {
        provider.put("SSLContext.TLS", "org.apache.harmony.xnet.provider.jsse.SSLContextImpl");
        provider.put("Alg.Alias.SSLContext.TLSv1", "TLS");
        provider.put("KeyManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.KeyManagerFactoryImpl");
        provider.put("TrustManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.TrustManagerFactoryImpl");
        return null;
    }
}
