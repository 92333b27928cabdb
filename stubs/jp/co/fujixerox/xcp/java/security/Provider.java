/* Stand-in for the device platform (jp.co.fujixerox.xcp), which the device provides at run time. */
package jp.co.fujixerox.xcp.java.security;

import jp.co.fujixerox.xcp.security.NoSuchAlgorithmException;

public class Provider {
    /** A service that a provider lists under type + "." + algorithm. */
    public static class Service {
        private final java.security.Provider provider;
        private final String type;
        private final String algorithm;

        private Service(final java.security.Provider provider, final String type, final String algorithm) {
            this.provider = provider;
            this.type = type;
            this.algorithm = algorithm;
        }

        public static Service newInstance(final java.security.Provider provider, final String type,
            final String algorithm) {
            return new Service(provider, type, algorithm);
        }

        public String getAlgorithm() {
            return algorithm;
        }

        /** Creates the listed class through its (Object) constructor. */
        public Object newInstance(final Object parameter) throws NoSuchAlgorithmException {
            String className = provider.getProperty(type + "." + algorithm);
            if (className == null) {
                throw new NoSuchAlgorithmException(type + "." + algorithm + " is not supported");
            }
            try {
                return Class.forName(className, true, provider.getClass().getClassLoader())
                    .getConstructor(Object.class).newInstance(parameter);
            } catch (Exception e) {
                throw new NoSuchAlgorithmException(e);
            }
        }
    }
}
