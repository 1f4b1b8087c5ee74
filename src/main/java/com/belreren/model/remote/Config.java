package com.belreren.model.remote;

/**
 * App configuration sent by the server: for now the ad units, of which the loading screen
 * (sponsorship) unit is read.
 */
public class Config {

	private Ads ads;

	public Config() {
	}

	public Ads getAds() {
		return ads;
	}

	public void setAds(Ads ads) {
		this.ads = ads;
	}

	/**
	 * The ad units of the app.
	 */
	public static class Ads {

		/**
		 * The sponsorship unit of the loading screen; null when the config has none.
		 */
		private AdUnit loadingScreen;

		public Ads() {
		}

		public AdUnit getLoadingScreen() {
			return loadingScreen;
		}

		public void setLoadingScreen(AdUnit loadingScreen) {
			this.loadingScreen = loadingScreen;
		}

		/**
		 * One ad unit: its id, the banner size, how long (ms) the screen waits for it and how
		 * often (seconds between showings, -1 never) it is shown.
		 */
		public static class AdUnit {

			private String adUnitId;

			private Size size;

			/**
			 * Milliseconds the loading screen waits for the ad: 3000 waits three seconds.
			 */
			private long timeout;

			/**
			 * Seconds between showings, -1 for never: 3600 shows the ad at most once an hour.
			 */
			private long frequency;

			public AdUnit() {
			}

			public AdUnit(String adUnitId, Size size, long timeout, long frequency) {
				this.adUnitId = adUnitId;
				this.size = size;
				this.timeout = timeout;
				this.frequency = frequency;
			}

			public String getAdUnitId() {
				return adUnitId;
			}

			public void setAdUnitId(String adUnitId) {
				this.adUnitId = adUnitId;
			}

			public Size getSize() {
				return size;
			}

			public void setSize(Size size) {
				this.size = size;
			}

			public long getTimeout() {
				return timeout;
			}

			public void setTimeout(long timeout) {
				this.timeout = timeout;
			}

			public long getFrequency() {
				return frequency;
			}

			public void setFrequency(long frequency) {
				this.frequency = frequency;
			}

			/**
			 * The banner size in dp.
			 */
			public static class Size {

				/**
				 * In dp: 320 by 50 covers 640 by 100 pixels on a screen of density 2.
				 */
				private int width;

				private int height;

				public Size() {
				}

				public Size(int width, int height) {
					this.width = width;
					this.height = height;
				}

				public int getWidth() {
					return width;
				}

				public void setWidth(int width) {
					this.width = width;
				}

				public int getHeight() {
					return height;
				}

				public void setHeight(int height) {
					this.height = height;
				}
			}
		}
	}
}
