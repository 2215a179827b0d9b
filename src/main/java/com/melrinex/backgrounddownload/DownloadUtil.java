/*
 * Helper for reading a nested options object without handling a checked exception.
 */
package com.melrinex.backgrounddownload;

import com.getcapacitor.JSObject;

import org.json.JSONException;

class DownloadUtil {

    // The object under key, or an empty one when there is none, so that the caller's defaults apply.
    static JSObject getJSObject(JSObject object, String key) {
        try {
            return object.getJSObject(key);
        } catch (JSONException e) {
            return new JSObject();
        }
    }
}
