/*
 * Registers a fake installed package in Robolectric's package manager, with a labelled application
 * and one activity answering MAIN/LAUNCHER, so app lists built from launcher activities include
 * it.
 */
package com.k2.no.screen.off.ex;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Test helper: installs another app with a launcher activity in Robolectric's package manager. */
public class LauncherApps {
	public static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// nonLocalizedLabel is returned as the label, so tests can sort and compare by the given
		// text.
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager manager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		manager.installPackage(info);

		// The activity name is derived from the package: org.alpha gives org.alpha.Main.
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		manager.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		manager.addIntentFilterForActivity(main, launcher);
	}
}
