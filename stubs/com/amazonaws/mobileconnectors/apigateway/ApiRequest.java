// Stand-in for aws-android-sdk-apigateway-core, which is not served here.
package com.amazonaws.mobileconnectors.apigateway;

/**
 * A hand-built request for a client's execute method. Only the type exists here: nothing calls
 * execute, and the stand-in client does not carry it out.
 */
public class ApiRequest {
}
