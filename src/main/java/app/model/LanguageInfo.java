/*
 * Language code paired with its native-language display name, set in the constructor and read
 * through the getters.
 */
package app.model;

public class LanguageInfo {

	public String mLanguageCode;
	public String mNativeLanguageName;

	public LanguageInfo(String languageCode, String nativeLanguageName){
		mLanguageCode = languageCode;
		mNativeLanguageName = nativeLanguageName;
	}

	public String getLanguageCode() {
		return mLanguageCode;
	}

	public String getNativeLanguageName() {
		return mNativeLanguageName;
	}
}
