/*
 * Lists the two native ad layouts, each tied to an integer code, and maps a code back to its
 * constant.
 */
package garvivio.bananaone.widget.medium.nativead;

public enum  NativeAdType {
    NATIVE_BANNER(0),
    NATIVE_LARGE(1);
    final int code;

    NativeAdType(int code) {
        this.code = code;
    }

    /**
     * Scans values() in order; 1 gives NATIVE_LARGE, and any code other than 0 or 1 throws
     * IllegalArgumentException without a message.
     */
    public static NativeAdType fromCode(int code) {
        for (NativeAdType type : NativeAdType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IllegalArgumentException();
    }
}
