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
    public void abr(String m) {
        Toast.makeText(activity, m, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void compartir(String m) {
        Suggestion suggestion = JsonParser.parseAnchor(m);
        String id = activity.getSelectedFormId();
        // The shared link is the selected form id, then "#", then the anchor text.
        AppUtils.shareLink(activity, id + "#" + suggestion.getText());
    }

    @JavascriptInterface
    public void enviar(String paramString) {
        activity.onPageLoaded(paramString);
    }

    @JavascriptInterface
    public void fetch(String paramString) {
        // The pipe is escaped because split takes a regex; trailing empty fields are dropped.
        String[] paramLista = paramString.split("\\|");
        activity.showFormsList(paramLista);
    }

    @JavascriptInterface
    public void href(String link) {
        // Text without "#" yields a one-element array.
        String[] link_data = link.split("\\#");
        activity.openWordFromLink(link_data);
    }

    @JavascriptInterface
    public void ids(String paramString) {
        activity.showSearch(paramString);
    }

    @JavascriptInterface
    public void toastJS(String m) {
        Toast.makeText(activity, m, Toast.LENGTH_SHORT).show();
    }
}
