/*
 * Posts to a link's URL under the application's root URL and parses the XML reply into a title and
 * a list of SpidLink. needsAuthentication returns true, so a cookie stored for the full URL is
 * always sent. The listener receives the result before execute returns.
 */
package com.ei.spidengine.webservice;

import com.ei.EIApplication;
import com.ei.smm.controls.application.SMMApplication;
import com.ei.spidengine.bo.common.SpidLink;
import com.ei.webservice.RequestParameter;
import com.ei.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Loads the page <page title="…"><link url="…" native="true">Title</link></page> of a link.
public class SpidWebservice extends WebService {

    private final SpidWebServiceListener listener;

    public SpidWebservice(SpidLink link, List<RequestParameter> parameters, SpidWebServiceListener listener) {
        super(link.getUrl(), parameters);
        this.listener = listener;
    }

    @Override
    protected String getBaseUrl() {
        return ((SMMApplication) EIApplication.getApplication()).getSpidRootUrl();
    }

    @Override
    public boolean needsAuthentication() {
        return true;
    }

    @Override
    public boolean parseResponse(InputSource inputSource) {
        try {
            // getElementsByTagName searches all descendants, so link elements at any depth under
            // the root are collected in document order.
            Element page = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputSource).getDocumentElement();
            NodeList nodes = page.getElementsByTagName("link");
            List<SpidLink> links = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element link = (Element) nodes.item(i);
                // An absent attribute reads as an empty string. A link without url therefore
                // points at the root, and one without native="true" loads as a page. A
                // self-closing link gets an empty title.
                links.add(new SpidLink(link.getAttribute("url"), link.getTextContent(), "true".equals(link.getAttribute("native"))));
            }
            listener.onPageLoaded(page.getAttribute("title"), links);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
