// Stand-in for aws-android-sdk-apigateway-core, which is not served here.
package com.amazonaws.mobileconnectors.apigateway;

import com.amazonaws.AmazonServiceException;

/**
 * Thrown by a built client when the answer's status is not 2xx. getMessage() is the raw response
 * body followed by " (Service: <client interface>; Status Code: N; Error Code: null; Request ID: null)".
 */
public class ApiClientException extends AmazonServiceException {

    public ApiClientException(final String responseBody, final String serviceName, final int statusCode) {
        super(responseBody);
        setServiceName(serviceName);
        setStatusCode(statusCode);
    }
}
