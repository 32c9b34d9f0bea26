/*
 * Lets JavaScript in a WebView page call into MainActivity. Each public method is marked
 * @JavascriptInterface, takes one string from the page, and forwards it to the activity, parsed or
 * split where needed. abr and toastJS both only show their string as a short toast.
 */
package app.webbridge;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.core.AppUtils;
import app.model.Suggestion;

import es.galvaren.dleoffline.main_activity.MainActivity;
import es.galvaren.dleoffline.services.JsonParser;

public class WebAppBridge {
    MainActivity activity;

    public WebAppBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void abr(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void compartir(String json) {
        Suggestion suggestion = JsonParser.parseAnchor(json);
        String id = activity.getSelectedFormId();
        AppUtils.shareLink(activity, id + "#" + suggestion.getText());
    }

    @JavascriptInterface
    public void enviar(String id) {
        activity.onPageLoaded(id);
    }

    @JavascriptInterface
    public void fetch(String ids) {
        // Splits on '|': "a|b" gives two ids, and trailing empty parts are dropped.
        String[] idList = ids.split("\\|");
        activity.showFormsList(idList);
    }

    @JavascriptInterface
    public void href(String link) {
        // Splits on '#': "word#anchor" gives two parts, and a link without '#' gives one.
        String[] linkParts = link.split("\\#");
        activity.openWordFromLink(linkParts);
    }

    @JavascriptInterface
    public void ids(String word) {
        activity.showSearch(word);
    }

    @JavascriptInterface
    public void toastJS(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
