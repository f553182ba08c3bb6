/*
 * Response model for application start-up, filled by Gson through the @Expose fields. The data
 * part carries version information and a start ad entry. Both nested types are inner classes, so
 * each instance is tied to an enclosing object.
 */
package cc.raltanix.app.entitys;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ApplicationInitReturn extends BaseReturn implements Serializable {
	@Expose
	private ApplicationInitData data;

	public ApplicationInitData getData() {
		return data;
	}

	public void setData(ApplicationInitData data) {
		this.data = data;
	}

	public class ApplicationInitData implements Serializable {
		@Expose
		private CheckVersionReturn.VersionData version_list;
		@Expose
		private ApplicationInitStartAd start_list;

		public CheckVersionReturn.VersionData getVersion_list() {
			return version_list;
		}

		public void setVersion_list(CheckVersionReturn.VersionData version_list) {
			this.version_list = version_list;
		}

		public ApplicationInitStartAd getStart_list() {
			return start_list;
		}

		public void setStart_list(ApplicationInitStartAd start_list) {
			this.start_list = start_list;
		}

	}

	public class ApplicationInitStartAd implements Serializable {
		@Expose
		private String type;
		@Expose
		private String title;
		@Expose
		private String thumb;
		@Expose
		private String end_time;
		/**
		 * Held as a string; equals requires it to be non-empty on this object but never compares
		 * its value.
		 */
		@Expose
		private String millisecond;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getEnd_time() {
			return end_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public String getMillisecond() {
			return millisecond;
		}

		public void setMillisecond(String millisecond) {
			this.millisecond = millisecond;
		}
		
		/**
		 * This overloads rather than overrides Object.equals, so collections and hashing never
		 * call it. It returns false if this ad lacks type, thumb, end_time or millisecond.
		 * Otherwise it compares type exactly and compares thumb and end_time ignoring case, while
		 * title and millisecond values are ignored. Example: types "1" and "1", thumbs "A.JPG" and
		 * "a.jpg", equal end times and milliseconds "3000" and "5000" give true.
		 */
		public boolean equals(ApplicationInitStartAd ad) {
			return (ad != null
					&& !TextUtils.isEmpty(getType())
					&& !TextUtils.isEmpty(getThumb())
					&& !TextUtils.isEmpty(getEnd_time())
					&& !TextUtils.isEmpty(getMillisecond())

					&& getType().equals(ad.getType())
					&& getThumb().equalsIgnoreCase(
							ad.getThumb()) && getEnd_time()
					.equalsIgnoreCase(ad.getEnd_time()));
		}

	}
}
