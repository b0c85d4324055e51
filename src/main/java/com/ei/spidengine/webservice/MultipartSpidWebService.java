/*
 * Page service that sends its request body as multipart form data instead of URL-encoded fields.
 * The URL, cookies and parsing all come from SpidWebservice and WebService.
 */
package com.ei.spidengine.webservice;

import com.ei.spidengine.bo.common.SpidLink;
import com.ei.webservice.RequestParameter;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartSpidWebService extends SpidWebservice {

    public MultipartSpidWebService(SpidLink link, List<RequestParameter> parameters, SpidWebServiceListener listener) {
        super(link, parameters, listener);
    }

    @Override
    protected RequestBody getRequestBody() {
        // FORM gives the multipart/form-data type. Each parameter becomes one part named after it,
        // for example a part named login holding bob.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (RequestParameter parameter : parameters) {
            builder.addFormDataPart(parameter.getName(), parameter.getValue());
        }
        return builder.build();
    }
}
