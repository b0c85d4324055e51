/*
 * Selfcare subclass of the page service. It passes its arguments straight through, so requests are
 * posted as URL-encoded form fields.
 */
package com.ei.selfcare.webservices;

import com.ei.spidengine.bo.common.SpidLink;
import com.ei.spidengine.webservice.SpidWebservice;
import com.ei.spidengine.webservice.SpidWebServiceListener;
import com.ei.webservice.RequestParameter;

import java.util.List;

public class SelfcareSpidWebservice extends SpidWebservice {

    public SelfcareSpidWebservice(SpidLink link, List<RequestParameter> parameters, SpidWebServiceListener listener) {
        super(link, parameters, listener);
    }
}
