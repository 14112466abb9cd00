package com.k2.no.screen.off.ex;

public final class R {

	public static final class array {
		public static final int installedAppsKeys = 0x7f050002;
		public static final int installedAppsValues = 0x7f050003;
		public static final int timeoutLabels = 0x7f050000;
		public static final int timeouts = 0x7f050001;
	}

	public static final class attr {
	}

	public static final class drawable {
		public static final int icon = 0x7f020000;
		public static final int sun_icon = 0x7f020001;
		public static final int sun_icon_blue = 0x7f020002;
		public static final int text_bg = 0x7f020003;
		public static final int text_bg_infinity = 0x7f020004;
		public static final int widget_icon_off_big = 0x7f020005;
		public static final int widget_icon_on_big = 0x7f020006;
	}

	public static final class id {
		public static final int widget_image = 0x7f070000;
		public static final int widget_text = 0x7f070001;
	}

	public static final class layout {
		public static final int widget_main = 0x7f030000;
	}

	public static final class string {
		public static final int app_name = 0x7f060000;
		public static final int nb_killed_apps = 0x7f060007;
		public static final int nb_launched_apps = 0x7f060006;
		public static final int pref_about_key = 0x7f060043;
		public static final int pref_about_title = 0x7f060042;
		public static final int pref_about_version_key = 0x7f060045;
		public static final int pref_about_version_summary = 0x7f060046;
		public static final int pref_about_version_title = 0x7f060044;
		public static final int pref_auto_start_key = 0x7f06000e;
		public static final int pref_auto_start_title = 0x7f06000d;
		public static final int pref_charging_bluetooth_plugged_key = 0x7f060023;
		public static final int pref_charging_bluetooth_plugged_summary = 0x7f060024;
		public static final int pref_charging_bluetooth_plugged_title = 0x7f060022;
		public static final int pref_charging_bluetooth_unplugged_key = 0x7f060026;
		public static final int pref_charging_bluetooth_unplugged_summary = 0x7f060027;
		public static final int pref_charging_bluetooth_unplugged_title = 0x7f060025;
		public static final int pref_charging_key = 0x7f060015;
		public static final int pref_charging_plugged_key = 0x7f060017;
		public static final int pref_charging_plugged_summary = 0x7f060018;
		public static final int pref_charging_plugged_title = 0x7f060016;
		public static final int pref_charging_title = 0x7f060014;
		public static final int pref_charging_unplugged_key = 0x7f06001a;
		public static final int pref_charging_unplugged_summary = 0x7f06001b;
		public static final int pref_charging_unplugged_title = 0x7f060019;
		public static final int pref_charging_wifi_plugged_key = 0x7f06001d;
		public static final int pref_charging_wifi_plugged_summary = 0x7f06001e;
		public static final int pref_charging_wifi_plugged_title = 0x7f06001c;
		public static final int pref_charging_wifi_unplugged_key = 0x7f060020;
		public static final int pref_charging_wifi_unplugged_summary = 0x7f060021;
		public static final int pref_charging_wifi_unplugged_title = 0x7f06001f;
		public static final int pref_docking_bluetooth_docked_key = 0x7f060037;
		public static final int pref_docking_bluetooth_docked_summary = 0x7f060038;
		public static final int pref_docking_bluetooth_docked_title = 0x7f060036;
		public static final int pref_docking_bluetooth_undocked_key = 0x7f06003a;
		public static final int pref_docking_bluetooth_undocked_summary = 0x7f06003b;
		public static final int pref_docking_bluetooth_undocked_title = 0x7f060039;
		public static final int pref_docking_docked_key = 0x7f06002b;
		public static final int pref_docking_docked_summary = 0x7f06002c;
		public static final int pref_docking_docked_title = 0x7f06002a;
		public static final int pref_docking_key = 0x7f060029;
		public static final int pref_docking_kill_app_undocked_key = 0x7f060040;
		public static final int pref_docking_kill_app_undocked_summary = 0x7f060041;
		public static final int pref_docking_kill_app_undocked_title = 0x7f06003f;
		public static final int pref_docking_run_app_docked_key = 0x7f06003d;
		public static final int pref_docking_run_app_docked_summary = 0x7f06003e;
		public static final int pref_docking_run_app_docked_title = 0x7f06003c;
		public static final int pref_docking_title = 0x7f060028;
		public static final int pref_docking_undocked_key = 0x7f06002e;
		public static final int pref_docking_undocked_summary = 0x7f06002f;
		public static final int pref_docking_undocked_title = 0x7f06002d;
		public static final int pref_docking_wifi_docked_key = 0x7f060031;
		public static final int pref_docking_wifi_docked_summary = 0x7f060032;
		public static final int pref_docking_wifi_docked_title = 0x7f060030;
		public static final int pref_docking_wifi_undocked_key = 0x7f060034;
		public static final int pref_docking_wifi_undocked_summary = 0x7f060035;
		public static final int pref_docking_wifi_undocked_title = 0x7f060033;
		public static final int pref_main_key = 0x7f060009;
		public static final int pref_main_title = 0x7f060008;
		public static final int pref_notification_behaviour_key = 0x7f06000b;
		public static final int pref_notification_behaviour_summary = 0x7f06000c;
		public static final int pref_notification_behaviour_title = 0x7f06000a;
		public static final int pref_timeout_key = 0x7f060013;
		public static final int pref_timeout_title = 0x7f060012;
		public static final int pref_toast_key = 0x7f060010;
		public static final int pref_toast_summary = 0x7f060011;
		public static final int pref_toast_title = 0x7f06000f;
		public static final int status_bar_text_off = 0x7f060004;
		public static final int status_bar_text_on = 0x7f060005;
		public static final int status_bar_title = 0x7f060003;
		public static final int toast_switch_off = 0x7f060002;
		public static final int toast_switch_on = 0x7f060001;
	}

	public static final class xml {
		public static final int no_screen_off_widget_info = 0x7f040000;
		public static final int preferences = 0x7f040001;
	}

}
