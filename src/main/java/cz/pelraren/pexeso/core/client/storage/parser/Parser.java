/*
 * Base for response parsers: parse wraps the stream in a reader, lets the subclass build an entity
 * in getFromJson, closes the reader and folds the outcome into a Response. A null entity, or any
 * exception while building it, gives an error with the general text; otherwise the entity's
 * errors, then its message, decide the error state.
 */
package cz.pelraren.pexeso.core.client.storage.parser;

import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;
import cz.pelraren.pexeso.core.client.storage.response.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class Parser<T extends BaseAPICallEntity> {

	private static final String ns = null;
	
	/**
	 * Metoda, která zprostředkovává parsování objektu
	 * @throws JsonParseException
	 * @throws IOException
	 */
	public Response<T> parse(final InputStream in) throws IOException, JsonParseException {
		
		// Every exception from getFromJson becomes a null entity; only an IOException from close
		// leaves this method.
		BufferedReader reader = null;
		T fromJSON;
		
		try {
			reader = new BufferedReader(new InputStreamReader(in));
			fromJSON = this.getFromJson(reader);
		} catch (Exception e) {
			fromJSON = null;	
		} finally {
			if (reader != null) {
				// Closing the reader also closes the input stream it wraps.
				reader.close();
			}
		}
		
		//osetreni chyb
		Response<T> newResp;
		// Errors take precedence: an entity with both errors and a message yields only the parsed
		// error list.
		if (fromJSON != null){
			if (fromJSON.getErrors() != null) {
				newResp = new Response<T>();
				newResp.setError(true);
				newResp.setErrorList(ErrorResponseParser.parse(fromJSON.getErrors()));
			} else if (fromJSON.getMessage() != null){
				newResp = new Response<T>();
				newResp.setError(true);
				newResp.setErrorMessage(fromJSON.getMessage());
			} else { 
				newResp = new Response<T>();
				newResp.setError(false);
				newResp.setResponseObject(fromJSON);
			}
		} else {
			newResp = new Response<T>();
			newResp.setError(true);
			newResp.setResponseObject(null);
			newResp.setErrorMessage(App.getContext().getString(R.string.global_general_error));
		}
		//navrat objektu na spracovani
		return newResp;		
	}
	
	/**
	 * Joins lines without separators, so lines "ab" and "cd" give "abcd"; after a read failure it
	 * returns what was read so far.
	 */
	protected String streamToString(BufferedReader r) {
		StringBuilder total = new StringBuilder();
		String line;
		try {
		    while ((line = r.readLine()) != null) {
		        total.append(line);
		    }
		} catch (IOException e) {}
		
		return total.toString();
	}
	
	protected abstract T getFromJson(final BufferedReader reader) throws Exception;
	
}
