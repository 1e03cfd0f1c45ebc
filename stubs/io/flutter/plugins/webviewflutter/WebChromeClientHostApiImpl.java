// Stand-in for webview_flutter_android's WebChromeClientHostApiImpl: the onJsPrompt reply (WebChromeClientImpl.answerPrompt).
package io.flutter.plugins.webviewflutter;

import android.webkit.JsPromptResult;

public final class WebChromeClientHostApiImpl {
    public static final class WebChromeClientImpl {
        /** Confirms the prompt with the text from Dart, or cancels it when there is none. */
        public static void answerPrompt(JsPromptResult result, String text) {
            if (text != null) {
                result.confirm(text);
            } else {
                result.cancel();
            }
        }
    }
}
