/*
 * Static helpers with no shared state: intent launchers that open or share a URL, blocking HTTP
 * and HTTPS reads that return the body or null, and headword text helpers. fetchSecureUrl loads
 * its trust store from a stream such as the one openCertificateStream returns, and it sends the
 * header built by basicAuthToken. formatSuperscripts prepares markup that the adapters pass to
 * Html.fromHtml. normalizeForSearch reduces a headword to a lowercase ASCII key.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;

import es.galvaren.dle_offline.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.text.Normalizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class AppUtils {

	/**
	 * Unlike the other two launchers, this one sets no FLAG_ACTIVITY_NEW_TASK, so the context
	 * should be an Activity. ActivityNotFoundException is not caught.
	 */
	public static void openUrl(String url, Context context){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		context.startActivity(i);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets any Context, not only an Activity, launch the viewer.
	 */
	public static void openAdvertisement(Context context){
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(context.getString(R.string.publicidad_url)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void shareLink(Context context, String link) {
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_SEND);
		// The resource prefix and the link are joined with no separator, so any space must come
		// from the resource.
		i.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.compartir_direccion) + link);
		i.setType("text/plain");
		context.startActivity(i);
	}

	/**
	 * Only status 200 yields the body; any other status, or any exception, gives null after the
	 * stack trace is printed. Each line gets "\n" appended, so CR LF becomes LF and the text ends
	 * in a newline. The 10-second limit covers connecting only.
	 */
	public static String fetchUrl(String urlStr) {
		String txt = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(10*1000);
			urlConnection.connect();
			if(urlConnection.getResponseCode() == 200){ // si la respuesta es OK, obtenemos el HTML
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String line = null ;
				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					builder.append(line + "\n") ;
				}
				reader.close() ;
				txt = builder.toString();
				urlConnection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		return txt;
	}

	/**
	 * The reading and the null-on-failure rules are the same as in fetchUrl, but over HTTPS. The
	 * BKS keystore read from cert is the only set of trust anchors for this connection, so the
	 * server chain must lead to one of its certificates. cert is not closed here.
	 */
	public static String fetchSecureUrl(String urlStr, InputStream cert){
		String txt = null;
		try {
			KeyStore trustStore = KeyStore.getInstance("BKS");
			trustStore.load(cert, "private".toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
			tmf.init(trustStore);
			SSLContext tlsContext = SSLContext.getInstance("TLS");
			tlsContext.init(null, tmf.getTrustManagers(), null);

			X509HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

			URL url = new URL(urlStr);
			HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(10*1000);
			urlConnection.setRequestProperty("Authorization", "Basic "+basicAuthToken());
			urlConnection.setSSLSocketFactory(tlsContext.getSocketFactory());
			urlConnection.setHostnameVerifier(hostnameVerifier);
			urlConnection.connect();
			if(urlConnection.getResponseCode() == 200){ // si la respuesta es OK, obtenemos el HTML
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String line = null ;
				StringBuilder builder = new StringBuilder();
				while ((line = reader.readLine()) != null) {
					builder.append(line + "\n") ;
				}
				reader.close() ;
				txt = builder.toString();
				urlConnection.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		return txt;
	}

	/**
	 * replace is literal, not a regex, so every period goes: "a.b.c" gives "abc".
	 */
	public static String removeDots(String input) {
		return input.replace(".", "");
	}

	/**
	 * NO_WRAP keeps the Base64 of the fixed user:password pair on one line, as a header value
	 * needs.
	 */
	public static String basicAuthToken(){
		return Base64.encodeToString("YOUR_USER:YOUR_PASSWORD".getBytes(), Base64.NO_WRAP);
	}

	/**
	 * mode is a SearchType ordinal, and one outside 0 to 13 throws ArrayIndexOutOfBoundsException.
	 * A matched mode gives a space plus its label, so 3 (COMIENZA) gives " " + back_comienza. The
	 * seven unmatched modes give a single space.
	 */
	public static String getModeLabel(Context context, int mode) {
		String label = " ";
		switch (SearchType.values()[mode]) {
			case DESAMB:
				label += context.getString(R.string.back_desambiguacion);
				break;
			case TERMINADO:
				label += context.getString(R.string.back_terminado);
				break;
			case COMIENZA:
				label += context.getString(R.string.back_comienza);
				break;
			case CONTIENE:
				label += context.getString(R.string.back_contiene);
				break;
			case ANAGRAMA:
				label += context.getString(R.string.back_anagrama);
				break;
			case APROX:
				label += context.getString(R.string.back_aproximacion);
				break;
			case CONJUGACION:
				label += context.getString(R.string.back_conjugacion);
				break;
			default:
				label = " ";
				break;
		}
		return label;
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static InputStream openCertificateStream(Context context) {
		return context.getResources().openRawResource(R.raw.cert);
	}

	/**
	 * Whole seconds since the epoch, as text. The division truncates, so 12345 ms gives "12".
	 */
	public static String currentTimestamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static boolean isWotdEnabled(Context context) {
		return context.getResources().getInteger(R.integer.iniciar_WOTD) == context.getResources().getInteger(R.integer.view_visible);
	}

	/**
	 * "casa (1)" gives "1". With no "(" the start is 0, so "ab)" gives "ab". A missing ")", a ")"
	 * before the first "(", or a null headword throws inside and yields null.
	 */
	public static String extractParenthesized(String headword) {
		String text;
		try {
			text = headword.substring(1 + headword.indexOf("("), headword.lastIndexOf(")"));
		} catch (Exception e) {
			text = null;
		}
		return text;
	}

	/**
	 * HTML is resolved, the text is lowercased, and hyphens and the sequence that
	 * formatSuperscripts swaps out are removed. NFD then splits accented letters into base plus
	 * mark, and non-ASCII is dropped: "Canción" ends as "cancion", while "¹" vanishes.
	 */
	public static String normalizeForSearch(String headword) {
		String normalized = Html.fromHtml(headword).toString();
		normalized = normalized.toLowerCase();
		normalized = normalized.replace("\u2012\u0301", "");
		normalized = normalized.replace("-", "");
		normalized = Normalizer.normalize(normalized, Normalizer.Form.NFD);
		return normalized.replaceAll("[^\\p{ASCII}]", "");
	}

	/**
	 * Null passes through. Single-digit <sup> tags become Unicode superscript digits: ¹ ² ³ come
	 * from Latin-1 and the rest from the U+2070 block. Multi-digit tags such as <sup>10</sup> stay
	 * as they are.
	 */
	public static String formatSuperscripts(String taggedHeadword) {
		if (taggedHeadword != null) {
			taggedHeadword = taggedHeadword.replace("\u2012\u0301", "\uE000");
			taggedHeadword = taggedHeadword.replace("<sup>1</sup>", "\u00B9");
			taggedHeadword = taggedHeadword.replace("<sup>2</sup>", "\u00B2");
			taggedHeadword = taggedHeadword.replace("<sup>3</sup>", "\u00B3");
			taggedHeadword = taggedHeadword.replace("<sup>4</sup>", "\u2074");
			taggedHeadword = taggedHeadword.replace("<sup>5</sup>", "\u2075");
			taggedHeadword = taggedHeadword.replace("<sup>6</sup>", "\u2076");
			taggedHeadword = taggedHeadword.replace("<sup>7</sup>", "\u2077");
			taggedHeadword = taggedHeadword.replace("<sup>8</sup>", "\u2078");
			taggedHeadword = taggedHeadword.replace("<sup>9</sup>", "\u2079");
		}
		return taggedHeadword;
	}

}
