/*
 * Holds an immutable description of a package to download (key, language, versions, platform,
 * package name, product id, debug and free flags). It can be passed through a Parcel or built step
 * by step with Builder. writeToParcel and the private Parcel constructor must use the same field
 * order, or fields are read into the wrong slots.
 */
package hu.garvetro.cflow.service;

import android.os.Parcel;
import android.os.Parcelable;

import hu.garvetro.cflow.util.DBUtil;

public class PackageDownload implements Parcelable {

	public final String key;
	public final String language;
	public final String version;
	public final String appVersion;
    public final String platform;
    public final String packageName;
    public final String productID;
    public final boolean debug;
	public final boolean free;

	/**
	 * Reads fields in exactly the order writeToParcel writes them, language before key. Each
	 * boolean is read back from an int.
	 */
	private PackageDownload(Parcel source) {
		this.language = source.readString();
		this.key = source.readString();
		this.version = source.readString();
		this.appVersion = source.readString();
		this.platform = source.readString();
		// Booleans are stored as ints via DBUtil.boolToInt and read back with DBUtil.isTrue.
		this.debug = DBUtil.isTrue(source.readInt());
        this.productID = source.readString();
        this.packageName = source.readString();
        this.free = DBUtil.isTrue(source.readInt());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.language);
		dest.writeString(this.key);
		dest.writeString(this.version);
		dest.writeString(this.appVersion);
		dest.writeString(this.platform);
		dest.writeInt(DBUtil.boolToInt(debug));
        dest.writeString(this.productID);
        dest.writeString(this.packageName);
		dest.writeInt(DBUtil.boolToInt(free));
	}
	
	/**
	 * Parcelable requires this static CREATOR; Android uses it to rebuild instances and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<PackageDownload> CREATOR = new PhotoUploadCreator();

	public static class PhotoUploadCreator implements Parcelable.Creator<PackageDownload> {

		@Override
		public PackageDownload createFromParcel(Parcel source) {
			return new PackageDownload(source);
		}

		@Override
		public PackageDownload[] newArray(int size) {
			return new PackageDownload[size];
		}
	};
		
	/**
	 * Leaves out language and productID.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PackageDownload [ ");
        sb.append("key="                ).append(this.key            ).append(", ");
        sb.append("packageName="        ).append(this.packageName    ).append(", ");
		sb.append("version="            ).append(this.version        ).append(", ");
		sb.append("appVersion="         ).append(this.appVersion     ).append(", ");
		sb.append("platform="           ).append(this.platform       ).append(", ");
		sb.append("free="               ).append(this.free           ).append(", ");
        sb.append("debug="              ).append(this.debug       );
		sb.append("]");
		return sb.toString();
	}

    /**
     * Argument order is language, key and so on, which differs from the order of the field
     * declarations. Swapping the leading strings compiles but mixes up fields.
     */
    public PackageDownload(String language, String key, String version, String appVersion, String platform, String packageName, String productID, boolean debug, boolean free) {

		this.language   = language;
		this.key        = key;
		this.version    = version;
		this.appVersion = appVersion;
		this.platform   = platform;
        this.packageName = packageName;
        this.productID  = productID;
		this.debug      = debug;
		this.free       = free;
	}

	/**
	 * Fields left unset reach build() as null or false.
	 */
	public static class Builder {
		private String  bldLanguage;
		private String  bldKey;
		private String  bldVersion;
		private String  bldAppVersion;
		private String  bldPlatform;
        private String  bldPackageName;
        private String  bldProductID;
		private boolean bldDebug;
		private boolean bldFree;
		
		public Builder language(String bldLanguage) {
			this.bldLanguage = bldLanguage;
			return this;
		}

		public Builder key(String bldKey) {
			this.bldKey = bldKey;
			return this;
		}

		public Builder version(String bldVersion) {
			this.bldVersion = bldVersion;
			return this;
		}

		public Builder appVersion(String bldAppVersion) {
			this.bldAppVersion = bldAppVersion;
			return this;
		}

		public Builder platform(String bldPlatform) {
			this.bldPlatform = bldPlatform;
			return this;
		}

        public Builder packageName(String bldPackageName) {
            this.bldPackageName = bldPackageName;
            return this;
        }

        public Builder productID(String bldProductID) {
            this.bldProductID = bldProductID;
            return this;
        }

		public Builder debug(boolean bldDebug) {
			this.bldDebug = bldDebug;
			return this;
		}
		
		public Builder free(boolean bldFree) {
			this.bldFree = bldFree;
			return this;
		}

		public PackageDownload build() {
			return new PackageDownload(
                    this.bldLanguage,
                    this.bldKey,
                    this.bldVersion,
                    this.bldAppVersion,
                    this.bldPlatform,
                    this.bldPackageName,
                    this.bldProductID,
                    this.bldDebug,
                    this.bldFree);
		}

	}
}
