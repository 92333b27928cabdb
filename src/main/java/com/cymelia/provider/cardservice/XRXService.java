/*
 * Creates a provider Service only when the provider has a class name registered under the key
 * "type.algorithm", and tells whether a card is an ICCard. getLocalConstructor resolves that class
 * through the provider's class loader and finds the constructor whose single parameter class
 * parameterMap assigns to the type.
 */
package com.cymelia.provider.cardservice;

import com.cymelia.provider.iccard.ICCard;

import java.lang.reflect.Constructor;
import java.security.Provider;
import java.util.HashMap;
import java.util.Map;

import jp.co.fujixerox.xcp.java.security.Provider.Service;
import jp.co.fujixerox.xcp.security.NoSuchAlgorithmException;
import jp.co.fujixerox.xcp.smartcardio.Card;

public class XRXService {
	private static Provider provider = null;
	private String algorithm = null;
	private String type = null;
	private String className = null;
	/**
	 * Maps a service type to the one parameter class its implementation constructor must take;
	 * only "SmartCardServiceFactory" is listed, taking Object.
	 */
	private static final Map parameterMap = new HashMap();

	static
	{
		parameterMap.put("SmartCardServiceFactory", Object.class);
	}

	public static Service newInstance(Provider provider, String type,
			String algorithm) {

		// existService throws NullPointerException if any argument is null, so null input ends in
		// an exception, not a null return.
		if (!existService(provider, algorithm, type)) {
			return null;
		}
		return Service.newInstance(provider, type, algorithm);
	}

	private static boolean existService(Provider provider, String algorithm,
			String type) {
		if ((provider == null) || type == null || algorithm == null) {
			throw new NullPointerException();
		}
		return getClassName(provider, type, algorithm) != null;
	}

	private static String getClassName(Provider provider, String type,
			String algorithm) {
		// For example, type "SmartCardServiceFactory" and algorithm "HID" read the property
		// "SmartCardServiceFactory.HID".
		return provider.getProperty(type + "." + algorithm);
	}

	private Constructor getLocalConstructor()
			throws NoSuchAlgorithmException {

		try {
			ClassLoader classLoader = provider.getClass().getClassLoader();
			Class constructorParameterClass = (Class) parameterMap.get(type);
			// Any type missing from parameterMap is reported as an unsupported algorithm.
			if (constructorParameterClass == null) {
				throw new NoSuchAlgorithmException(type
						+ " is not supported");
			}
			// A null loader means the bootstrap loader, so Class.forName is used instead.
			if (classLoader == null) {
				return Class.forName(className).getConstructor(
						 constructorParameterClass);
			}

			try {
				return classLoader.loadClass(className).getConstructor(
						constructorParameterClass);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();

			} catch (ClassNotFoundException e) {
				e.printStackTrace();

			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new NoSuchAlgorithmException(e);
		} catch (SecurityException e) {
			throw new NoSuchAlgorithmException(e);
		} catch (NoSuchMethodException e) {
			throw new NoSuchAlgorithmException(e);
		}
		return null;
	}

	/**
	 * Null gives false, since instanceof is false for null.
	 */
	public static boolean isAccept(Card card) {
			if (card instanceof ICCard ) return true;
			else
		      return false;
	}
}
