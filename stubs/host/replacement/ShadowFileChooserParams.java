package replacement;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's WebView provider, which turns a file chooser's activity result into
 * the Uris handed to the page (Robolectric has no WebView provider, so
 * WebChromeClient.FileChooserParams.parseResult throws). A picked file gives its Uri; a cancel, or
 * a result with no file, gives null. Runs and tests install it with @Config(shadows = ...).
 */
@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {

    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        return new Uri[] {data.getData()};
    }
}
