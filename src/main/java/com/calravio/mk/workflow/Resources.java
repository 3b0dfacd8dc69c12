/*
 * Resolves localized strings by key, caching one ResourceBundle for the last requested locale and
 * reloading it only when the locale changes. The configured package name picks a custom bundle,
 * with a fallback bundle in this class's package.
 */
package com.calravio.mk.workflow;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Resources {
	private static ResourceBundle resources;
	private static Locale lastLocale;

	private static final String CUSTOMIZED_NAME = "MKcustomJarResource";

	private static String resourceBundlePackageName;

	/**
	 * The new name is used only at the next reload, which happens when a different locale is
	 * requested.
	 */
	static void setResourceBundlePackageName(String _resourceBundlePackageName) {
		resourceBundlePackageName = _resourceBundlePackageName;
	}

	static String get(String key) {
		return get(Locale.getDefault(), key);
	}

	/**
	 * Synchronized since it shares the cached bundle and locale; a missing key returns a marker
	 * text rather than throwing.
	 */
	synchronized static String get(Locale locale, String key) {
		ResourceBundle resources = getResources(locale);
		String ret = null;
		try {
			ret = resources.getString(key);

		} catch (MissingResourceException e) {
			ret = "Missing resource: " + key;
		}
		return ret;
	}

	private static ResourceBundle getResources(Locale locale) {
		if (resources == null || !locale.equals(lastLocale)) {
			lastLocale = locale;
			if (resourceBundlePackageName == null || resourceBundlePackageName.length()==0) {
				resourceBundlePackageName = "localization";
			}
			String productResourceFileName = resourceBundlePackageName + "." + CUSTOMIZED_NAME;
			try {
				resources = ResourceBundle.getBundle(productResourceFileName, locale);
			} catch (MissingResourceException msrex) {
				// fall back to the default bundle in this class's package
				String packageName = Resources.class.getPackage().getName();
				resources = ResourceBundle.getBundle(packageName + ".Resource", locale);
			}
		}
		return resources;
	}

}
