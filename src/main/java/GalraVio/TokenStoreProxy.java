/*
 * Exposes any token-store object as a PropertySource by calling its readToken, writeToken,
 * acquireLock and releaseLock methods reflectively, each through a fixed slot registered in the
 * constructor.
 */
package GalraVio;

public class TokenStoreProxy implements PropertySource {
    private ReflectiveProxy proxy;

    public TokenStoreProxy(Object store) throws Exception {
        if(store == null) {
            throw new IllegalArgumentException(MessageUtil.translate("ITokenStore implementation cannot return null token store"));
        }

        // Four slots, numbered 0 to 3; each invoke below must use the slot registered for the
        // matching method name and parameter types.
        this.proxy = new ReflectiveProxy(store, 4);
        this.proxy.register(0, "readToken", new Class[] { ReflectiveProxy.STRING_CLASS });
        this.proxy.register(1, "writeToken", new Class[] { ReflectiveProxy.STRING_CLASS, ReflectiveProxy.STRING_CLASS });
        this.proxy.register(2, "acquireLock", new Class[] { ReflectiveProxy.STRING_CLASS, ReflectiveProxy.INT_CLASS });
        this.proxy.register(3, "releaseLock", new Class[] { ReflectiveProxy.STRING_CLASS });
    }

    @Override
    public boolean isAvailable(String name) throws Exception {
        // Reports every name as available, whatever the store holds.
        return true;
    }

    @Override
    public String readToken(String name) throws Exception {
        // The reflective result is cast to String, so the store's method must return a String or
        // null.
        return (String)this.proxy.invoke(0, new Object[] { name });
    }

    @Override
    public void writeToken(String name, String value) throws Exception {
        this.proxy.invoke(1, name, value);
    }

    @Override
    public void acquireLock(String name, int value) throws Exception {
        this.proxy.invoke(2, name, value);
    }

    @Override
    public void releaseLock(String name) throws Exception {
        this.proxy.invoke(3, new Object[] { name });
    }
}
