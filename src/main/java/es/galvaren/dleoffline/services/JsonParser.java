/*
 * Turns JSON strings from the lookups into the app's model objects: Suggestion, SearchResults,
 * MenuState and Definition. Each static method parses its own input and shares no state with the
 * others. On a JSONException each method prints the stack trace and returns null, so callers must
 * handle null.
 */
package es.galvaren.dleoffline.services;

import app.core.AppUtils;
import app.model.Conjugation;
import app.model.Definition;
import app.model.MenuState;
import app.model.Phrase;
import app.model.SearchResults;
import app.model.Suggestion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Sets the suggestion text from "anchor" and passes "texto" to onSelect; a key that is absent
	 * or JSON null is skipped.
	 */
	public static Suggestion parseAnchor(String anchor) {

		Suggestion result = new Suggestion();
		JSONObject json = null;
		try {
			json = new JSONObject(anchor);
			if(!json.isNull("anchor")) {
				result.setText(json.getString("anchor"));
			}
			if(!json.isNull("texto")) {
				result.onSelect(json.getString("texto"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Returns the "header" value after AppUtils.removeDots, or null when json is null, has no
	 * usable header, or fails to parse.
	 */
	public static String parseHeader(String json) {

		String header = null;
		JSONObject obj = null;
		try {
			if (json != null) {
				obj = new JSONObject(json);
				if(!obj.isNull("header"))
					header = AppUtils.removeDots(obj.getString("header"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return header;
	}

	/**
	 * The id and header are optional, and each of the arrays "conjugacion", "formas" and "envios"
	 * is appended to the words, lemmas or related list. Inside those arrays every field read is
	 * required, so one row missing a field makes getString throw, and the whole result becomes
	 * null.
	 */
	public static SearchResults parseEntry(String body) {

		SearchResults result = new SearchResults();
		JSONArray arr = null;
		JSONObject obj = null;

		try {
			obj = new JSONObject(body);
			if(!obj.isNull("id"))
				result.setId(obj.getString("id"));
			if(!obj.isNull("header"))
				result.setHeader(AppUtils.removeDots(obj.getString("header")));
			if(!obj.isNull("conjugacion")) {
				arr = obj.getJSONArray("conjugacion");
				for (int i=0; i < arr.length(); i++) {
					JSONObject row = arr.getJSONObject(i);
					// Each row becomes a Definition from its header and id, with 0 and null for
					// the remaining constructor arguments.
					Definition conj = new Definition(row.getString("header"),row.getString("id"), 0, null);
					result.getWords().add(conj);
				}
			}
			if(!obj.isNull("formas")) {
				arr = obj.getJSONArray("formas");
				for (int i=0; i < arr.length(); i++) {
					JSONObject row = arr.getJSONObject(i);
					Phrase lemma = new Phrase(row.getString("forma"),row.getString("id"));
					result.getLemmas().add(lemma);
				}
			}
			if(!obj.isNull("envios")) {
				arr = obj.getJSONArray("envios");
				for (int i=0; i < arr.length(); i++) {
					JSONObject row = arr.getJSONObject(i);
					Conjugation consulta = new Conjugation(row.getString("envio"),row.getString("href"));
					result.getRelated().add(consulta);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	/**
	 * Only "approx" and "res" are required, and a missing one yields null. Within a row each field
	 * is optional: an absent header, id or word is stored as null.
	 */
	public static MenuState parseSearchResult(String body) {

		MenuState searchResults = new MenuState();
		ArrayList<Definition> words = new ArrayList<>();
		JSONObject obj = null;

		try {
			obj = new JSONObject(body);
			searchResults.setApprox(obj.getInt("approx"));
			JSONArray arr = obj.getJSONArray("res");
			// Stays false unless the check after the loop sets it; for example, approx 0 with two
			// rows lacking grp gives senses 0 and 1, a nonzero last sense, so it becomes true.
			boolean resultList = false;
			int sense = 0;
			for (int i=0; i <arr.length(); i++) {
				Definition word = new Definition();
				JSONObject row = arr.getJSONObject(i);
				if (row.has("header")) {
					word.setHeadword(AppUtils.removeDots(row.getString("header")));
				}
				else
					word.setHeadword(null);
				if (row.has("id")) {
					word.setId(row.getString("id"));
				}
				else
					word.setId(null);
				// Rows without "grp" take senses from a counter that advances only on such rows:
				// rows with grp 3, none, none get senses 3, 0, 1.
				if (row.has("grp"))
					word.setSense(row.getInt("grp"));
				else {
					word.setSense(sense);
					sense++;
				}
				if (row.has("word")) {
					word.setExample(row.getString("word"));
				}
				else
					word.setExample(null);
				words.add(word);
			}
			// It is a result list when approx is 1, or when more than one row came back and the last
			// row's sense is not 0.
			if (searchResults.getApprox() == 1)
				resultList = true;
			else if (words.size() > 1 && words.get(words.size() - 1).getSense() != 0)
				resultList = true;
			searchResults.setItems(words);
			searchResults.setResultList(resultList);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return searchResults;
	}

	/**
	 * Parses the string AppUtils.extractParenthesized returns for header as a JSON object with
	 * required id and header; returns null when that string is null or parsing fails.
	 */
	public static Definition parseEntryHeader(String header) {

		Definition word = new Definition();
		JSONObject obj = null;

		String parenthesis = AppUtils.extractParenthesized(header);
		if (parenthesis != null) {

			try {
				obj = new JSONObject(parenthesis);
				word.setId(obj.getString("id"));
				word.setHeadword(AppUtils.removeDots(obj.getString("header")));
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		else {
			word = null;
		}

		return word;
	}
}
