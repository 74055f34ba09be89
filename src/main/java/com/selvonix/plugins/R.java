package com.selvonix.plugins;

public final class R {
	private R() {
	}

	public static final class id {
		public static final int imageView = 0x7f07008a;

		private id() {
		}
	}

	public static final class layout {
		public static final int activity_main = 0x7f09001b;

		private layout() {
		}
	}

	public static final class drawable {
		public static final int sweep = 0x7f0600b9;

		private drawable() {
		}
	}

	public static final class xml {
		public static final int nfc_tech_filter = 0x7f0e0001;

		private xml() {
		}
	}

	public static final class string {
		public static final int app_name = 0x7f0b001f;

		private string() {
		}
	}

}
