package com.ixlelio.wsutils.objects;

import params.RequestParams;

/**
 * This class represents additional content
 */
public class AdditionalContent {

    /**
     * Starts as an empty RequestParams. The setter accepts null and stores it as given.
     */
    private RequestParams additionalContent;

    public AdditionalContent() {

        additionalContent = new RequestParams();
    }

    public RequestParams getAdditionalContent() {

        return additionalContent;
    }

    public void setAdditionalContent(RequestParams additionalContent) {

        this.additionalContent = additionalContent;
    }
}
