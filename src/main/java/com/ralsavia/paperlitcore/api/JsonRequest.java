package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.ConnectivityChecker;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacerHelper;
import com.ralsavia.reader.util.http.ConnectionInterceptor;

import java.io.IOException;

/**
 * Data object used as a request body: it is posted to the web service URL and the
 * response is parsed into the parent data object.
 * 
 */
class JsonRequest extends JsonDataObject<JsonRequest> implements Request {

    /**
     * Target for the parsed response: another data object, or this request itself when built with
     * the two-argument constructor.
     */
    private JsonDataObject parent;

    private String url;
    private ConnectionInterceptor options;

    /**
     * Creates a request whose response is parsed into the given parent.
     */
    public JsonRequest(JsonDataObject parent, String url, ConnectionInterceptor options) {
        this.parent = parent;
        this.url = url;
        this.options = options;

        // Starts the request body as an empty JSON object, so a request with no fields set still
        // has a body.
        setData("{}");
    }

    /**
     * Creates a request whose response is parsed into the request itself.
     * 
     * @param url The url to reach for the content.
     */

    public JsonRequest(String url, ConnectionInterceptor options) {
        // The response is parsed back into this same object, so the request body and the response
        // share one instance.
        this.parent = this;
        this.url = url;
        this.options = options;

        setData("{}");
    }

    /**
     * @see com.ralsavia.paperlitcore.api.Request#execute()
     */
    @Override
    public JsonDataObject execute() throws ApiException, IOException {

        ConnectivityChecker connectivityChecker = new ConnectivityChecker();

        // The request's own JSON text is the POST body. The URL is used as it stands, so encodeUrl
        // must run first if it has parameters to replace.
        String content = connectivityChecker.post(this.url, this.toString(), this.options);

        return ResponseParser.parse(this.parent, content);

    }

    @Override
    public void encodeUrl() {
        // Replaces the stored URL in place. A second call works on the already replaced URL.
        url = ParamsReplacerHelper.replaceParams(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

}
